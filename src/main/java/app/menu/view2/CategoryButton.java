/*
 * Shows one category as a selectable cell in a list. The constructor inflates the layout, adds a
 * SelectionBorderView to the border container, binds the title and applies the first style.
 * updateStyle switches the border arrow, the font weight, the underline or background and the text
 * colour according to the selected flag inherited from ListItemButton, and refresh re-reads the
 * title text in nameView. Settings are read on each call, so a changed setting shows the next time
 * the style is updated.
 */
package app.menu.view2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.common.Setting;
import app.common.TextStyles;
import app.common.ThemeColors;
import app.model.Item;
import app.menu.view.ContentView;
import resource.LayoutIds;
import resource.ViewIds;
import menutouch.resto.ui.widget.ListButton;
import menutouch.resto.ui.widget.ListItemButton;
import menutouch.resto.ui.widget.TextViewMultilingual;

/**
 * A CategoryButton is a cell in the categories menu. It displays the category name and selection state.
 */
public class CategoryButton extends ListItemButton {
   /**
    * Names longer than six lines are cut with an ellipsis at the end; the value is shared by every
    * instance.
    */
   protected static int maxLines = 6;
   protected Item category;
   protected ContentView viewCategory;
   protected View rootView;
   protected LinearLayout contentLayout;
   protected LinearLayout borderContainer;
   protected TextViewMultilingual nameView;
   protected SelectionBorderView borderView;

   /**
    * Each button builds its own pair of gradients, and updateStyle uses them only when the
    * underline setting is off.
    */
   protected GradientDrawable normalBackground = ThemeColors.createDefaultGradient();
   protected GradientDrawable selectedBackground = ThemeColors.createSideGradient();

   public CategoryButton(Context context, Item category, ListButton listButton) {
      super(context, listButton);
      this.category = category;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rootView = inflater.inflate(LayoutIds.category_button, this);
      contentLayout = rootView.findViewById(ViewIds.category_content);
      borderContainer = rootView.findViewById(ViewIds.category_border);
      nameView = rootView.findViewById(ViewIds.category_name);

      // The border starts unselected; updateStyle sets its real state a few lines later.
      borderView = new SelectionBorderView(context, false);
      borderContainer.addView(borderView);

      // Binding and styling use the views found above, so they must run after the lookups.
      bindText();
      updateStyle();

      nameView.setEllipsize(TextUtils.TruncateAt.END);
      nameView.setMaxLines(maxLines);
      // Caps are only switched on here; any mode other than 1 leaves the inflated default.
      applyCapsSetting();
   }

   @Override
   public void refresh() {
      nameView.updateText();
   }

   @Override
   public void updateStyle() {
      int textColor;
      // The selected state keeps the current typeface but makes it bold, while the unselected
      // state resets to the shared TextStyles typeface.
      if (selected) {
         textColor = ThemeColors.textColor;
         borderView.setSelectedBorder(true);
         // setSelectedBorder only stores the flag, so this invalidate is what makes the arrow
         // appear.
         borderView.invalidate();
         nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);

         // With the underline setting at 1, the selected name is underlined in divider colour and
         // the content background is not touched; otherwise only the background swaps and the text
         // colour stays ThemeColors.textColor.
         if (Setting.getSetting(Setting.textButtonSelectedUnderlineKey).getIntValue() == 1) {
            textColor = ThemeColors.dividerColor;
            nameView.setUnderlined(true);
         } else {
            contentLayout.setBackground(selectedBackground);
         }

      } else {
         textColor = ThemeColors.textColor;
         borderView.setSelectedBorder(false);
         borderView.invalidate();
         nameView.setTypeface(TextStyles.typeface, Typeface.NORMAL);

         if (Setting.getSetting(Setting.textButtonSelectedUnderlineKey).getIntValue() == 1) {
            nameView.setUnderlined(false);
         } else {
            contentLayout.setBackground(normalBackground);
         }
      }

      nameView.setTextColor(textColor);
   }

   @Override
   public boolean equals(Object item) {
      if (this == item) return true;
      if (!(item instanceof CategoryButton)) return false;
      CategoryButton other = (CategoryButton) item;
      // Two buttons are equal when their categories report the same id, even if they are distinct
      // views.
      if (category.getId() != other.getCategory().getId()) return false;

      return true;
   }

   protected void applyCapsSetting() {
      int mode = Setting.getSetting(Setting.textButtonUppercaseKey).getIntValue();
      if (mode == 1) {
         nameView.setAllCaps(true);
      }
   }

   public void bindText() {
      nameView.setTextMultilingual(category.getTitle());
   }

   public Item getCategory() {
      return category;
   }

   public ContentView getViewCategory() {
      return viewCategory;
   }

   public void setViewCategory(ContentView viewCategory) {
      this.viewCategory = viewCategory;
   }
}
