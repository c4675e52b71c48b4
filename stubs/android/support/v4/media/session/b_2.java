// Stand-in for a decompiler artefact: the obfuscated helper class that app.crashes.RolloutsListener
// calls as b_2.a(Object) on the value its provider returns, just before "throw null". No library
// serves it; it only has to take the value.
package android.support.v4.media.session;

public class b_2 {

    public static void a(Object value) {
    }
}
