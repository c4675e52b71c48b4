/*
 * Ids of string resources named color_*, kept as statics. Fifteen fields resolve to nine distinct
 * strings because several pairs share one id, so editing one string affects every field that
 * points to it.
 */
package resource;

import menutouch.resto.R;

/**
 * Set once, when the class is initialized.
 */
public abstract class SettingStringIds {
    public static int accentColor;
    public static int borderColor;
    public static int buttonColor;
    public static int colorBackground;
    public static int colorBackgroundButtonPage;
    public static int colorSelected;
    public static int colorText;
    public static int colorTextButtonPage;
    public static int colorTextSelected;
    public static int dividerColor;
    public static int headerColor;
    public static int hintColor;
    public static int shadowColor;
    public static int textColor;
    public static int textSelectedColor;
    static {
        accentColor = R.string.color_accent;
        // These pairs each share one id: borderColor and colorTextButtonPage, buttonColor and
        // colorBackgroundButtonPage, dividerColor and colorSelected, headerColor and
        // colorBackground, textColor and colorText, and textSelectedColor and colorTextSelected.
        borderColor = R.string.color_text_button_page;
        buttonColor = R.string.color_background_button_page;
        colorBackground = R.string.color_background;
        colorBackgroundButtonPage = R.string.color_background_button_page;
        colorSelected = R.string.color_selected;
        colorText = R.string.color_text;
        colorTextButtonPage = R.string.color_text_button_page;
        colorTextSelected = R.string.color_text_selected;
        dividerColor = R.string.color_selected;
        headerColor = R.string.color_background;
        hintColor = R.string.color_hint;
        shadowColor = R.string.color_shadow;
        textColor = R.string.color_text;
        textSelectedColor = R.string.color_text_selected;
    }

}
