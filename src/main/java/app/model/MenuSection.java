/*
 * Models a menu section that holds ordered items and a map of flags, with a static registry of all
 * sections. replaceAll swaps the registry contents under a lock and numbers the sections; addItem
 * numbers items the same 1-based way. Equality and hashing rest on the numeric id alone.
 */
package app.model;

import app.menu.view2.MultilingualText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MenuSection implements PriceSupplier {
    /**
     * replaceAll locks on this list itself while clearing and refilling it.
     */
    public static List sections = new ArrayList<MenuSection>();

    protected List items;
    protected long id;
    protected String type, background;
    protected int position;
	protected MultilingualText name;
    protected Map flags;
    protected boolean enabled;

    public MenuSection(long id, boolean enabled, String type, String name, String background) {
        this.id = id;
        this.enabled = enabled;
        this.type = type;
        this.name = new MultilingualText(name);
        this.background = background;
        items = new ArrayList<Item>();
        flags = new HashMap();
    }

	public static void replaceAll(Collection newItems) {
		synchronized (sections) {
			sections.clear();
			sections.addAll(newItems);
			for (int i = 0; i < sections.size(); i++) //1-based position
				((MenuSection) sections.get(i)).position = i + 1;

		}
	}

	@Override
	public MultilingualText getText() {
		return name;
	}

	public void addItem(Item item) {
        items.add(item);
	    // The position is the list size after the add, so the first item gets 1 and the third gets
	    // 3.
	    item.setPosition(items.size());
    }

    public void putFlag(Long key, Boolean value) {
        flags.put(key, value);
    }

    public List getItems() {
        return items;
    }
    
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (this == that)
            return true;
        if (!(that instanceof MenuSection))
            return false;
        return ((MenuSection)that).getId() == id;
    }

    public long getId() {
        return id;
    }

    public String getBackground() {
        return background;
    }

    public int getPosition() {
        return position;
    }

    public int hashCode() {
		return Objects.hash(id);
	}

    public String getType() {
        return type;
    }

    public String getKeyName() {
	    // For id 42 this gives "P42".
	    return "P" + id;
	}

    public boolean isFlagged() {
        // A disabled section is never flagged; otherwise the answer comes from
        // Schedule.allCompleted over the flag map.
        return enabled && Schedule.allCompleted(flags);
    }

    public boolean hasActiveItem() {
		for (Object o : items) {
			// An item counts only if it is both completed and has content, so an empty section
			// returns false.
			if (((Item) o).isCompleted()
					&& ((Item) o).hasContent())
				return true;
		}
		return false;
	}
}
