package app.model;

import app.common.AppMessages;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * After replaceProducts, the shared products list holds only sellable products.
 */
public class Product {
    public static List<Product> products = new ArrayList<Product>();

    protected long id;
    protected String name;
    protected int maxPerOrder;
    protected int stock;
    protected String description;
    protected float price;
    protected int categoryId;
    protected List linkedIds;
    protected List reservedIds;
    protected String tag;
    protected String icon;
    protected String imageUrl;
    protected int visible;
    /**
     * The value of lastErrorCode at construction marks "no custom count". hasCustomCount compares
     * against the current lastErrorCode.
     */
    int countState = AppMessages.lastErrorCode;

    public Product(long id, String name, int maxPerOrder, int stock, String description,
                   float price, String imageUrl, String icon, String tag, int categoryId, int visible) {
        this.id = id;
        this.name = name;
        this.maxPerOrder = maxPerOrder;
        this.stock = stock;
        this.visible = visible;
        this.description = description;
        this.price = price;
        this.imageUrl = imageUrl;
        this.icon = icon;
        this.tag = tag;
        this.categoryId = categoryId;
        linkedIds = new ArrayList<Long>();
        reservedIds = new ArrayList<Long>();
    }

    /**
     * Clears first, then keeps only products passing isSellable.
     */
    public static void replaceProducts(Collection products) {
        Product.products.clear();
        for (Object o : products) {
            Product p = (Product) o;
            if (p.isSellable())
                Product.products.add(p);
        }
    }

    public static boolean hasAnyProduct() {
        for (Object o : products) {
            Product p = (Product) o;
            if (p.isSellable())
                return true;
        }
        return false;
    }

    public void addReservedId(long itemId) {
        reservedIds.add(itemId);
    }

    public void addLinkedId(long itemId) {
        linkedIds.add(itemId);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTag() {
        return tag;
    }

    public String getIcon() {
        return icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int hashCode() {
        return Objects.hash(id);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getCountState() {
        return countState;
    }

	public int getStock() {
		return stock;
	}

	public float getPrice() {
        return price;
    }

    public int getMaxPerOrder() {
        // Zero or negative returns 9100 instead.
        return maxPerOrder > 0 ? maxPerOrder : 9100;
    }

    public boolean hasCustomCount() {
        return countState != AppMessages.lastErrorCode;
    }

	/*
	returns true if it has a name and is linked to at least one item id.
	 */
    public boolean isSellable() {
        // A reserved id alone is enough.
        return !TextUtils.isEmpty(name)
                && (!linkedIds.isEmpty() || !reservedIds.isEmpty());
    }

    public boolean containsReserved(long id) {
        return reservedIds.contains(id);
    }

    public boolean containsLinked(long id) {
        return linkedIds.contains(id);
    }

    public boolean isVisible() {
		// Only 1 counts as visible.
		return visible == 1;
	}

	public void setCountState(int state) {
        this.countState = state;
    }

}
