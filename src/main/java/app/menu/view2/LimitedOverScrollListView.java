/*
 * A ListView that caps vertical overscroll at a fixed, density-scaled distance and passes every
 * other overscroll argument through unchanged.
 */
package app.menu.view2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class LimitedOverScrollListView extends ListView {
    private final Context context;
    private int maxOverScroll;

    public LimitedOverScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initMaxOverScroll();
    }

    // Vertical overscroll limit of 200dp
    private void initMaxOverScroll() {
        // Scaled by screen density into pixels, for example 400 px at density 2.0, then truncated
        // to int.
        this.maxOverScroll = (int) (this.context.getResources().getDisplayMetrics().density * 200.0f);
    }

    @Override // android.view.View
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical maximum is replaced, and the caller's maxOverScrollY is ignored.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, this.maxOverScroll, isTouchEvent);
    }
}
