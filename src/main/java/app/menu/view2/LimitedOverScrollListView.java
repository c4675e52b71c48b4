package app.menu.view2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose vertical overscroll is capped at a fixed distance.
 */
public class LimitedOverScrollListView extends ListView {
    private final Context context;
    private int maxOverScroll;

    public LimitedOverScrollListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        initMaxOverScroll();
    }

    // Vertical overscroll limit of 200dp
    private void initMaxOverScroll() {
        // For example, a density of 2.0 gives a limit of 400 px.
        this.maxOverScroll = (int) (this.context.getResources().getDisplayMetrics().density * 200.0f);
    }

    @Override // android.view.View
    protected boolean overScrollBy(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, boolean z) {
        // Only maxOverScrollY is replaced. The horizontal limit is passed through unchanged.
        return super.overScrollBy(i, i2, i3, i4, i5, i6, i7, this.maxOverScroll, z);
    }
}
