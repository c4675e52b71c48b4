// Stand-in for the constant class AlignContent of Google's flexbox library (com.google.android:flexbox),
// which is not served here. Only the constant the app uses.
package com.google.android.flexbox;

public final class AlignContent {
    public static final int FLEX_START = 0;

    private AlignContent() {
    }
}
