/*
 * Callback through which a list learns that one of its selectable buttons was chosen.
 */
package app.menu.view2;

import android.view.View;

import menutouch.resto.ui.widget.SelectableButton;

public interface SelectionListener {
    void onItemSelected(SelectableButton listItem);

    void setButtonSelectionTrueForView(View view);
}
