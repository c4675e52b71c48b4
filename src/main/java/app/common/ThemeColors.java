/*
 * Holds theme colors as static fields, first parsed from resource strings at class load, which
 * needs Main.instance. reloadTheme then overwrites most of them from stored settings. It also
 * derives lighter and darker shades by moving the HSV brightness by amounts tied to the
 * gradient-percent setting. The create*Gradient methods build a new drawable on each call from
 * those derived shades, which stay 0 (fully transparent) until reloadTheme has run. reloadTheme
 * also rebuilds a text-colored ornament bitmap when one is configured.
 */
package app.common;

import resource.SettingStringIds;

import app.model.AppUtils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.ViewHelper;

/*
Classe qui contient les couleurs utilisees dans l'application
 */
public abstract class ThemeColors extends Setting {
    /**
     * accentColor, shadowColor and hintColor keep these resource values, since reloadTheme does
     * not reassign them.
     */
    public static final int accentColor = Color.parseColor(Main.instance.getResources().getString(SettingStringIds.accentColor));
    public static int textColor = Color.parseColor(Main.instance.getResources().getString(SettingStringIds.textColor));
    public static int headerColor = Color.parseColor(Main.instance.getResources().getString(SettingStringIds.headerColor));

    public static int dividerColor = Color.parseColor(Main.instance.getResources().getString(SettingStringIds.dividerColor));
    public static int textSelectedColor = Color.parseColor(Main.instance.getResources().getString(SettingStringIds.textSelectedColor));
    public static int buttonColor = Color.parseColor(Main.instance.getResources().getString(SettingStringIds.buttonColor));
    public static int borderColor = Color.parseColor(Main.instance.getResources().getString(SettingStringIds.borderColor));
    public static int shadowColor = Color.parseColor(Main.instance.getResources().getString(SettingStringIds.shadowColor));
    public static int hintColor = Color.parseColor(Main.instance.getResources().getString(SettingStringIds.hintColor));

    // couleurs derivees de la couleur d'entete
    public static int pressedColor = 0;
    public static int selectedColor = 0;

    public static BitmapDrawable backgroundDrawable = null;
    public static int[] gradientColors = new int[] {0, 0};

    /**
     * Fraction taken from the gradient-percent setting; 0.15 until reloadTheme reads it.
     */
    private static float shadeRatio = 0.15f;

    private static int topColor = 0;
    private static int bottomColor = 0;

    private static int midTopColor = 0;
    private static int midBottomColor = 0;

    private static int fillShade = 0;
    private static int fillColor = 0;

    public static int getSeparatorThickness() {
        return 1;
    }

    /**
     * Uses the setting's default string when the stored value does not parse; if the default fails
     * too, the exception propagates.
     */
    private static int parseSetting(String key) {
        try {
            return Color.parseColor(Setting.getSetting(key).getStringValue());
        } catch (Exception e) {
            return Color.parseColor(Setting.getSetting(key).getDefaultStringValue());
        }
    }
    /**
     * Step is 40% of shadeRatio: a gradient setting of 20 gives shadeRatio 0.20 and a step of 0.08
     * of the 0..1 brightness range.
     */
    private static float getBrightnessStep()
    {
        return shadeRatio * 0.40f;
    }

    public static GradientDrawable createDefaultGradient() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{topColor, bottomColor});
        return drawable;
    }
    /**
     * Three stops make the button fill darker at the top and bottom edges than in the middle, with
     * 5 dp corners.
     */
    public static GradientDrawable createRoundedGradient() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fillShade, fillColor, fillShade});
        drawable.setCornerRadius(AppUtils.dpToPixels(5));
        return drawable;
    }

    public static GradientDrawable createAltGradient() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{midTopColor, midBottomColor});
        return drawable;
    }
    /**
     * Only the left edge starts at midTopColor; the five selectedColor stops keep most of the
     * width flat.
     */
    public static GradientDrawable createSideGradient() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{midTopColor, selectedColor, selectedColor, selectedColor, selectedColor, selectedColor});
        return drawable;
    }

    public static GradientDrawable createRoundedAltGradient() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{midBottomColor, midTopColor, midBottomColor});
        drawable.setCornerRadius(AppUtils.dpToPixels(5));
        return drawable;
    }

    public static GradientDrawable createTransparentGradient() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{topColor, bottomColor});
        // 178 of 255 is about 70% opacity.
        drawable.setAlpha(178);
        return drawable;
    }

    public static void reloadTheme() {
        float[] hsv = new float[3];
        headerColor = parseSetting(Setting.colorBackgroundKey);
        dividerColor = parseSetting(Setting.colorSelectedKey);
        textColor = parseSetting(Setting.colorTextKey);
        textSelectedColor = parseSetting(Setting.colorTextSelectedKey);
        buttonColor = parseSetting(Setting.colorBackgroundButtonPageKey);
        borderColor = parseSetting(Setting.colorTextButtonPageKey);

        // ajustement selon le pourcentage ratio
        shadeRatio = (float) Setting.getSetting(Setting.colorGradientPercentKey).getIntValue() / 100f;

        // Each block reloads hsv from its source color because the array is shared and the
        // previous block left it altered.
        Color.colorToHSV(headerColor, hsv);
        hsv[2] +=  getBrightnessStep();
        selectedColor = Color.HSVToColor(hsv);

        Color.colorToHSV(headerColor, hsv);
        // Brightness scaled to 80%, e.g. a value of 0.5 becomes 0.4.
        hsv[2] =  hsv[2] * 0.80f;
        pressedColor = Color.HSVToColor(hsv);


        Color.colorToHSV(dividerColor, hsv);
        midTopColor = dividerColor;
        // Darkened by the full shadeRatio, not by the smaller step.
        hsv[2] =  hsv[2] - shadeRatio;
        midBottomColor = Color.HSVToColor(hsv);

        Color.colorToHSV(headerColor, hsv);
        hsv[2] =  hsv[2] - getBrightnessStep();
        // Alpha 204 of 255 is 80% opacity; index 0 is darker and index 1 lighter than the header
        // color.
        gradientColors[0] = Color.HSVToColor(204, hsv);

        Color.colorToHSV(headerColor, hsv);
        hsv[2] =  hsv[2] + getBrightnessStep();
        gradientColors[1] = Color.HSVToColor(204, hsv);

        Color.colorToHSV(headerColor, hsv);
        hsv[2] += getBrightnessStep();
        selectedColor = Color.HSVToColor(hsv);

        Color.colorToHSV(headerColor, hsv);
        topColor = headerColor;
        hsv[2] =  hsv[2] - getBrightnessStep();
        bottomColor = Color.HSVToColor(hsv);

        Color.colorToHSV(buttonColor, hsv);
        fillColor = buttonColor;
        hsv[2] =  hsv[2] - getBrightnessStep();
        fillShade = Color.HSVToColor(hsv);


        // Cleared first so an ornament removed or emptied since the last reload leaves no old
        // drawable.
        backgroundDrawable= null;
        if(MediaSetting.findByKey(MediaSetting.ornamentLeftKey) != null &&
                !TextUtils.isEmpty(MediaSetting.findByKey(MediaSetting.ornamentLeftKey).getValue())) {
            backgroundDrawable = new
                    BitmapDrawable(ViewHelper.loadBitmap(MediaSetting.findByKey(MediaSetting.ornamentLeftKey).getValue()));
            // SRC_ATOP paints the text color over the bitmap's opaque pixels and keeps its
            // transparent areas.
            backgroundDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static boolean isNotNormalScreen() {
        // True for any screen not of the NORMAL size class.
        return !ViewHelper.isNormalScreen();
    }

    protected ThemeColors() {
        super(null, null, null, 0, 0, false);
    }

}
