/*
 * CheckBox version of the multilingual caption: each constructor applies the shared text style.
 * The caption is rebuilt from the stored MultilingualText's title whenever that object is set or
 * updateText is called.
 */
package menutouch.resto.ui.widget;

import app.menu.view2.MultilingualText;
import app.menu.view2.MultilingualView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import menutouch.resto.ui.view.ViewHelper;

public class CheckboxMultilingual extends CheckBox implements MultilingualView {
	
	protected MultilingualText textMultilingual;
	
	/**
	 * Empty, but both constructors still call it after styling.
	 */
	private void init() {
	}
	
	public CheckboxMultilingual(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewHelper.applyTextStyle(context, this, attrs, 0);
		init();
	}
	
	public CheckboxMultilingual(Context context) {
		super(context);	
		// Without XML attributes, null is passed as the AttributeSet to the style helper.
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
		// A null text object shows an empty caption.
		setText(textMultilingual != null ? textMultilingual.getTitle() : "");
	}
}
