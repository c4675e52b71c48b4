// Stand-in for the constant class FlexWrap of Google's flexbox library (com.google.android:flexbox),
// which is not served here. Only the constant the app uses.
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
