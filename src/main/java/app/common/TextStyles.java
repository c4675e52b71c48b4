/*
 * Holds the current typeface and computes every text size from one base size setting, multiplied
 * by a screen-dependent scale factor. The static block fixes the scale once at class load.
 * loadSettings reads the font and the size setting, so sizes read before it use the default base
 * of 20. Each size accessor applies a fixed offset to the base before scaling.
 */
package app.common;

import android.graphics.Typeface;

import menutouch.resto.ui.view.ViewHelper;

/*
Classe qui contient la grandeur et le style des textes dans l'application
 */
public abstract class TextStyles extends Setting {
    public static final Typeface defaultTypeface = MediaSetting.getDefaultTypeface();
    public static Typeface typeface = defaultTypeface;
    private static int textSizeSetting = 20;
    private static float scaleFactor = 1f;

    /**
     * With the setting at 20 on a normal screen this gives 20 × 0.70 = 14.
     */
    public static float scaledTextSize() {
        return textSizeSetting * scaleFactor;
    }
    public static float smallTextSize() {
        return (textSizeSetting - 4) * scaleFactor;
    }
    public static float tinyTextSize() {
        // Offset of 5 below the base: at the minimum setting 10 on a normal screen, (10 − 5) ×
        // 0.70 = 3.5.
        return (textSizeSetting - 5) * scaleFactor;
    }
    public static float mediumTextSize() {return scaledTextSize();  }
    public static float largeTextSize() {return scaledTextSize(); }

    public static float headerTextSize() { return smallTextSize(); }
    public static float labelTextSize() { return tinyTextSize(); }
    public static float captionTextSize() { return tinyTextSize(); }
    public static float hintTextSize() { return tinyTextSize(); }

    public static float titleTextSize() { return (textSizeSetting - 1) * scaleFactor; }
    public static float subtitleTextSize() { return smallTextSize(); }
    public static float buttonTextSize() { return (textSizeSetting - 3) * scaleFactor; }
    public static float listTextSize() { return smallTextSize(); }

    public static float noteTextSize() { return (textSizeSetting - 3) * scaleFactor; }

    static
    {
        // Extra-large screens, and screens that are neither large nor normal, keep a factor of 1.
        if(!ViewHelper.isXLargeScreen()) {
            if (ViewHelper.isLargeScreen()) {
                scaleFactor = 0.85f;
            } else if (ViewHelper.isNormalScreen()) {
                scaleFactor = 0.70f;
            }
        }
    }

    public static void loadSettings()
    {
        typeface = MediaSetting.getFontTypeface();
        try {
            textSizeSetting = Setting.getSetting(Setting.textSizeKey).getIntValue();
            if(textSizeSetting<10) {
                textSizeSetting = 10;
            }
            // taille max a 30
            if(textSizeSetting>30) {
                textSizeSetting = 30;
            }
        }
        catch (Exception ex) {
            // Any failure reading the setting falls back to 20 and is reported; the typeface
            // loaded above is kept.
            textSizeSetting = 20;
            AppMessages.reportError(ex);
        }
    }

    /**
     * The class is abstract and used through its static members; this constructor only passes
     * empty values to Setting.
     */
    protected TextStyles() {
        super(null, null, null, 0, 0, false);
    }

}
