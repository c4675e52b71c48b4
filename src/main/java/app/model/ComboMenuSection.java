/*
 * A menu section that keeps a separate list of Question options alongside the inherited items. It
 * counts as equal only to another combo section with the same id, and it always reports an active
 * item.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ComboMenuSection extends MenuSection {

	protected List extras;

    public ComboMenuSection(long id, boolean enabled, String type, String name, String background) {
        super(id, enabled, type, name, background);
        extras = new ArrayList<Question>();
    }

    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (this == that)
            return true;
        if (!(that instanceof ComboMenuSection))
            return false;
        return ((ComboMenuSection)that).getId() == id;
    }

    public boolean hasActiveItem() {
		return true;
	}

    public void addOption(Question option) {
        extras.add(option);       
    }
    
    public List getOptions() {
        return extras;
    }

}
