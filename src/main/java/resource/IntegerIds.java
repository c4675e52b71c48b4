/*
 * Exposes two integer resource ids as static fields, set when the class loads; each field holds
 * the resource id, not the integer's value.
 */
package resource;

import menutouch.resto.R;

public abstract class IntegerIds {
    public static int columnWidthPercent;
    public static int sidePaddingPercent;
    static {
        columnWidthPercent = R.integer.column_width_percent;
        sidePaddingPercent = R.integer.side_padding_percent;
    }

}
