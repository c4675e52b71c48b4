package menutouch.resto.ui.widget;

import android.content.Context;

/**
 * A list row button. Subclasses restyle themselves in applySelection.
 */
public abstract class ListItem extends SelectableButton {

	public ListItem(Context context, ListButton listButton) {
		super(context, listButton);
	}
}
