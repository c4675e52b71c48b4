/*
 * Switch whose label comes from a MultilingualText: setTextMultilingual stores the text and
 * redraws the label at once through updateText, which shows the title that getTitle picks for the
 * selected language.
 */
package menutouch.resto.ui.widget;

import app.menu.view2.MultilingualText;
import app.menu.view2.MultilingualView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import menutouch.resto.ui.view.ViewHelper;

/**
 * Switch labelled from a MultilingualText. Call updateText to re-read the label.
 */
public class SwitchMultilingual extends Switch implements MultilingualView {

	protected MultilingualText textMultilingual;

	public SwitchMultilingual(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The shared text style is applied after the Switch constructor has read its own
		// attributes.
		ViewHelper.applyTextStyle(context, this, attrs, 0);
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
		// A null text shows an empty label.
		setText(textMultilingual != null ? textMultilingual.getTitle() : "");
	}
}
