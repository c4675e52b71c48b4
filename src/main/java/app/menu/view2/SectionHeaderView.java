/*
 * Draws a section title as italic multilingual HTML on the first theme gradient color, with a
 * space appended to the text.
 */
package app.menu.view2;

import app.common.TextStyles;
import app.common.ThemeColors;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import menutouch.resto.ui.widget.TextViewMultilingualHTML;

public class SectionHeaderView extends LinearLayout {
    protected TextViewMultilingualHTML headerText;
    protected LinearLayout headerLayout;

    public SectionHeaderView(Context context, MultilingualText multilingualText) {
        super(context);
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.item_section_header, this);
        this.headerLayout = inflate.findViewById(ViewIds.section_header_layout);
        this.headerText = inflate.findViewById(ViewIds.section_header_text);
        // The text with the appended space is what is shown, and refreshText re-renders that text.
        this.headerText.setTextMultilingual(multilingualText.appendSuffix(" "));
        this.headerText.setTypeface(TextStyles.defaultTypeface, Typeface.ITALIC);
        applyBackground();
    }

    /**
     * Protected so a subclass can choose another background. It is called from the constructor
     * after the views are set.
     */
    protected void applyBackground() {
        this.headerLayout.setBackgroundColor(ThemeColors.gradientColors[0]);
    }

    public void refreshText() {
        this.headerText.refreshText();
    }
}
