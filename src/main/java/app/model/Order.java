/*
 * Collects order lines into groups keyed by each line's name and keeps running totals. Every call
 * to addLine or removeLine adjusts totalPrice, itemCount, pricedCount and lastModified instead of
 * recomputing them. The lines stored in groups carry the quantity, while totalPrice grows by one
 * line total per add. clone gives an independent copy of the groups and lines with the same id,
 * and equality is by id alone.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.common.Setting;

public class Order {

	protected Map groups;
	protected float totalPrice;
	protected int itemCount;
	protected int pricedCount;
	protected Date lastModified;
	protected Date closedAt;
	protected String id;
	protected String tableName;
	protected int guestCount;
	protected String comment;
	
	public Order() {
		this.groups = new HashMap();
		this.totalPrice = 0;
		this.itemCount = 0;
		this.pricedCount = 0;
		this.lastModified = new Date();
		this.closedAt = null;
		// A 32-character uppercase hex id made from a random UUID with its dashes removed.
		this.id=UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
	}
	
	public OrderLine addLine(OrderLine line) {
		// Groups are keyed by the line name. A new group takes its sort order from the line's
		// getSortOrder.
		if(groups.get(line.getName())==null) {
			OrderLineGroup group = new OrderLineGroup( line.getName(), line.getCategory(), line.getPage(), line.getGroupTitle(), line.getSortOrder());
			groups.put(group.getKey(), group);
		}
		// The group returns its stored equal line with the quantity raised. So adding an equal
		// line twice, starting from quantity 0, leaves one line of quantity 2, while totalPrice
		// gains the line total twice (6.0 + 6.0 = 12.0) and itemCount becomes 2.
		OrderLine newLine=((OrderLineGroup)groups.get(line.getName())).addLine(line);
		this.totalPrice+=newLine.getTotal();
		this.itemCount++;
		this.lastModified = new Date();
		// pricedCount counts only lines whose page is not locked, and removeLine applies the
		// same test.
		if(!newLine.getPage().isLocked())
			this.pricedCount++;
		return newLine;
	}
	
	public OrderLine removeLine(OrderLine line) {
		OrderLineGroup group=(OrderLineGroup) groups.get(line.getName());
		if (group==null) return line;
		// The group hands back its stored instance with the quantity lowered, and that instance's
		// current total is what gets subtracted.
		line=group.removeLine(line);
		if (group.isEmpty()) {
			groups.remove(line.getName());
		}
		this.totalPrice-=line.getTotal();
		this.itemCount--;
		if(!line.getPage().isLocked())
			this.pricedCount--;
		this.lastModified = new Date();
		return line;
	}
	
	@Override
	public Order clone() {
		// Id, close time, totals and counters are carried over, and each group is cloned with
		// copies of its lines.
		Order copy = new Order(this.tableName, this.guestCount, this.comment, this.totalPrice, this.itemCount, this.pricedCount);
		copy.id = this.id;
		copy.closedAt = this.closedAt;
		Map groupsCopy = new HashMap();
		for(Iterator it=this.groups.keySet().iterator(); it.hasNext(); ) {
			Object key=it.next();
			groupsCopy.put(key, ((OrderLineGroup)this.groups.get(key)).clone() );
		}
		copy.setGroups(groupsCopy);
		return copy;
	}
	public String getComment() {
		return comment;
	}

	public String getTableName() {
		return tableName;
	}


	public Date getLastModified() {
		return lastModified;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if(this==obj)
			return true;
		if (!(obj instanceof Order)) {
			return false;
		}
		Order comp=(Order)obj;
		return id.equals(comp.getId());
	}

	public int getPricedCount() {
		return pricedCount;
	}
	
  public List getSortedGroups() {
    // Returns a new list on each call, in ascending group sort order: groups with orders 3 and 1
    // come back as 1 then 3.
    List groupsValues = new ArrayList(groups.values());
    Collections.sort(groupsValues);
    return groupsValues;
  }

	public int getGuestCount() {
		return guestCount;
	}

	public OrderLineGroup getGroup(String key) {
		return (OrderLineGroup) groups.get(key);
	}

	public int getItemCount() {
		return itemCount;
	}

	public Date getClosedAt() {
		return closedAt;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public String getId() {
		return id;
	}

	public boolean isTimedOut() {

		// Compares whole minutes since the epoch, and closedAt must be set. An order closed at
		// minute 100 and checked at minute 130 with a 30-minute history setting is timed out,
		// since 30 >= 30.
		int currentMinute = (int) (new Date().getTime() / 60000);
		int closedMinute = (int) (this.closedAt.getTime() / 60000);
		return currentMinute - closedMinute >= Setting.getSetting(Setting.cartHistoryDurationKey).getIntValue();
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setGroups(Map groups) {
		this.groups = groups;
	}

	public void setGuestCount(int guestCount) {
		this.guestCount = guestCount;
	}

	public void setClosedAt(Date closedAt) {
		this.closedAt = closedAt;
	}

	/**
	 * id and closedAt are left unset here; clone assigns both after calling this constructor.
	 */
	public Order(String tableName, int guestCount, String comment, float totalPrice, int itemCount, int pricedCount) {
		this.tableName = tableName;
		this.guestCount = guestCount;
		this.comment = comment;
		this.totalPrice = totalPrice;
		this.itemCount = itemCount;
		this.pricedCount = pricedCount;
		this.lastModified = new Date();
		this.groups = new HashMap();
		
	}


}
