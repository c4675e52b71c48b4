/*
 * Drawable resource ids from the generated R.drawable class, copied into public static fields so
 * that other code can name them through this class; the class is abstract and holds only statics.
 */
package resource;

import menutouch.resto.R;

/**
 * Set once, when the class is initialized.
 */
public abstract class CodeConstants {
    /**
     * Several field names do not match the drawable they hold, so read the assignments below to
     * see which image each field gets; for example, elevenResourceId holds status_no_internet.
     */
    public static int defaultResourceId;
    public static int drinkIconRes;
    public static int elevenResourceId;
    public static int flag_placeholder;
    public static int foodIconRes;
    public static int iconCollapsed;
    public static int iconExpanded;
    public static int oneResourceId;
    public static int progress_level_1;
    public static int progress_level_2;
    public static int progress_level_3;
    public static int progress_level_4;
    public static int progress_level_5;
    public static int table_divider;
    public static int tenResourceId;
    public static int twentyResourceId;
    public static int wineIconRes;
    static {
        defaultResourceId = R.drawable.status_default;
        drinkIconRes = R.drawable.icon_drink;
        elevenResourceId = R.drawable.status_no_internet;
        flag_placeholder = R.drawable.flag_placeholder;
        foodIconRes = R.drawable.icon_food;
        iconCollapsed = R.drawable.icon_collapsed;
        iconExpanded = R.drawable.icon_expanded;
        oneResourceId = R.drawable.status_warning;
        // progress_level_1 to progress_level_5 map one to one onto the drawables of the same
        // names.
        progress_level_1 = R.drawable.progress_level_1;
        progress_level_2 = R.drawable.progress_level_2;
        progress_level_3 = R.drawable.progress_level_3;
        progress_level_4 = R.drawable.progress_level_4;
        progress_level_5 = R.drawable.progress_level_5;
        table_divider = R.drawable.table_divider;
        tenResourceId = R.drawable.status_local_network;
        twentyResourceId = R.drawable.status_printer_error;
        wineIconRes = R.drawable.icon_wine;
    }

}
