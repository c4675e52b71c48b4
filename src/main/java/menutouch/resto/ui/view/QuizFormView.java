/*
 * Builds a questionnaire page from the section's questions, adds an email field, and on send
 * checks the answers and appends one text record of them. buildView creates the views that every
 * other method uses and fills labelViews and questionViews, so it has to run before refreshTexts,
 * resetForm or submit. submit shows its result in a single reused message view and locks the
 * inputs once accepted; resetForm, reached through enableButtons, clears and unlocks them again.
 */
package menutouch.resto.ui.view;

import resource.LayoutIds;
import resource.StringIds;
import resource.ViewIds;

import app.common.TextStyles;
import app.common.ThemeColors;

import app.model.AppUtils;
import app.model.ComboMenuSection;
import app.model.MenuSection;
import app.model.Question;

import app.menu.view.PageView;

import app.menu.view2.MultilingualText;
import app.menu.view2.QuizQuestionView;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.widget.ButtonMultilingual;
import menutouch.resto.ui.widget.TextViewMultilingual;

public class QuizFormView extends PageView {

	public static String fieldSeparator = ";";
	public static String keyValueSeparator = "=";
	public static String endMarker = "##";

	/**
	 * These three messages are parsed once, when the class loads, from strings read through
	 * Main.instance, so that instance must already exist the first time this class is used.
	 */
	protected static MultilingualText invalidEmailMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.quiz_invalid_email)));
	protected static MultilingualText incompleteMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.quiz_incomplete)));
	protected static MultilingualText thanksMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.quiz_thanks)));
		
	protected static int spacerHeight = 15;

	protected TextViewMultilingual messageView;
	protected ButtonMultilingual sendButton;
	protected QuizQuestionView emailField;
	protected List labelViews;
	protected List questionViews;

	/**
	 * Width and height are pixel values or the LayoutParams MATCH_PARENT and WRAP_CONTENT
	 * constants.
	 */
	public static LinearLayout newLinearLayout(Context context, int width, int height, int orientation, int gravity) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		layout.setOrientation(orientation);
		layout.setGravity(gravity);
		return layout;
	}

	public QuizFormView(Context context, MenuSection section, MainView mainView) {
		super(context, section, mainView);
	}

	@Override
	public void buildView() {
		labelViews = new ArrayList();
		questionViews = new ArrayList();

		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflatedView = inflater.inflate(LayoutIds.view_quiz_form, this);

		LinearLayout contentLayout = inflatedView.findViewById(ViewIds.quiz_content);
		inflatedView.findViewById(ViewIds.quiz_background).setBackground(ThemeColors.createTransparentGradient());

		ViewHelper.setupKeyboardDismiss(inflatedView);

		if (!TextUtils.isEmpty(page.getBackground())) {
			ViewHelper.setBackgroundImage(inflatedView, page.getBackground());
		}

		// The choice header row is split into two halves of weight 50: an empty spacer on the left
		// and the choice labels on the right, each label buttonWidthPx wide.
		LinearLayout radioBar = newLinearLayout(getContext(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.HORIZONTAL, Gravity.CENTER);
		LinearLayout radioButtons = newLinearLayout(getContext(), 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.HORIZONTAL, Gravity.START);
		// The parameters set by newLinearLayout are replaced here with ones carrying a weight,
		// which is what gives each half its share of the row.
		radioButtons.setLayoutParams(new TableLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 50f));

		LinearLayout radioSpacer = newLinearLayout(getContext(), 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.HORIZONTAL, Gravity.CENTER);
		radioSpacer.setLayoutParams(new TableLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 50f));
		radioBar.addView(radioSpacer);
		radioBar.addView(radioButtons);

		for (MultilingualText choice : QuizQuestionView.choiceTexts) {
			TextViewMultilingual optionLabel = new TextViewMultilingual(getContext(), choice, QuizQuestionView.buttonWidthPx, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER, TextStyles.typeface, ThemeColors.textColor, TextStyles.noteTextSize());
			labelViews.add(optionLabel);
			radioButtons.addView(optionLabel);
		}

		contentLayout.addView(newLinearLayout(getContext(), QuizQuestionView.fillWidth, spacerHeight, LinearLayout.HORIZONTAL, Gravity.CENTER));
		int evaluationCount = 0;
		// The choice header is inserted only once, directly above the first evaluation question;
		// other question types are added without it.
		for (Question question : (List<Question>) ((ComboMenuSection) page).getOptions()) {
			QuizQuestionView questionView = new QuizQuestionView(getContext(), question);
			questionViews.add(questionView);

			if (question.getType().equals(Question.EVALUATION)) {
				if (evaluationCount == 0) {
					contentLayout.addView(radioBar);
				}
				evaluationCount++;
			}
			contentLayout.addView(questionView);
		}

		// The email entry is a separate text question with id 0 that is kept out of questionViews,
		// so submit never requires it to be answered and never writes it among the question
		// answers.
		Question email = new Question(0L, page, Question.TEXTE, false, "Email");
		email.setText(new MultilingualText(MultilingualText.parseFields(getContext().getApplicationContext().getString(StringIds.quiz_email_label))));
		emailField = new QuizQuestionView(getContext(), email);
		emailField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		contentLayout.addView(emailField);

		contentLayout.addView(newLinearLayout(getContext(), QuizQuestionView.fillWidth, spacerHeight, LinearLayout.HORIZONTAL, Gravity.CENTER));
		sendButton = inflatedView.findViewById(ViewIds.quiz_send_button);
		sendButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Submission fires on the press itself, and returning true consumes every touch
				// event, so the button's normal click handling does not run.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					submit();
					break;
				}
				return true;
			}
		});

		sendButton.setTextColor(ThemeColors.textColor);

		// With no evaluation question the header was never added to the content, and it is also
		// hidden here.
		if (evaluationCount == 0) {
			radioBar.setVisibility(View.GONE);
		}

		messageView = new TextViewMultilingual(getContext(), thanksMessage, QuizQuestionView.fillWidth, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER, TextStyles.typeface, ThemeColors.textColor, TextStyles.scaledTextSize());
		messageView.setPadding(0, 5, 0, 0);
		// INVISIBLE keeps the message's space reserved, so showing a message later does not shift
		// the form.
		messageView.setVisibility(View.INVISIBLE);
		// Kept in labelViews so refreshTexts() refreshes it along with the choice labels.
		labelViews.add(messageView);
		contentLayout.addView(messageView);
	}

	@Override
	public void onHide() {
		ViewHelper.hideKeyboard(this);
	}

	@Override
	public void enableButtons() {
		resetForm();
	}

	@Override
	public void refreshTexts() {
		for (QuizQuestionView questionView : (List<QuizQuestionView>) questionViews) {
			questionView.refreshTitle();
		}
		for (TextViewMultilingual label : (List<TextViewMultilingual>) labelViews) {
			label.updateText();
		}
		sendButton.updateText();
		emailField.refreshTitle();
	}

	public void resetForm() {
		messageView.setVisibility(View.INVISIBLE);
		sendButton.setVisibility(View.VISIBLE);
		for (QuizQuestionView questionView : (List<QuizQuestionView>) questionViews) {
			questionView.reset();
		}
		emailField.reset();
		emailField.setEnabled(true);
		ViewHelper.hideKeyboard(this);
	}

	public void submit() {
		// An empty email is accepted, and only a non-empty one must pass the address check; a
		// failing address shows the invalid email message and changes nothing else.
		String email = emailField.getReponse();
		if (TextUtils.isEmpty(email) || AppUtils.isValidEmail(email)) {
			for (QuizQuestionView questionView : (List<QuizQuestionView>) questionViews) {
				// The first unanswered question stops the submit with the incomplete message,
				// before any input is locked or any record is built.
				if (!questionView.isAnswered()) {
					messageView.setTextMultilingual(incompleteMessage);
					messageView.setVisibility(View.VISIBLE);
					return;
				}
			}
			messageView.setTextMultilingual(thanksMessage);
			messageView.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.INVISIBLE);
			for (QuizQuestionView questionView : (List<QuizQuestionView>) questionViews) {
				questionView.lockInput();
			}
			emailField.lockInput();
			// A record counts as blank only while the email is empty and no question has a
			// non-empty answer, and a blank record is not saved.
			boolean blankRecord = TextUtils.isEmpty(email);
			// Record: pageId;email;date then ;questionId=answer per answered question, terminated by the end marker
			StringBuilder sb = new StringBuilder(page.getId() + fieldSeparator + email + fieldSeparator + AppUtils.currentDateTime());
			for (QuizQuestionView questionView : (List<QuizQuestionView>) questionViews) {
				String response = questionView.getReponse();
				if (!TextUtils.isEmpty(response)) {
					sb.append(fieldSeparator);
					sb.append(questionView.getQuiz().getId());
					sb.append(keyValueSeparator);
					sb.append(response);
					blankRecord = false;
				}
			}
			sb.append(endMarker);
			if (!blankRecord) {
				AppUtils.appendQuizResponse(sb.toString());
			}
		} else {
			messageView.setTextMultilingual(invalidEmailMessage);
			messageView.setVisibility(View.VISIBLE);
		}
	}
}
