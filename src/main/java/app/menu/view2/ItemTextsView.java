/*
 * Lays out a title, a subtitle and a formatted price from the item_texts layout. The five-argument
 * constructor decides visibility: with hasSubtitle false, both title and subtitle are hidden and
 * only the price shows, which is what the two-argument constructor produces. setHighlighted
 * recolours all three views whether or not they are visible, and refresh re-reads only the title
 * text.
 */
package app.menu.view2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.common.ThemeColors;
import app.model.AppUtils;
import resource.LayoutIds;
import resource.ViewIds;
import menutouch.resto.ui.widget.TextViewMultilingual;

/**
 * This is used to display a multiLanguage object and its price. Constructed with
 * hasSubtitle = false, the title and the subtitle are hidden.
 */
public class ItemTextsView extends LinearLayout {

   /**
    * 60dp converted to pixels once, when the class loads.
    */
   protected static final int minWidth = AppUtils.dpToPixels(60);
   protected TextViewMultilingual titleView;
   protected TextViewMultilingual subtitleView;
   protected TextViewMultilingual valueView;

   public ItemTextsView(Context context, float value) {
      // Passes null text, which is never read because hasSubtitle is false and the title stays
      // hidden.
      this(context, null, value, false, false);
   }

   public void refresh() {
      titleView.updateText();
   }

   public void setHighlighted(boolean enabled) {
      if (enabled) {
         titleView.setTextColor(ThemeColors.textSelectedColor);
         subtitleView.setTextColor(ThemeColors.textSelectedColor);
         valueView.setTextColor(ThemeColors.textSelectedColor);
      } else {
         titleView.setTextColor(ThemeColors.textColor);
         subtitleView.setTextColor(ThemeColors.textColor);
         valueView.setTextColor(ThemeColors.textColor);
      }
   }

   public ItemTextsView(Context context, MultilingualText text, float value, boolean hasSubtitle, boolean addMinWidth) {
      super(context);
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View contentView = inflater.inflate(LayoutIds.item_texts, this);
      titleView = contentView.findViewById(ViewIds.item_title);
      subtitleView = contentView.findViewById(ViewIds.item_subtitle);
      valueView = contentView.findViewById(ViewIds.item_value);

      if (hasSubtitle) {
         // The subtitle is made visible but gets no text here.
         titleView.setTextMultilingual(text);
         subtitleView.setVisibility(VISIBLE);
      } else {
         titleView.setVisibility(GONE);
         subtitleView.setVisibility(GONE);
      }

      // The price is formatted with its currency once, during construction.
      valueView.setText(AppUtils.formatPriceWithCurrency(value));

      // Applies only to the price view, giving it a width of at least 60dp.
      if (addMinWidth) {
         valueView.setMinWidth(minWidth);
      }
   }
}
