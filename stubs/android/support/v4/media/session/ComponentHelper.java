// Stand-in for the helper class that app.crashes.RolloutsListener calls as
// ComponentHelper.accept(Object) on the value its provider returns, just before "throw null". No
// library serves it; it only has to take the value.
package android.support.v4.media.session;

public class ComponentHelper {

    public static void accept(Object value) {
    }
}
