/*
 * Drawable resource ids for dividers and product icons; each field is named exactly as the
 * R.drawable entry it copies, so a field and its drawable match by name.
 */
package resource;

import menutouch.resto.R;

/**
 * Set once, when the class is initialized.
 */
public abstract class DrawableIds {
    /**
     * The three divider ids come first, then the icon ids, all in alphabetical order, matching the
     * assignments below.
     */
    public static int divider_linear_horizontal_white;
    public static int divider_linear_stroke;
    public static int divider_linear_vertical_dark;
    public static int icon_allergy;
    public static int icon_extra;
    public static int icon_extra_added;
    public static int icon_extra_adult;
    public static int icon_extra_child;
    public static int icon_fish;
    public static int icon_hot;
    public static int icon_ingredient;
    public static int icon_meat;
    public static int icon_mixed;
    public static int icon_new;
    public static int icon_new_product;
    public static int icon_option;
    public static int icon_sauce;
    public static int icon_side;
    static {
        // These assignments read R.drawable, so they are tied to the build's generated resources:
        // a renamed drawable makes this block fail to compile rather than fail at run time.
        divider_linear_horizontal_white = R.drawable.divider_linear_horizontal_white;
        divider_linear_stroke = R.drawable.divider_linear_stroke;
        divider_linear_vertical_dark = R.drawable.divider_linear_vertical_dark;
        icon_allergy = R.drawable.icon_allergy;
        icon_extra = R.drawable.icon_extra;
        icon_extra_added = R.drawable.icon_extra_added;
        icon_extra_adult = R.drawable.icon_extra_adult;
        icon_extra_child = R.drawable.icon_extra_child;
        icon_fish = R.drawable.icon_fish;
        icon_hot = R.drawable.icon_hot;
        icon_ingredient = R.drawable.icon_ingredient;
        icon_meat = R.drawable.icon_meat;
        icon_mixed = R.drawable.icon_mixed;
        icon_new = R.drawable.icon_new;
        icon_new_product = R.drawable.icon_new_product;
        icon_option = R.drawable.icon_option;
        icon_sauce = R.drawable.icon_sauce;
        icon_side = R.drawable.icon_side;
    }

}
