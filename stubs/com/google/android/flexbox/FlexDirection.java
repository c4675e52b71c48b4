// Stand-in for the constant class FlexDirection of Google's flexbox library (com.google.android:flexbox),
// which is not served here. Only the constant the app uses.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
