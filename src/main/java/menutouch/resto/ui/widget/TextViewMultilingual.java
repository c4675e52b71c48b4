package menutouch.resto.ui.widget;

import app.menu.view2.MultilingualText;
import app.menu.view2.MultilingualView;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import menutouch.resto.ui.view.ViewHelper;

/**
 * Text view whose text comes from a MultilingualText. updateText, refreshText and updateLanguage
 * all re-read the text in the current language.
 */
public class TextViewMultilingual extends TextView implements MultilingualView {

	protected MultilingualText textMultilingual;

	public TextViewMultilingual(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewHelper.applyTextStyle(context, this, attrs, 0);
	}

	public TextViewMultilingual(Context context) {
		super(context);
		// There are no XML attributes on this path, so the default style is applied.
		ViewHelper.applyTextStyle(context, this, null, 0);
	}

	public TextViewMultilingual(Context context, MultilingualText text, float textSize) {
		this(context);
		setTextSize(textSize);
		setTextMultilingual(text);
	}

	/**
	 * The size is given as LinearLayout params, so the view suits a LinearLayout parent.
	 */
	public TextViewMultilingual(Context context, MultilingualText text, int width, int height, int gravity, Typeface typeface, int color, float textSize) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		setGravity(gravity);
		setTypeface(typeface, Typeface.NORMAL);
		setTextColor(color);
		setTextSize(textSize);
		setTextMultilingual(text);
	}

	/**
	 * Sets or clears only the underline bit. All other paint flags are kept.
	 */
	public void setUnderlined(boolean underline) {
		setPaintFlags(underline ? (getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG) : (getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG));
	}

	@Override
	public MultilingualText getTextMultilingual() {
		return textMultilingual;
	}

	@Override
	public void setTextMultilingual(MultilingualText textMultilingual) {
		this.textMultilingual = textMultilingual;
		updateText();
	}

	public void updateText() {
		// A null text clears the label to an empty string.
		setText(textMultilingual != null ? textMultilingual.getTitle() : "");
	}

	public void refreshText() {
		updateText();
	}

	public void updateLanguage() {
		updateText();
	}
}
