/*
 * Horizontally sliding Gallery of prebuilt category or product views that fakes endless scrolling.
 * The adapter repeats the list ten times, and each list setter lands in the middle of the repeats,
 * so the user can move both ways. A fling becomes one DPAD step, and selectOffset maps a logical
 * index into the current copy, animating moves to neighbours. Each selection is reported to the
 * SelectionListener given in setParentView. The constructor's init call creates the adapter, which
 * the list setters and selectMiddle rely on.
 */
package menutouch.resto.ui.widget;

import app.menu.view.ContentView;
import app.menu.view.ProductView;

import app.menu.view2.SelectionListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.ArrayList;
import java.util.List;

public class GalleryView extends Gallery {
	/**
	 * When false, selectOffset always jumps with setSelection, and the listener installed by
	 * setEnabledSliding swallows every touch.
	 */
	protected boolean slidingEnabled = true;

	protected boolean hasPrevious() {
		// Compares against the repeated adapter count, not against the number of distinct items.
		return getSelectedItemPosition() > 0; 
	}
	
	protected boolean hasNext() {
		return getSelectedItemPosition() < getCount() -1;
	}
	
	protected GalleryAdapter adapter;
	protected SelectionListener parentView;
	/**
	 * Number of distinct items, that is, the length of one copy. selectOffset divides by it.
	 */
	protected int itemCount;
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Without a start event there is no direction, so nothing moves, although the fling is
		// still reported as handled.
		if (e1 != null) {
			boolean right;
			
			// A finger moving right brings in the previous item, hence DPAD_LEFT. Each fling moves
			// exactly one item, whatever its velocity.
			right = e2.getX() > e1.getX();
			
			onKeyDown(right ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}

		return true;
	}
	
	public void init(AttributeSet attrs, int defStyle) {
		adapter = new GalleryAdapter(getContext());
		
		setAnimationDuration(300);
		setHorizontalFadingEdgeEnabled(false);
		setSpacing(0);
		setCallbackDuringFling(false);
		setUnselectedAlpha(1);
	}

	public void selectMiddle() {
		// With n repeated items the count is 10n, so n/2 of it is 5n, which is always index 0 of a
		// middle copy. For example, 3 items give count 30 and position 15.
		setSelection(adapter.getCount() / 2);
	}

	public void scrollLeft() {
		onScroll(null, null, -10, 0);
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}
	
	public void scrollRight() {
		onScroll(null, null, 10, 0);
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}
	
	public void selectOffset(int offset) {
		// Start of the copy that holds the current selection. For example, with itemCount 4 and
		// position 22, the base is 20, so offset 3 means position 23.
		int currentBase = (getSelectedItemPosition()/itemCount) * itemCount;

		// neighbouring items (including wrap-around) are reached by an animated scroll
		if (slidingEnabled) {
			if (hasNext()) {
				int diff = currentBase + offset - getSelectedItemPosition();
				
				// A diff of 1 is the next item, and -(itemCount-1) is the wrap from last to first.
				// For example, with 4 items, moving from position 23 to offset 0 gives 20+0-23 =
				// -3, so it scrolls right. With two items -(itemCount-1) equals -1, the
				// previous-item case, so the wrap test needs three or more.
				if (diff == 1 || ((diff == -(itemCount - 1)) && itemCount > 2)) {
					scrollRight();
					return;
				}
			}
			
			if (hasPrevious()) {
				int diff = currentBase + offset - getSelectedItemPosition();
				
				// Mirror of the check above: -1 is the previous item, and itemCount-1 is the wrap
				// from first to last.
				if (diff == -1 || ((diff == (itemCount - 1)) && itemCount > 2)) {
					scrollLeft();
					return;
				}
			}
		}
		
		// Non-adjacent targets, or sliding disabled, jump without animation into the middle copy.
		// For example, with 4 items and offset 2, the position is 20+2 = 22.
		setSelection(getCount() / 2 + offset);
	} 
	
	public void setParentView(SelectionListener parentView) {
		this.parentView = parentView;
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener receives the selected View itself, not its position.
				parentView.setButtonSelectionTrueForView(view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	public class GalleryAdapter extends BaseAdapter {

		protected Context context;
		protected List items;

		public void setCategories(List categories) {
			items = new ArrayList();
			items.addAll(categories);
			notifyDataSetChanged();
		}
		
		public void setProducts(List products) {
			items = new ArrayList();
			items.addAll(products);
			notifyDataSetChanged();
		}
		
		public GalleryAdapter(Context context) {
			this.context = context;
			items = new ArrayList();
		}

		@Override
		public int getCount() {
			// A single item is not repeated, so it cannot be scrolled. An empty list gives 0.
			if (items.size() == 1)
				return 1;
			
			// items are repeated so the gallery can be scrolled in both directions
			return items.size() * 10; 
		}

		@Override
		public Object getItem(int position) {
			// Position modulo size maps every copy back to the same object, so the same View
			// instance serves all ten copies and convertView is ignored.
			return items.get(position % items.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return (View) items.get(position % items.size());
		}
	}
	
	public void setEnabledSliding(boolean enabled) {
		slidingEnabled = enabled;
		
		// A null listener restores normal touch handling. The other listener returns true for
		// every event, which blocks swiping.
		setOnTouchListener(enabled ? null : new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	public void setListViewCategory(List<ContentView> categoryViews) {
		itemCount = categoryViews.size();
		
		for (ContentView view : categoryViews) {
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	
		adapter.setCategories(categoryViews);
		setAdapter(adapter);
		// Starts in the middle of the repeats, so there are about five copies to move through in
		// either direction.
		setSelection(adapter.getCount() / 2);
	}
	
	public void setListViewProduct(List<ProductView> productViews) {
		itemCount = productViews.size();
		
		for (ProductView view : productViews) {
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		adapter.setProducts(productViews);
		setAdapter(adapter);
		setSelection(adapter.getCount() / 2);
	}


	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

}
