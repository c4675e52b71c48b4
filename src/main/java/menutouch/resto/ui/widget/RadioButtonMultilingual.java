/*
 * RadioButton that shows the title of a stored MultilingualText, with the shared text style
 * applied in every constructor. Setting the text object redraws the caption at once, and
 * updateText re-reads the title.
 */
package menutouch.resto.ui.widget;

import app.menu.view2.MultilingualText;
import app.menu.view2.MultilingualView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import menutouch.resto.ui.view.ViewHelper;

public class RadioButtonMultilingual extends RadioButton implements MultilingualView {
	
	protected MultilingualText textMultilingual;
	
	/**
	 * Empty, but every constructor calls it after styling.
	 */
	private void init() {
	}

	public RadioButtonMultilingual(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewHelper.applyTextStyle(context, this, attrs, 0);
		init();
	}
	
	/**
	 * Stores the text without calling updateText, so the caption stays empty until
	 * setTextMultilingual or updateText is called.
	 */
	public RadioButtonMultilingual(Context context, MultilingualText text) {
		super(context);
		this.textMultilingual = text;
		// Without XML attributes, null is passed as the AttributeSet to the style helper.
		ViewHelper.applyTextStyle(context, this, null, 0);
		init();
	}
	
	public RadioButtonMultilingual(Context context) {
		super(context);	
		ViewHelper.applyTextStyle(context, this, null, 0);
		init();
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
		// A null text object gives an empty caption.
		setText(textMultilingual != null ? textMultilingual.getTitle() : "");
	}
}
