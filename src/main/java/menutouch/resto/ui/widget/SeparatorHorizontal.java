/*
 * Thin horizontal line view: both constructors run init, which adds a single coloured strip child
 * whose height comes from the theme's separator thickness.
 */
package menutouch.resto.ui.widget;

import app.common.ThemeColors;

import app.model.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SeparatorHorizontal extends LinearLayout {

	public SeparatorHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public SeparatorHorizontal(Context context) {
		super(context);
		init(context, null, 0);
	}

	/**
	 * Adds one full-width child strip in ThemeColors.pressedColor. Its height is
	 * ThemeColors.getSeparatorThickness() in dp, converted to pixels.
	 */
	public void init(Context context, AttributeSet attrs, int defStyle) {
		LinearLayout separator = new LinearLayout(context);
		// MATCH_PARENT width makes the strip span the whole width of this layout, while its pixel
		// height depends on screen density.
		separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(ThemeColors.getSeparatorThickness())));
		separator.setOrientation(LinearLayout.HORIZONTAL);
		separator.setBackgroundColor(ThemeColors.pressedColor);
		// Only the child strip draws the colour; the outer layout's own size still comes from its
		// layout params.
		addView(separator);
	}
}
