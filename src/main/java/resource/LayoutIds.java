package resource;

/**
 * Set once, when the class is initialized.
 */
public abstract class LayoutIds {
    public static int layoutId;
    static {
        layoutId = 2131558440;
    }

}
