/*
 * A menu section whose active check needs only one completed item, without the content test the
 * base class applies. Its equality is limited to grouped sections with the same id.
 */
package app.model;

public class GroupedMenuSection extends MenuSection {

    public GroupedMenuSection(long id, boolean enabled, String type, String name, String background) {
        super(id, enabled, type, name, background);

    }

    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (this == that)
            return true;
        if (!(that instanceof GroupedMenuSection))
            return false;
        return ((GroupedMenuSection)that).getId() == id;
    }

    public boolean hasActiveItem() {
		for (Object o : items) {
			if (((Item) o).isCompleted())
			    return true;
		}
		return false;
	}
    /**
     * Extras go into the same inherited items list that hasActiveItem scans.
     */
    public void addExtra(InfoItem extra) {
        items.add(extra);       
    }

}
