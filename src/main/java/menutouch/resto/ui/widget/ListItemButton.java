package menutouch.resto.ui.widget;

import android.content.Context;

/**
 * A menu button (page or category) whose look is set by updateStyle.
 */
public abstract class ListItemButton extends ListItem {

	public ListItemButton(Context context, ListButton listButton) {
		super(context, listButton);
	}

	@Override
	protected void applySelection() {
		updateStyle();
	}

	public abstract void updateStyle();
}
