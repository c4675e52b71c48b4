/*
 * Dimension resource ids from R.dimen; each field holds an id, not a size, so it has to be
 * resolved through Resources before use.
 */
package resource;

import menutouch.resto.R;

/**
 * Set once, when the class is initialized.
 */
public abstract class DimenRes {
    public static int dialog_padding_top;
    public static int fixedMargin;
    public static int itemPadding;
    public static int listTextSize;
    public static int suggestion_width;
    static {
        dialog_padding_top = R.dimen.dialog_padding_top;
        fixedMargin = R.dimen.fixed_margin;
        itemPadding = R.dimen.item_padding;
        listTextSize = R.dimen.list_text_size;
        suggestion_width = R.dimen.suggestion_width;
    }

}
