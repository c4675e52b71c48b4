/*
 * Styleable arrays and attribute indices from R.styleable, used to read custom XML attributes with
 * obtainStyledAttributes.
 */
package resource;

import menutouch.resto.R;

/**
 * Set once, when the class is initialized.
 */
public abstract class TextStyleAttrs {
    public static int[] textStyleable;
    /**
     * These four are indices into the TypedArray obtained with textStyleable; layoutTypeAttr
     * instead indexes the one obtained with listButtonStyle, so an index is only valid with its
     * own array.
     */
    public static int sizeTypeAttr;
    public static int typefaceAttr;
    public static int textFieldsAttr;
    public static int textModeAttr;
    public static int[] listButtonStyle;
    public static int layoutTypeAttr;
    static {
        textStyleable = R.styleable.TextStyle;
        sizeTypeAttr = R.styleable.TextStyle_sizeType;
        typefaceAttr = R.styleable.TextStyle_typefaceStyle;
        textFieldsAttr = R.styleable.TextStyle_textFields;
        textModeAttr = R.styleable.TextStyle_textMode;
        listButtonStyle = R.styleable.ListButton;
        layoutTypeAttr = R.styleable.ListButton_layoutType;
    }

}
