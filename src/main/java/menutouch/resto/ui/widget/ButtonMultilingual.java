/*
 * Button whose caption is the title of a stored MultilingualText. Setting that object stores it
 * and redraws the caption at once, and updateText can be called again later to re-read the title.
 * The underline is switched through the paint flags.
 */
package menutouch.resto.ui.widget;

import app.menu.view2.MultilingualText;
import app.menu.view2.MultilingualView;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import android.widget.Button;

import menutouch.resto.ui.view.ViewHelper;

public class ButtonMultilingual extends Button implements MultilingualView {
	
	protected MultilingualText textMultilingual;
	
	public ButtonMultilingual(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewHelper.applyTextStyle(context, this, attrs, 0);
	}

	public void setUnderline(boolean underline) {
		// Only the underline bit is set or cleared, so every other paint flag already on the text
		// is kept.
		setPaintFlags( 
				underline ? (
						getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG) : 
							(getPaintFlags() & ~ Paint.UNDERLINE_TEXT_FLAG));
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
		// A null text object gives an empty caption instead of failing.
		setText(textMultilingual != null ? textMultilingual.getTitle() : "");
	}
}
