/*
 * Exposes the app's boolean resource id as a static field, set when the class loads.
 */
package resource;

import menutouch.resto.R;

public abstract class BoolIds {
    public static int landscape_only;
    static {
        landscape_only = R.bool.landscape_only;
    }

}
