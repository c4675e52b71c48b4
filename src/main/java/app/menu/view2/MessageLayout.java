/*
 * Holds a MultilingualText in a centered, italic HTML text view, and refresh re-renders that text.
 */
package app.menu.view2;

import app.common.TextStyles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import menutouch.resto.ui.widget.TextViewMultilingualHTML;

/**
 * A single centered line of multilingual HTML text.
 */
public class MessageLayout extends LinearLayout {
    protected TextViewMultilingualHTML messageText;

    /**
     * Leaves messageText unset. ProductInfoLayout uses this constructor, inflates its own views
     * and overrides refresh.
     */
    public MessageLayout(Context context) {
        super(context);
    }

    public void refresh() {
        this.messageText.refreshText();
    }

    public MessageLayout(Context context, MultilingualText multilingualText) {
        super(context);
        this.messageText = new TextViewMultilingualHTML(context);
        this.messageText.setTextMultilingual(multilingualText);
        // Full width, so the text's own center gravity centers each line within the layout.
        this.messageText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.messageText.setTypeface(TextStyles.defaultTypeface, Typeface.ITALIC);
        this.messageText.setGravity(Gravity.CENTER);
        setGravity(Gravity.CENTER);
        addView(this.messageText);
    }
}
