/*
 * Represents one selectable option with a price, a slot, an optional display name and note, and a
 * changeable quantity that starts at zero. Quantity drives the total price, the labels and
 * equality, so two items with the same name but different counts are unequal. hashCode uses only
 * the name, which stays consistent with that equality.
 */
package app.model;

import app.menu.view2.MultilingualText;

import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

public class OptionItem implements PriceSupplier {
    protected int quantity = 0;
    /**
     * Every constructor that takes no slot argument passes 1.
     */
    protected int slot = 1;
    protected String name;
    protected MultilingualText info;
    protected float price;
    protected String note, displayName;
    
    public OptionItem(String name, MultilingualText info) {
        this(name, info, 0.0f, null, null, 1);
    }

	public OptionItem(String name, MultilingualText info, float price) {
		this(name, info, price, null, null);
	}

	/**
	 * Every element of the list must be an OptionItem; an empty list gives 0.
	 */
	public static int sumQuantities(List list) {
		int n = 0;
		for (OptionItem i : (List<OptionItem>) list) {
			n += i.getQuantity();
		}
		return n;
	}

	public OptionItem(String name, MultilingualText info, float price, String displayName, String note, int slot) {
		this.name = name;
		this.info = new MultilingualText(info);
		this.price = price;
		this.displayName = displayName;
		this.slot = slot;
		this.note = note;
	}

	public OptionItem(String name, String info, float price, String displayName, String note, int slot) {
		this(name, new MultilingualText(info), price, displayName, note, slot);
	}

	public OptionItem(String name, MultilingualText info, float price, String displayName, String note) {
		this(name, info, price, displayName, note, 1);
	}

	@Override
	public MultilingualText getText() {
		return info;
	}

	@Override
    public OptionItem clone() {
	    // The copy leaves quantity at its default of 0; copyWithQuantity keeps the count.
	    return new OptionItem(name, info, price, displayName, note, slot);
    }

	//return a new object with same details and quantity
	public OptionItem copyWithQuantity() {
		OptionItem i = new OptionItem(name, info, price, displayName, note, slot);
		i.quantity = quantity;
		return i;
	}

	public void decrement() {
		this.quantity = this.quantity - 1;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		OptionItem other = (OptionItem) obj;
		return (name.equals(other.getName())) && (quantity == other.quantity);
	}
	
    public String getName() {
	    return name;
    }

	public String getFullLabel() {
		// Builds the title, adds a currency price only when the price is above zero, then adds a
		// count only above one. Quantity 1 adds nothing, and quantity 2 adds " x2".
		String label = this.info.getTitle();
		if (price > 0)
			label += " (" + AppUtils.formatPriceWithCurrency(price) + ")";
		if (quantity > 1)
			label += " x" + quantity;
		return label;
	}

	public String getShortLabel() {
		// A non-empty displayName replaces the default text. The price suffix here uses
		// formatNumber, with no currency.
		String label = this.info.getDefaultText();
		if(!TextUtils.isEmpty(displayName))
			label = displayName;
		if (price > 0)
			label += " (" + AppUtils.formatNumber(price) + ")";
		if (quantity > 1)
			label += " x" + quantity;
		return label;
	}

    public int hashCode() {
		return Objects.hash(name);
	}

	public MultilingualText getInfoWithPrice() {
		// The suffixes go onto a new MultilingualText built from info, with the same rules as
		// getFullLabel.
		MultilingualText result = new MultilingualText(info);
		if(price > 0.0f) {
			result.appendSuffix(" (" + AppUtils.formatPriceWithCurrency(price) + ")");
		}
		if(quantity > 1) {
			result.appendSuffix(" x" + quantity);
		}
		return result;
	}

	public String getNote() {
		return note;
	}

	public float getTotalPrice() {
	    // Price 1.5 at quantity 2 gives 3.0; an unselected item at quantity 0 adds nothing.
	    return price * quantity;
    }
    
    public int getQuantity() {
	    return quantity;
    }

    public int getSlot() {
        return slot;
    }

    public void increment() {
		quantity = quantity + 1;
	}

    public void reset() {
    	quantity = 0;
    }

    public void setQuantityOne() {
    	quantity = 1;
    }
}
