/*
 * Exposes the app's shake animation resource id as a static field, set when the class loads.
 */
package resource;

import menutouch.resto.R;

public abstract class AnimIds {
    public static int shake;
    static {
        shake = R.anim.shake;
    }

}
