/*
 * Horizontal scroll view whose horizontal overscroll limit is a fixed distance, computed once from
 * screen density at construction.
 */
package app.menu.view2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class EdgeHorizontalScrollView extends HorizontalScrollView {

	private final Context context;
	private int overscrollDistance;

	public EdgeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Kept so initOverscroll can read the display density.
		this.context = context;
		initOverscroll();
	}

	private void initOverscroll() {
		final float density = this.context.getResources().getDisplayMetrics().density;
		// Converts 200dp to pixels and truncates, e.g. density 1.5 gives 300 and density 2.0 gives
		// 400.
		this.overscrollDistance = (int) (200 * density);
	}

	// Replaces the horizontal overscroll limit with a fixed 200dp distance
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// The vertical limit passes through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, overscrollDistance, maxOverScrollY, isTouchEvent);
	}

}
