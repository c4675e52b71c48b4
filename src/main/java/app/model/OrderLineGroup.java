/*
 * Collects order lines that share a key and merges equal lines into one entry whose quantity
 * counts them. Groups sort against each other by sortOrder. Equality and hashing use the key only,
 * matching how Order stores groups in a map by that key.
 */
package app.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.menu.view2.MultilingualText;

public class OrderLineGroup implements Comparable {

	protected MultilingualText title;
	protected MenuSection category;
	protected Item page;
	protected List lines;
	protected int sortOrder;
	protected String key;
	
	public OrderLineGroup(String key, MenuSection category, Item page, MultilingualText title,int sortOrder) {
		super();
		this.key=key;
		this.category = category;
		this.page = page;
		this.title = title;
		this.sortOrder = sortOrder;
		this.lines = new ArrayList();
	}

	@Override
	public int compareTo(Object comp) {
		// Throws ClassCastException if compared with anything other than an OrderLineGroup.
		return compareSortOrder((OrderLineGroup) comp);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}
		final OrderLineGroup test = (OrderLineGroup) obj;
		return this.getKey().equals(test.getKey());
	}

	public OrderLine addLine( OrderLine line ) {
		// contains uses OrderLine.equals, so for ProductLine the same product with different
		// choices becomes a separate entry. The stored instance, not the argument, has its
		// quantity raised and is returned.
		if(! lines.contains(line)) {
			lines.add(line);
		}
		line = (OrderLine)lines.get(lines.indexOf(line));
		line.incrementQuantity();
		return line;
	}
	
	@Override
	public OrderLineGroup clone() {
		// Category, page and title are shared with the clone; only the lines are copied.
		OrderLineGroup cloned = new OrderLineGroup(this.key, this.category, this.page, this.title, this.sortOrder);
		OrderLine line;
		for(Iterator it = this.lines.iterator(); it.hasNext(); ) {
			line=(OrderLine)it.next();
			cloned.getLines().add(line.copy());
		}
		return cloned;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getKey());
	}

	public int compareSortOrder(OrderLineGroup comp) {
		// Ascending order: 5 against 2 gives 3, so the group with 5 sorts after the one with 2.
		return this.getSortOrder() - comp.getSortOrder();
	}
	
	public MultilingualText getTitle() {
		return title;
	}

	public long getPageId() {
		return page.getId();
	}

	public long getCategoryId() {
		return category.getId();
	}

	public List getLines() {
		return lines;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getKey() {
		return this.key;
	}
	
	public boolean isEmpty() {
		return this.lines.isEmpty();
	}
	
	public OrderLine removeLine(OrderLine line) {
		int index = lines.indexOf(line);
		// An unknown line is returned untouched. A found line loses one unit and leaves the list
		// when it reaches zero.
		if (index>-1) {
			line = (OrderLine)lines.get(index);
			line.decrementQuantity();
			if(line.getQuantity()==0)
				lines.remove(line);
		}
		return line;
	}
}
