/*
 * Callback through which a holder learns which label button was picked.
 */
package app.menu.view;

import app.menu.view2.LabelButton;

public interface SelectionListener {
    void onItemSelected(LabelButton button);
}
