/*
 * Describes a network endpoint with text layout settings, such as characters per line, paper
 * width, charset, header, footer and tall font, plus two lists of linked and reserved item ids.
 * All entries live in a static list. replaceProducts fills that list with only the entries that
 * pass isSellable, and hasAnyProduct checks it the same way. setStatus and hasError track an error
 * state.
 */
package app.model;

import app.common.AppMessages;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class Product {
    /**
     * replaceProducts clears this shared list before refilling it, so earlier entries are dropped.
     */
    public static List<Product> products = new ArrayList<Product>();

    protected long id;
    protected String host;
    protected int port;
    protected int charsPerLine;
    protected String displayName;
    protected float paperWidth;
    protected int charsetId;
    protected List linkedIds;
    protected List reservedIds;
    protected String charsetName;
    protected String footer;
    protected String header;
    protected int tallFont;
    /**
     * The value of lastErrorCode at construction marks "no error". hasError compares
     * against the current lastErrorCode.
     */
    int status = AppMessages.lastErrorCode;

    public Product(long id, String host, int port, int charsPerLine, String displayName,
                   float paperWidth, String header, String footer, String charsetName, int charsetId, int tallFont) {
        this.id = id;
        this.host = host;
        this.port = port;
        this.charsPerLine = charsPerLine;
        this.tallFont = tallFont;
        this.displayName = displayName;
        this.paperWidth = paperWidth;
        this.header = header;
        this.footer = footer;
        this.charsetName = charsetName;
        this.charsetId = charsetId;
        // Item ids are boxed to Long on add. containsLinked and containsReserved box their
        // argument the same way, so contains finds ids by value.
        linkedIds = new ArrayList<Long>();
        reservedIds = new ArrayList<Long>();
    }

    public static void replaceProducts(Collection products) {
        Product.products.clear();
        for (Object o : products) {
            Product p = (Product) o;
            // Entries with no host, or with no linked or reserved id, are dropped.
            if (p.isSellable())
                Product.products.add(p);
        }
    }

    public static boolean hasAnyProduct() {
        for (Product p : products) {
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

    public int getCharsetId() {
        return charsetId;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public String getFooter() {
        return footer;
    }

    public String getHeader() {
        return header;
    }

    public int hashCode() {
        return Objects.hash(id);
    }

    public long getId() {
        return id;
    }

    public String getHost() {
        return host;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getStatus() {
        return status;
    }

	public int getCharsPerLine() {
		return charsPerLine;
	}

	public float getPaperWidth() {
        return paperWidth;
    }

    public int getPort() {
        // A port of 0 or below falls back to 9100.
        return port > 0 ? port : 9100;
    }

    public boolean hasError() {
        // setStatus(AppMessages.lastErrorCode) clears the error; any other value makes this true.
        return status != AppMessages.lastErrorCode;
    }

	/*
	returns true if it has a host and is linked to at least one item id.
	 */
    public boolean isSellable() {
        // Reserved ids count as well as linked ones, so a host with only reserved ids is sellable.
        return !TextUtils.isEmpty(host)
                && (!linkedIds.isEmpty() || !reservedIds.isEmpty());
    }

    public boolean containsReserved(long id) {
        return reservedIds.contains(id);
    }

    public boolean containsLinked(long id) {
        return linkedIds.contains(id);
    }

    public boolean isTallFont() {
		// Only 1 turns it on.
		return tallFont == 1;
	}

	public void setStatus(int status) {
        this.status = status;
    }

}
