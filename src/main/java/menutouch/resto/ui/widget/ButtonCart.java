/*
 * Compound cart button that inflates its own layout into this LinearLayout and shows a numeric
 * badge only while the count is positive. A press is passed on to the owning MainView to toggle
 * the cart. Until setParentView supplies that owner, presses are still consumed but do nothing.
 */
package menutouch.resto.ui.widget;

import resource.LayoutIds;
import resource.ViewIds;

import app.common.TextStyles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import menutouch.resto.ui.view.MainView;

public class ButtonCart extends LinearLayout {

	protected ImageView iconView;
	protected TextViewMultilingual countView;
	/**
	 * Supplied by setParentView. While it is null, the touch listener skips the toggle.
	 */
	protected MainView parentView;



	public ButtonCart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public void init(AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutIds.buttonCart, this);
		
		iconView = view.findViewById(ViewIds.buttonCartIcon);
		countView = view.findViewById(ViewIds.buttonCartCount);
		
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning true on ACTION_DOWN claims the gesture, so the toggle runs once per
				// press, at touch-down rather than on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (parentView != null)
						parentView.toggleCart();
					
					return true;
				}
				return false;
			}
		});
		
		// Starts with the badge hidden, because a count of 0 takes the GONE branch.
		setCount(0);

		countView.setTextSize(TextStyles.captionTextSize());
	}

	public void setCount(int count) {
		// Zero and negative counts both use GONE, so the badge takes no layout space. For example,
		// setCount(3) shows "3" and setCount(0) hides it.
		if (count > 0) {
			countView.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf(count));
		} else {
			countView.setVisibility(View.GONE);
		}
	}

	public void setParentView(MainView parentView) {
		this.parentView = parentView;
	}
}
