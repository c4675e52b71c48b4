/*
 * Abstract base for an order line. Subclasses supply pricing, grouping, equality and views. This
 * class holds the product id, title, label, amount and a quantity that OrderLineGroup raises and
 * lowers as equal lines are added or removed.
 */
package app.model;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Objects;

import app.menu.view2.MultilingualText;
import app.menu.view2.ProductCounterView;

public abstract class OrderLine {
	protected String productId;
	protected MultilingualText title;
	protected String label;
	protected float amount;
	protected int quantity=0;
	public abstract boolean isConfigurable();
	public abstract boolean isStandalone();
	public abstract boolean isComplete();

	public abstract Item getPage();
	public abstract String getName();
	public abstract MultilingualText getGroupTitle();
	public abstract int getSortOrder();
	public abstract List getSubLines();
	public abstract MenuSection getCategory();
	public abstract LinearLayout buildView( Context context, ProductCounterView parent, boolean isFirstLevel );
	public abstract OrderLine copy();
	public abstract OrderLine cloneEmpty();
	@Override
	public abstract boolean equals(Object compObj);
	public abstract float getTotal();
	public abstract List getDetails();
	public abstract List getLocalizedDetails();
	public abstract boolean hasChoices();
	
	public void decrementQuantity() {
		// Quantity never goes below zero, and OrderLineGroup drops a line once it reaches zero.
		if(this.quantity>0)
			this.quantity--;
	}
	
	/**
	 * Builds the view as a nested level by passing false for isFirstLevel.
	 */
	public LinearLayout createView( Context context, ProductCounterView parent ) {
		return buildView( context, parent, false );
	}
	@Override
	public int hashCode() {
		// Only productId is hashed, so a subclass's equals must treat lines of different products
		// as unequal, which ProductLine does.
		return Objects.hash(productId);
	}
	
	public String getProductId() {
		return productId;
	}
	public MultilingualText getTitle() {
		return title;
	}
	public float getAmount() {
		return amount;
	}
	public int getQuantity() {
		return quantity;
	}
	public String getLabel() {
		return label;
	}
	/**
	 * No upper bound is checked here, and getSortOrder is not consulted.
	 */
	public void incrementQuantity() {
		this.quantity++;
	}
	public void clearQuantity() {
		this.quantity=0;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
