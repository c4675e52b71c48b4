/*
 * Selectable list of buttons, laid out either as a vertical LimitedOverScrollListView backed by
 * ButtonAdapter or as a LinearLayout inside an EdgeHorizontalScrollView. init chooses the layout
 * once from a layout-type style attribute. Buttons, spacers and other category views are routed to
 * whichever container exists, while the buttons list keeps only the selectable buttons, for index
 * lookups and title refreshes. The selection lives in selectedButton: setSelectedButton notifies
 * the SelectionListener, setSelectionTrueForButton only marks, and both scroll the selection into
 * view. The listener must be set before setSelectedButton is called.
 */
package menutouch.resto.ui.widget;

import resource.TextStyleAttrs;

import app.common.AppMessages;
import app.menu.view2.CategoryView;
import app.menu.view2.EdgeHorizontalScrollView;
import app.menu.view2.LimitedOverScrollListView;
import app.menu.view2.SelectionListener;

import app.model.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListButton extends LinearLayout {

	protected ButtonAdapter adapter;
	protected EdgeHorizontalScrollView horizontalScroll;
	protected LinearLayout container;
	protected List buttons;
	/**
	 * Current selection, or null. reset clears it, and the setters replace it.
	 */
	protected SelectableButton selectedButton;
	protected LimitedOverScrollListView listView;
	/**
	 * CategoryView entries whose titles updateAll refreshes. They are never selected.
	 */
	protected List otherViews;
	protected SelectionListener parentView;

	public ListButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	/**
	 * buttons holds only SelectableButton buttons. The adapter also holds spacers and other views, so
	 * indexOfButton and positionOfButton can differ.
	 */
	public void addButton(SelectableButton button) {
		buttons.add(button);
		// A non-null listView means vertical mode; otherwise the button goes into the horizontal
		// container.
		if (listView != null) {
			adapter.addItem(button);
		} else {
			container.addView(button);
		}
	}
	
	public void addFooter(View footer) {
		// The footer is added as non-selectable, and this needs vertical mode, where listView
		// exists.
		listView.addFooterView(footer, null, false);
	}
	
	public void addSpacer(int size) {
		LinearLayout space = new LinearLayout(getContext());
		if (listView != null) {
			// In the list a spacer is a full-width row that is size pixels tall. In horizontal
			// mode it is a full-height column that is size pixels wide.
			space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			adapter.addItem(space);
		} else {
			space.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT));
			container.addView(space);
		}
	}
	
	public void addOtherView(CategoryView view) {
		otherViews.add(view);
		if (listView != null) {
			adapter.addItem(view);
		} else {
			container.addView(view);
		}
	}
	
	public void scrollToSelected() {
		if (listView != null && selectedButton != null) {
			
			// The selection is at or above the scroll offset, so the list scrolls to the row
			// before it to keep one row of context above, unless it is the last item. For example,
			// position 5 scrolls to 4, and position 0 gives -1, which is clamped to 0.
			if (listView.getScrollY() >= selectedButton.getTop()) {
				int pos = positionOfButton(selectedButton);
				if(pos != adapter.getItems().size() - 1){
					pos -= 1;
				}
				listView.smoothScrollToPosition(pos >= 0 ? pos : 0);
			} else
			 if(listView.getHeight() + listView.getScrollY() <= selectedButton.getBottom() || selectedButton.getBottom() == 0) {
				int pos = positionOfButton(selectedButton) + 1;
				
				if (pos > adapter.getItems().size() - 1) {
					pos = adapter.getItems().size() - 1;
				}
				
				listView.smoothScrollToPosition(pos);
			}
		} else if (horizontalScroll != null && selectedButton != null){
			
			// If the button is cut off on either side, the view scrolls so that its left edge
			// aligns with the left edge of the visible area.
			if (horizontalScroll.getScrollX() >= selectedButton.getLeft() || horizontalScroll.getWidth() + horizontalScroll.getScrollX() <= selectedButton.getRight()) {
				horizontalScroll.scrollTo(selectedButton.getLeft() , 0);
			}
		}
	}

	public int indexOfButton(SelectableButton button) {
		return buttons.indexOf(button); 
	}

	public int positionOfButton(SelectableButton button) {
		// Linear search with equals over every adapter entry, including spacers, returning -1 when
		// the button is absent. It uses the adapter, which exists only in vertical mode.
		for (int i = 0; i < adapter.getItems().size(); i++) {
			if (button.equals(adapter.getItems().get(i)))
				return i;
		}

		return -1;
	}

	public SelectionListener getParentView() {
		return parentView;
	}

	public void init(AttributeSet attrs, int defStyle) {
		buttons = new ArrayList();
		otherViews = new ArrayList();
		container = new LinearLayout(getContext(), attrs);
		TypedArray styledAttributes = null;
		int type;
		
		if (attrs != null) {
			try {
				styledAttributes = getContext().obtainStyledAttributes(
						attrs, new int[] { android.R.attr.layout_width,	android.R.attr.layout_height });
				styledAttributes.recycle();
				styledAttributes = getContext().obtainStyledAttributes(attrs, TextStyleAttrs.listButtonStyle);
				
				// 1 = vertical list, 2 = horizontal scroll
				type = styledAttributes.getInteger(TextStyleAttrs.layoutTypeAttr, 1);
				
				switch (type) {
				case 1: {
					listView = new LimitedOverScrollListView(getContext(), attrs, defStyle);
					adapter = new ButtonAdapter(getContext());
					listView.setAdapter(adapter);
					listView.setScrollingCacheEnabled(false);
					listView.setAnimationCacheEnabled(false);
					listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					listView.setVerticalFadingEdgeEnabled(true);
					// The fade at each scrolling edge spans 50 dp converted to pixels.
					listView.setFadingEdgeLength(AppUtils.dpToPixels(50));
					addView(listView);
					break;
				}
				case 2: {
					horizontalScroll = new EdgeHorizontalScrollView(getContext(), attrs, defStyle);
					horizontalScroll.addView(container);
					horizontalScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					horizontalScroll.setHorizontalFadingEdgeEnabled(true);
					horizontalScroll.setFadingEdgeLength(AppUtils.dpToPixels(50));
					addView(horizontalScroll);
					break;
				}
				default:
					break;
				}

			} catch (Exception e) {
				// Any failure while reading attributes is reported, and the widget keeps whatever
				// containers were built up to that point.
				AppMessages.reportError(e);
			} finally{
				if(styledAttributes != null){
					// Recycles the second TypedArray whether or not reading succeeded.
					styledAttributes.recycle();
				}
			}
		}
	}

	public void reset(boolean selectFirst) {
		if (listView != null)
			listView.scrollTo(0, 0);
		if (horizontalScroll != null)
			horizontalScroll.scrollTo(0, 0);
		
			// Clears every selected button without notifying the listener. With selectFirst, the
			// first button is then marked directly, again without a callback.
			for(SelectableButton button : (List<SelectableButton>) buttons) {
				if(button.selected){
					button.deselect();
				}
			}
			selectedButton = null;
			
		if (selectFirst && !buttons.isEmpty()) {
			((SelectableButton) buttons.get(0)).markSelected(); 
			selectedButton = (SelectableButton) buttons.get(0);
		}
	}
	
	public class ButtonAdapter extends BaseAdapter {

		protected Context context;
		protected List views;

		public void addItem(View view) {
			views.add(view);
		}
		
		public List getItems() {
			return views;
		}
		
		public ButtonAdapter(Context context) {
			this.context = context;
			views = new ArrayList();
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object getItem(int position) {
			return views.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is the stored view itself; convertView is never used.
			return (View) views.get(position);
		}
		
		@Override
		public int getItemViewType (int position) {
			// Ignored view types are not recycled by ListView, so every prebuilt row keeps its own
			// view.
			return IGNORE_ITEM_VIEW_TYPE;
		}
	}

	public void setSelectedButton(SelectableButton button) {
		if (selectedButton != null)
			selectedButton.deselect();

		// The listener runs before selectedButton changes, so getSelectedButton still returns the
		// old button during the callback. The new button is not marked here.
		parentView.onItemSelected(button);
		selectedButton = button;
		scrollToSelected();
		
	}

	public int getButtonCount() {
		return buttons.size();
	}

	public List<SelectableButton> getListButtons() {
		// Returns the live list, so changes made by a caller affect this widget.
		return buttons;
	}

	public SelectableButton getSelectedButton() {
		return selectedButton;
	}

	@Override
	public void setHorizontalScrollBarEnabled(boolean enabled) {
		super.setHorizontalScrollBarEnabled(enabled);
	}

	public void setParentView(SelectionListener parentView) {
		this.parentView = parentView;
	}

	public void setSelectionTrueForButton(SelectableButton button) {
		// Choosing the already-selected button does nothing, so it neither re-marks nor scrolls.
		if (button != selectedButton) {
			if (selectedButton != null)
				selectedButton.deselect();
			button.markSelected();
			selectedButton = button;

			scrollToSelected();
		}	
	}

	public void updateAll() {
		for(SelectableButton button : (List<SelectableButton>) buttons) {
			// Refreshes the selectable buttons first, then the extra category views.
			button.refreshTitle();
		}
		for (Iterator iterator = otherViews.iterator(); iterator.hasNext();) {
			((CategoryView) iterator.next()).refreshTitle();
		}
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean enabled) {
		super.setVerticalScrollBarEnabled(enabled);
	}


}
