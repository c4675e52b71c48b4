/*
 * Turns a catalogue product into an order line. The line keeps an insertion-ordered map from each
 * option group to the items currently selected in it. The constructor seeds that map from the
 * product's priced variants and extras, and it preselects groups that leave no choice. Totals,
 * detail lines, completeness and the choice views are all derived from the map afterwards.
 */
package app.model;

import app.menu.view2.ChoiceGroupView;
import app.menu.view2.MultilingualText;
import app.menu.view2.ProductCounterView;

import resource.DimenRes;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.ViewHelper;

public class OrderItem extends OrderLine {

	/**
	 * Read from Main.instance resources when the class is first loaded, so Main.instance must
	 * exist by then.
	 */
	private static final int itemPadding = (int) Main.instance.getResources().getDimension(DimenRes.itemPadding);
	protected boolean free = false;
	static protected String bulletPrefix = "- ";
	protected  Product2 source;
	protected Map selections;
	protected Boolean flag = null;
	/**
	 * Built with the default bounds of one, so exactly one variant can be chosen.
	 */
	OptionGroup header; //quantity type header


	public OrderItem(Product2 source) {
		this.source = source;
		this.productId = String.valueOf(source.getId());
		this.title = source.getTitle();
		this.label = source.getLabel();
		this.amount = source.getPrice();
		free = false;
		selections = new LinkedHashMap();

		if (source.hasQuantities()) {
			List quantities = new ArrayList<>();
			Set keys = source.getQuantities().keySet();
			for (Variant v : (Set<Variant>) keys) {
				// Only variants with a positive price become options, so a variant priced 0 is
				// left out. Each option is named "P" plus the variant id.
				if ((Float) source.getQuantities().get(v) > 0) {
					MultilingualText t = new MultilingualText(v.getText());
					quantities.add(new OptionItem("P" + v.getId(), t, (Float) source.getQuantities().get(v)));
				}
			}
			if (!quantities.isEmpty()) {
				MultilingualText t = new MultilingualText();
				header = new OptionGroup("P" + source.getId(), t, quantities);
				//for single quantity, force quantity, no possibility to take more
				if (quantities.size() == 1) {
					OptionItem qu = (OptionItem) quantities.get(0);
					qu.setQuantityOne();
					// The selection list is the same list the header holds, so the only variant
					// counts as chosen with quantity 1.
					selections.put(header, quantities);
				}
				else //otherwise, list items with a parent header
					selections.put(header, new ArrayList<>());
			}
		}

		//add all others
		for (OptionGroup t : (List<OptionGroup>) source.getExtras()) {
			// Cloning gives each order line its own groups and items at quantity 0, instead of
			// sharing the product's.
			OptionGroup option = t.clone();
			// A group with no more items than its minimum offers no choice, so every item is
			// selected once. The list is a new list, but it holds the same item objects whose
			// quantity is set below.
			if (!option.isRequired()) {
				List items = new ArrayList<>(option.getItems());
				for (OptionItem item : ((List<OptionItem>) option.getItems()))
					item.setQuantityOne();   //no choice in group: select every item once
				selections.put(option, items);
			} else
				selections.put(option, new ArrayList<>());
		}
	}

	//full clone, with everything selected
	@Override
	public OrderItem copy() {
		// Starting from the constructor gives the source-derived defaults; the selections built
		// below then replace them entirely.
		OrderItem c = new OrderItem(source);
		c.setQuantity(quantity);
		Map selections = new LinkedHashMap<>();
		Set keys = this.selections.keySet();
		for (OptionGroup o : (Set<OptionGroup>) keys) {
			List items = new ArrayList();
			for (OptionItem i : ((List<OptionItem>) this.selections.get(o))) {
				items.add(i.copyWithQuantity());
			}
			// The key is a fresh copy of the group, and the value holds separate item copies with
			// the same quantities.
			selections.put(o.copyWithItems(), items);
		}
		c.setSelections(selections);
		return c;
	}

	//return a copy with nothing selected
	@Override
	public OrderItem cloneEmpty() {
		OrderItem c = new OrderItem(source);
		// The constructor still preselects single-variant groups and groups with no choice, so
		// only the user's own choices are missing from the result.
		c.setQuantity(0);
		return c;
	}

	protected Map nonEmptySelections() {
		Map result = new LinkedHashMap();
		Set keys = selections.keySet();
		for (Object k : keys)
			if (!((List) selections.get(k)).isEmpty())
				result.put(k, selections.get(k));
		return result;
	}

	@Override
	public Page getPage() {
		return source.getCategory();
	}

	/**
	 * Adds only the option totals, without the base amount; getTotal includes both.
	 */
	public float totalPrice() {
		float tot = 0f;
		Collection<List> values = selections.values();
		for (List list : values) {
			for (OptionItem i : (List<OptionItem>) list) {
				tot += i.getTotalPrice();
			}
		}
		return tot;
	}

	public Product2 getSource() {
		return source;
	}

    public Map getSelections() {
        return selections;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void clearHeader() {
		if (header == null)
			return;
  		if (selections.get(header) == null)
  			return;
  		// Zeroing the quantities matters in the single-variant case, where this list is the header
  		// group's own item list.
  		for (Object i : ((List) selections.get(header))) {
			OptionItem o = (OptionItem) i;
			o.reset();
		}
		selections.put(header, new ArrayList());
	}
	
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setSelections(Map selections) {
        this.selections = selections;
    }

    @Override
	public LinearLayout buildView(Context context, ProductCounterView counter, boolean nested) {
		LinearLayout view = ViewHelper.createColumn(context, nested?itemPadding:0);
		for (Object o : selections.keySet()) {
			OptionGroup g = (OptionGroup)o;
			// A group is shown if it offers a choice or still has nothing selected, so groups
			// preselected for offering no choice stay hidden.
			if (g.isRequired() || ((List)selections.get(g)).isEmpty()) {
				view.addView(new ChoiceGroupView(context, g, (List) selections.get(g), counter));
			}
		}
		return view;
	}

	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (this == that)
			return true;
		if (!(that instanceof OrderItem))
			return false;
		OrderItem other = (OrderItem) that;

		//different product
		if(!this.getProductId().equals(other.getProductId()))
			return false;
		
    	if (this.selections.keySet().size() != other.getSelections().keySet().size())
    		return false;

		for (Object o : this.selections.keySet()) {
			OptionGroup thisGroup = (OptionGroup)o;
			OptionGroup otherGroup = null;
			for (Object key : other.getSelections().keySet()) {
				OptionGroup tempGroup = (OptionGroup) key;
				if (thisGroup.equals(tempGroup)) {
					otherGroup = tempGroup;
					break;
				}
			}
			if (otherGroup == null)
				return false;
			List thisItems = (List) this.selections.get(thisGroup);
			List otherItems = (List) other.getSelections().get(otherGroup);
			if (thisItems == null && otherItems == null)
				continue;
			if (thisItems == null || otherItems == null)
				return false;
			if (thisItems.size() != otherItems.size())
				return false;
			// With sizes equal, containsAll uses OptionItem equality on name and quantity, so
			// order is ignored: [A x1, B x2] matches [B x2, A x1].
			if (!thisItems.containsAll(otherItems))
				return false;
		}
		return true;
	}

	@Override
	public String getName() {
		return getPage().getName();
	}

	@Override
	public MultilingualText getGroupTitle() {
		return getPage().getTitle();
	}

	@Override
	public int getSortOrder() {
		// Category position 3 and page position 12 give 3012.
		return getCategory().getPosition() * 1000 + getPage().getPosition();
	}
	@Override
	public List getSubLines() {
		List subLines = new ArrayList();
		// Adds the parent product first, then the category's parent unless it is that same
		// product, so it is not listed twice. Each sub-line is a fresh OrderItem with default
		// selections.
		if (source.getParent() != null)
			subLines.add(new OrderItem(source.getParent()));
		//add sub sub item if page is pointing to different a grand parent
		if (source.getCategory().getParent() != null && !source.getCategory().getParent().equals(source.getParent()))
			subLines.add(new OrderItem(source.getCategory().getParent()));
		return subLines;
	}

	@Override
	public MenuSection getCategory() {
		return source.getSection();
	}

	@Override
	public float getTotal() {
		// A free line costs 0 whatever its selections.
		if (free)
			return 0.0f;
		float count = amount; //price after selection
		Collection<List> values = selections.values();
		for (List list : values) {
			for (OptionItem i : (List<OptionItem>) list) {
				// A base amount of 10 with one option at 1.5 x2 gives 13.0.
				count += i.getTotalPrice();
			}
		}
		return count;
	}

	@Override
	public List getDetails() {
		List details = new ArrayList();
		for (Object o : nonEmptySelections().keySet()) {
			OptionGroup group = (OptionGroup) o;
			List labels = new ArrayList();
			for (Object item : ((List) selections.get(group))) {
				labels.add(((OptionItem) item).getFullLabel());
			}
			String groupLabel = (group).getText().getTitle();
			if(!TextUtils.isEmpty(groupLabel) ) {
				groupLabel += ": ";
			}
			// A group titled "Sauce" with two items gives "- Sauce: Mayo, Ketchup x2"; an empty
			// title drops the colon part.
			details.add(bulletPrefix + groupLabel + String.join(", ", labels));
		}
		return details;
	}

	@Override
	public List getLocalizedDetails() {
		List details = new ArrayList();
		for (Object o : nonEmptySelections().keySet()) {
			OptionGroup group = (OptionGroup) o;
			List labels = new ArrayList();
			for (Object item : ((List) selections.get(group)))
				labels.add(((OptionItem) item).getShortLabel());
			details.add(bulletPrefix + String.join(", ", labels));
		}
		return details;
	}

	@Override
	public boolean hasChoices() {
		for (Object o : selections.keySet()) {
			OptionGroup g = (OptionGroup)o;
			if (g.isRequired())
				return true;
		}
		return false;
	}

	@Override
	public boolean isConfigurable() {
		return selections != null && !selections.keySet().isEmpty();
	}

	@Override
	public boolean isStandalone() {
		return source.getParent() != null || source.getCategory().getParent() != null;
	}

	@Override
	public boolean isComplete() {
		for (Object o : selections.keySet()) {
			OptionGroup optionGroup = (OptionGroup) o;
			// Each group is checked against its own selection list, and a group with no items
			// always passes.
			if (!optionGroup.isSatisfiedBy((List) selections.get(optionGroup)))
				return false;
		}
		return true;
	}
}
