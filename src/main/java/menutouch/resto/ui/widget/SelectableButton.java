package menutouch.resto.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of every button held by a ListButton. select() tells the ListButton, which tells its
 * parent; markSelected() only changes this button's state. The constructor applies no style,
 * because subclasses create their views after it returns.
 */
public abstract class SelectableButton extends LinearLayout {

	protected boolean selected;
	protected ListButton listButton;

	public SelectableButton(Context context, ListButton listButton) {
		super(context);
		this.listButton = listButton;

		// A press on a button that is not selected selects it. Subclasses whose children eat the
		// touch put their own listener on that child.
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					notifyClick();
					return true;
				}
				return false;
			}
		});
	}

	protected void notifyClick() {
		if (!selected) {
			select();
		}
	}

	/**
	 * Tells the list first, then updates this button's own state.
	 */
	public void select() {
		listButton.setSelectedButton(this);
		selected = true;
		applySelection();
	}

	/**
	 * Changes only this button's state and style, without notifying the list.
	 */
	public void markSelected() {
		selected = true;
		applySelection();
	}

	public void deselect() {
		selected = false;
		applySelection();
	}

	/**
	 * Re-reads the title in the current language.
	 */
	public void refreshTitle() {
		refresh();
	}

	public abstract void refresh();

	protected abstract void applySelection();
}
