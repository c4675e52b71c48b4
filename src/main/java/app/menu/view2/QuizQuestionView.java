/*
 * Builds one form row for a Question: a title on the left and, by question type, four rating radio
 * buttons, a checkbox, or a one-line or three-line text field. The constructor picks the input
 * from the type. reset, lockInput and getReponse branch on the same type to reach the matching
 * control, so each touches only the control made for that type. getReponse turns the control's
 * state into a string, and isAnswered uses it to check required questions. Static helpers create
 * the controls with shared sizes.
 */
package app.menu.view2;

import app.common.TextStyles;
import app.common.ThemeColors;
import app.model.AppUtils;
import app.model.Question;
import resource.StringIds;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.QuizFormView;
import menutouch.resto.ui.view.ViewHelper;
import menutouch.resto.ui.widget.CheckboxMultilingual;
import menutouch.resto.ui.widget.RadioButtonMultilingual;

public class QuizQuestionView extends LinearLayout {

	/**
	 * Shorthand for MATCH_PARENT, used for the row's width.
	 */
	public static int fillWidth = LayoutParams.MATCH_PARENT;

	/**
	 * Pixel sizes are computed once at class load from dp values.
	 */
	public static int paddingPx = AppUtils.dpToPixels(3);
	public static int widthPx = AppUtils.dpToPixels(400);
	public static int buttonWidthPx = AppUtils.dpToPixels(100);

	/**
	 * Text answers are capped at 250 characters.
	 */
	public static int maxAnswerLength = 250;
	public static int marginPx = AppUtils.dpToPixels(40);

	public static int[] choiceValues = new int[] {1, 2, 3, 4};

	public static String[] choiceLabels = new String[] {"Excellent", "Tr\u00e8s Satisfait", "Satisfait", "Insatisfait"};

	/**
	 * Built in the static initializer from string resources through Main.instance, which must
	 * therefore exist before this class is first used.
	 */
	public static MultilingualText[] choiceTexts = {
		new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.evaluation_excellent))),
		new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.evaluation_very_satisfied))),
		new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.evaluation_satisfied))),
		new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.evaluation_unsatisfied)))
	};

	protected static String[] stripTokens = {QuizFormView.fieldSeparator, QuizFormView.keyValueSeparator, QuizFormView.endMarker};

	protected static String yesLabel = "Oui";
	protected static String noLabel = "Non";

	protected LinearLayout root;
	protected RadioGroup choiceGroup;
	protected EditText editText;
	protected CheckBox checkBox;
	protected Question quiz;
	protected TextView titleView;

	/**
	 * Hides the keyboard on an Enter key down and returns false so the key still gets its normal
	 * handling.
	 */
	public static View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					ViewHelper.hideKeyboard(view);
				}
			}
			return false;
		}
	};

	public QuizQuestionView(Context context, Question quiz)  {

		super(context);

		this.quiz = quiz;

		LayoutParams titleParams = new LinearLayout.LayoutParams(fillWidth, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(new LinearLayout.LayoutParams(fillWidth, LayoutParams.WRAP_CONTENT));
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

		// INFO titles span the row and are centered. Other types get a zero-width title with
		// weight 50, aligned to the end, matching the weight-50 input column so the two split the
		// row evenly.
		if (quiz.getType().equals(Question.INFO)) {
			titleView = createTextView(context, quiz.getText().getTitle(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, TextStyles.typeface, Typeface.NORMAL, ThemeColors.textColor, TextStyles.scaledTextSize());
			titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			titleView = createTextView(context, quiz.getText().getTitle(), 0, LayoutParams.WRAP_CONTENT, Gravity.END, TextStyles.typeface, Typeface.NORMAL, ThemeColors.textColor, TextStyles.scaledTextSize());
			titleParams = new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 50);
		}
		titleView.setLayoutParams(titleParams);
		// A required question's title ends with " *"; reset and refreshTitle set the text first
		// and append again so the marker is not doubled.
		if (quiz.isRequired()) {
			titleView.append(" *");
		}

		this.addView(titleView);

		// Holds the answer control in the second half of the row; it is added before the type
		// check, so it is present even when no control is made.
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 50));
		this.addView(layout);

		View viewToAdd = null;
		if (quiz.getType().equals(Question.EVALUATION)) {
			choiceGroup = createRadioGroup(context, widthPx, LayoutParams.WRAP_CONTENT, HORIZONTAL);
			choiceGroup.setPadding(marginPx, 0, 0, 0);
			for (int i = 0; i < choiceValues.length; i++) {
				RadioButton button = createRadioButton(context, buttonWidthPx, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				// Using choiceValues as ids lets getReponse map a checked button back to its
				// label: id 2 gives choiceLabels[1].
				button.setId(choiceValues[i]);
				// Tapping a choice closes any open keyboard.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHelper.hideKeyboard(v);
					}
				});
				choiceGroup.addView(button);
			}
			viewToAdd = choiceGroup;
		} else if (quiz.getType().equals(Question.CHECKBOX)) {
			this.checkBox = createCheckBox(context, buttonWidthPx, LayoutParams.WRAP_CONTENT, Gravity.CENTER, marginPx);
			this.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.hideKeyboard(v);
				}
			});
			viewToAdd = checkBox;
		} else {
			if (quiz.getType().equals(Question.TEXTE)) {
				// TEXTE is one line with horizontal scrolling. PARAGRAPHE shows 3 lines and wraps.
				// Both are capped at maxAnswerLength characters.
				this.editText = createEditText(context, widthPx, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, 1, maxAnswerLength, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, true, true, marginPx);
			} else if (quiz.getType().equals(Question.PARAGRAPHE)) {
				this.editText = createEditText(context, widthPx, LayoutParams.WRAP_CONTENT, Gravity.TOP, 3, maxAnswerLength, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, false, false, marginPx);
			} else {
				// Any other type stops here: the empty input column stays, and editText, checkBox
				// and choiceGroup remain null.
				return;
			}
			editText.setOnKeyListener(enterKeyListener);
			viewToAdd = editText;
		}

		layout.addView(viewToAdd);

	}

	/**
	 * The margin is applied to the left side only.
	 */
	public static CheckBox createCheckBox(Context context, int width, int height, int gravity, int margin) {
		CheckBox checkBox = new CheckboxMultilingual(context);
		LayoutParams layoutParams = new LayoutParams(width, height);
		layoutParams.setMargins(margin, 0, 0, 0);
		checkBox.setLayoutParams(layoutParams);
		checkBox.setGravity(gravity);
		return checkBox;
	}

	/**
	 * maxLength is a character limit. 0 or less adds no length filter. setFilters replaces any
	 * filters already on the field.
	 */
	public static EditText createEditText(Context context, int width, int height, int gravity, int lines, int maxLength, int inputType, boolean horizontallyScrolling, boolean singleLine, int margin) {
		EditText editText = new EditText(context);
		LayoutParams layoutParams = new LayoutParams(width, height);
		layoutParams.setMargins(margin, 0, 0, 0);
		editText.setLayoutParams(layoutParams);
		editText.setGravity(gravity);
		editText.setInputType(inputType);
		editText.setLines(lines);
		editText.setHorizontallyScrolling(horizontallyScrolling);
		if (maxLength > 0) {
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(maxLength);
			editText.setFilters(fArray);
		}
		if (singleLine) {
			editText.setSingleLine();
		}
		// Long-press is turned off on every field this helper creates.
		editText.setLongClickable(false);
		return editText;
	}

	public static RadioButton createRadioButton(Context context, int width, int height, int gravity) {
		RadioButton radioButton = new RadioButtonMultilingual(context);
		radioButton.setLayoutParams(new LayoutParams(width, height));
		radioButton.setGravity(gravity);
		return radioButton;
	}

	public static RadioGroup createRadioGroup(Context context, int width, int height, int orientation) {
		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setLayoutParams(new LayoutParams(width, height));
		radioGroup.setOrientation(orientation);
		return radioGroup;
	}

	/**
	 * Text size uses setTextSize's default unit, scaled pixels.
	 */
	public static TextView createTextView(Context context, String text, int width, int height, int gravity, Typeface typeface, int style, int color, float textSize) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LayoutParams(width, height));
		textView.setGravity(gravity);
		textView.setText(text);
		textView.setTextColor(color);
		textView.setTypeface(typeface, style);
		textView.setTextSize(textSize);
		return textView;
	}

	/**
	 * Only text fields are disabled; radio and checkbox answers stay editable.
	 */
	public void lockInput() {
		if (quiz.getType().equals(Question.TEXTE) || quiz.getType().equals(Question.PARAGRAPHE)) {
			editText.setEnabled(false);
		}
	}

	/**
	 * Restores the title and clears the control for the type, re-enables a locked text field, then
	 * hides the keyboard.
	 */
	public void reset() {
		this.titleView.setText(quiz.getText().getTitle());
		if (quiz.isRequired()) {
			titleView.append(" *");
		}
		if (quiz.getType().equals(Question.EVALUATION)) {
			choiceGroup.clearCheck();
		} else if (quiz.getType().equals(Question.CHECKBOX)) {
			checkBox.setChecked(false);
		} else if (quiz.getType().equals(Question.TEXTE) || quiz.getType().equals(Question.PARAGRAPHE)) {
			editText.setText("");
			editText.clearFocus();
			editText.setEnabled(true);
		}
		ViewHelper.hideKeyboard(this);
	}

	public EditText getEditText() {
		return this.editText;
	}

	public Question getQuiz() {
		return this.quiz;
	}

	/**
	 * Builds the answer text from the control for the question's type; any type without a control
	 * answers with an empty string.
	 */
	public String getReponse() {
		if (quiz.getType().equals(Question.EVALUATION)) {
			// -1 means no button is checked, which gives an empty answer.
			if (choiceGroup.getCheckedRadioButtonId() != -1) {
				return choiceLabels[choiceGroup.getCheckedRadioButtonId() - 1];
			} else{
				return "";
			}
		} else if (quiz.getType().equals(Question.CHECKBOX)) {
			// A checkbox always answers, with yesLabel or noLabel, so a required checkbox question
			// counts as answered even when unchecked.
			return checkBox.isChecked() ? yesLabel : noLabel;
		} else if (quiz.getType().equals(Question.TEXTE)	|| quiz.getType().equals(Question.PARAGRAPHE)) {
			String text = editText.getText().toString();
			// Remove the form's reserved separator tokens from the answer
			for (String token : stripTokens) {
				text = text.replaceAll(token, "");
			}
			return text;
		} else {
			return "";
		}
	}

	public View getView() {
		return this;
	}

	public boolean isAnswered() {
		// True when the question is optional, is INFO, or has a non-empty answer; e.g. a required
		// rating with no choice gives an empty string and returns false.
		if (!quiz.isRequired() || quiz.getType().equals(Question.INFO) || (getReponse() != null && getReponse().length() != 0)) {
			return true;
		}
		return false;
	}

	public void refreshTitle() {
		this.titleView.setText(quiz.getText().getTitle());
		if (quiz.isRequired()) {
			titleView.append(" *");
		}
	}

}
