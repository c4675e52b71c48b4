package menutouch.resto.ui.widget.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that grows with its content up to android:maxHeight, then scrolls. Without a
 * maximum it behaves as a plain ScrollView.
 */
public class ScrollViewMaxHeight extends ScrollView {

	protected int maxHeight;

	public ScrollViewMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxHeight });
		maxHeight = styledAttributes.getDimensionPixelSize(0, 0);
		styledAttributes.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height > maxHeight) {
				height = maxHeight;
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
