package app.menu.view2;

import app.common.TextStyles;

import android.content.Context;
import android.widget.LinearLayout;

import menutouch.resto.ui.widget.TextViewMultilingualHTML;

/**
 * A single centered line of multilingual HTML text. Typeface style 2 is italic, and the layout
 * params -1 and -2 mean MATCH_PARENT and WRAP_CONTENT.
 */
public class MessageLayout extends LinearLayout {
    protected TextViewMultilingualHTML messageText;

    /**
     * Leaves messageText null, so any subclass using this constructor must override refresh.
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
        this.messageText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.messageText.setTypeface(TextStyles.defaultTypeface, 2);
        this.messageText.setGravity(17);
        setGravity(17);
        addView(this.messageText);
    }
}
