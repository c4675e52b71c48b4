/*
 * Describes a named group of option items with a minimum and maximum selection count, and checks a
 * selection list against those bounds. Groups are identified by name alone. clone and
 * copyWithItems both build copies with new item objects: clone sets quantities back to zero, and
 * copyWithItems keeps them.
 */
package app.model;

import app.menu.view2.MultilingualText;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OptionGroup implements PriceSupplier {
    protected String name;
    protected MultilingualText info;
	protected List items;
    protected int minCount;
    protected int maxCount;

    public OptionGroup(String name, MultilingualText info, List items) {
		// Defaults to exactly one selection, with minimum and maximum both 1.
		this(name, info, items, 1, 1);
	}

	@Override
	public MultilingualText getText() {
		return info;
	}

	public void addItem(OptionItem item) {
    	items.add(item);
	}

    public OptionGroup(String name, String info, int minCount, int maxCount) {
		this.name = name;
		this.info = new MultilingualText(info);
		this.maxCount = maxCount;
		this.minCount = minCount;
		items = new ArrayList();
	}

	public OptionGroup(String name, MultilingualText info, List items, int minCount, int maxCount) {
		this.name = name;
		this.info = new MultilingualText(info);
		// The caller's list is stored as given, so addItem also changes that list.
		this.items = items;
		this.minCount = minCount;
		this.maxCount = maxCount;
	}

	@Override
	public OptionGroup clone() {
		List items = new ArrayList();
		for (OptionItem item : ((List<OptionItem>) this.items)) {
			items.add(item.clone());
		}
		return new OptionGroup(name, info, items, minCount, maxCount);
	}

	public OptionGroup copyWithItems() {
    	List newItems = new ArrayList();
    	for (Object item : items) {
    		newItems.add(((OptionItem) item).copyWithQuantity());
		}
		return new OptionGroup(name, info, newItems, minCount, maxCount);
	}

	public List getItems() {
		return items;
	}

	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (this == that)
			return true;
		if (!(that instanceof OptionGroup))
			return false;

		return ((OptionGroup) that).getName().equals(getName());
	}

	public String getName() {
	    return name;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int getMinCount() {
		return minCount;
	}

	public int hashCode() {
		return Objects.hash(name);
	}

    public boolean isRequired() {
	    // True when there are more items than the minimum. For example, three items with minimum 1
	    // give true, and a single item with minimum 1 gives false.
	    return items.size() > minCount;
    }

    public boolean isMultiSelect() {
	    return maxCount > 1;
	}

	public boolean isSatisfiedBy(List list) {
    	if (items.isEmpty())
    		return true;
    	// This local shadows the items field and holds the summed quantity. Quantities 1 and 1
    	// give 2, which passes for minimum 1 and maximum 2; a sum of 3 would fail.
    	int items = OptionItem.sumQuantities(list);
    	return (items >= minCount)
				&& (items <= maxCount);
	}


}
