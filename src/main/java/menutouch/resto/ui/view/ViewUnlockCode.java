/*
 * Shows a numeric keypad that stands between a request and showing a MainView target, guarded by
 * the code stored under Setting.unlockCodeKey. show records the target and skips straight to
 * viewMain.showTarget when no code is set or the last unlock is under ten seconds old; otherwise
 * it displays the keypad. Each key press edits the entry and calls checkCode, which compares the
 * entry with the code once their lengths match. A match clears the entry, records the unlock time,
 * hides the keypad and notifies; a mismatch clears the entry and flashes an error. setViewMain
 * must run before any unlock, because notifyUnlocked dereferences viewMain.
 */
package menutouch.resto.ui.view;

import resource.LayoutIds;
import resource.ViewIds;
import resource.StringIds;

import app.common.Setting;

import app.model.AppUtils;

import app.menu.view.SelectionListener;

import app.menu.view2.LabelButton;
import app.menu.view2.MultilingualText;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.Date;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.widget.TextViewMultilingual;

public class ViewUnlockCode extends LinearLayout implements SelectionListener
{
	/**
	 * 10000 ms; an unlock less than 10 s old lets show skip the keypad.
	 */
	protected final int unlockTimeoutMillis = 10000;

	protected MainView viewMain;
	/**
	 * Null until the first correct code, so isRecentlyUnlocked returns false before that.
	 */
	protected Date unlockTime;
	protected MainView.ViewTarget unlockTarget;

	protected TextViewMultilingual labelTitle;
	protected TextView textCode;
	protected LinearLayout layoutError;

	/**
	 * Both hints are parsed once at construction from Main.instance, so Main.instance must exist
	 * when this view is created.
	 */
	protected final MultilingualText errorHint = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.unlockCodeErrorHint)));
	protected final MultilingualText defaultHint = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.unlockCodeHint)));

	private static final int keyButtonSize = AppUtils.dpToPixels(55);
	/**
	 * Built from the HTML left-arrow entity; onItemSelected matches key text against it to detect
	 * backspace.
	 */
	private static final String backspaceLabel = Html.fromHtml("&larr;").toString();

	private void notifyUnlocked()
	{
		viewMain.showTarget(unlockTarget);
	}

	@Override
	public void onItemSelected(LabelButton button)
	{
		// Each key button carries its label as its object, so the text is a digit, the empty key
		// or the backspace label. The empty key appends nothing but still triggers checkCode.
		String buttonText = button.getObject().toString();
		if (buttonText.equals(backspaceLabel))
		{
			// Backspace
			if (!TextUtils.isEmpty(textCode.getText().toString()))
			{
				textCode.setText(textCode.getText().toString().substring(0, textCode.getText().toString().length() - 1));
			}
		}
		else
		{
			textCode.setText(textCode.getText().toString() + buttonText);
		}

		checkCode();
	}

	public void checkCode() {
		String correctCode = Setting.getSetting(Setting.unlockCodeKey).getStringValue();
		// Compares only when the entry length equals the code length; with a four-digit code, for
		// example, three digits do nothing and the fourth decides. The field is cleared at that
		// length either way, so it never grows past the code while the code stays the same.
		if (textCode.getText().toString().length() == correctCode.length()) {
			if (textCode.getText().toString().equals(correctCode)) {
				// Unlock
				textCode.setText("");
				unlockTime = new Date();
				hide();
				notifyUnlocked();
			} else {
				// Clear field
				textCode.setText("");
				layoutError.setVisibility(View.VISIBLE);
				textCode.setHint(errorHint.getTitle());

				// The error block fades in over 150 ms and then out over 150 ms; only after that
				// is it hidden and the default hint restored.
				Animation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
				fadeInAnim.setDuration(150);

				Animation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
				fadeOutAnim.setDuration(150);

				fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						layoutError.startAnimation(fadeOutAnim);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}
				});

				fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						layoutError.setVisibility(View.GONE);
						textCode.setHint(defaultHint.getTitle());
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}
				});

				layoutError.startAnimation(fadeInAnim);
			}
		}
	}

	public void buildKeypad(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(LayoutIds.viewUnlockCode, this);

		LinearLayout containerUnlock = rootView.findViewById(ViewIds.unlockContainer);
		LinearLayout containerBackground = rootView.findViewById(ViewIds.unlockBackground);
		FlexboxLayout layoutKeys = rootView.findViewById(ViewIds.unlockKeys);

		labelTitle = rootView.findViewById(ViewIds.unlockTitle);
		textCode = rootView.findViewById(ViewIds.unlockCodeText);
		layoutError = rootView.findViewById(ViewIds.unlockErrorLayout);

		LinearLayout containerClose = rootView.findViewById(ViewIds.unlockCloseArea);

		// Twelve keys in grid order, with the blank entry filling the slot to the left of 0.
		String[] keys = {
			"1", "2", "3",
			"4", "5", "6",
			"7", "8", "9",
			"", "0", backspaceLabel
		};

		for (String key : keys)
		{
			LabelButton button = new LabelButton(context, key, key, this, keyButtonSize);
			layoutKeys.addView(button);
		}

		// Returning true consumes every touch on the keypad container here.
		containerUnlock.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

		containerClose.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					hide();
				}

				return true;
			}
		});

		// Hides on press but returns false, so the event is not consumed here.
		containerBackground.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					hide();
				}

				return false;
			}
		});
	}

	protected boolean isRecentlyUnlocked()
	{
		if (unlockTime == null)
		{
			return false;
		}
		Date currentTime = new Date();
		long diffInMillies = currentTime.getTime() - unlockTime.getTime();
		// Strict less-than: 9999 ms after an unlock returns true, and 10000 ms returns false.
		if (diffInMillies < unlockTimeoutMillis)
		{
			return true;
		}

		return false;
	}

	public void hide()
	{
		setVisibility(GONE);
	}

	public void show(MainView.ViewTarget unlockTarget)
	{
		// Stored before the bypass check because notifyUnlocked reads it on both paths.
		this.unlockTarget = unlockTarget;

		if (Setting.getSetting(Setting.unlockCodeKey).getStringValue().length() == 0 || isRecentlyUnlocked())
		{
			// No code set or unlocked recently: continue without asking for the code
			hide();
			notifyUnlocked();
			return;
		}

		setVisibility(VISIBLE);

		textCode.setText("");

		textCode.setHint(defaultHint.getTitle());
		layoutError.setVisibility(GONE);
		// Drops any fade animation left on the error block by a previous wrong entry.
		layoutError.setAnimation(null);

	}

	public void refreshTexts()
	{
		// Only the title is refreshed; the hints keep the text parsed at construction.
		labelTitle.updateText();
	}

	public ViewUnlockCode(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		buildKeypad(context);
	}

	public void setViewMain(MainView viewMain)
	{
		this.viewMain = viewMain;
	}
}
