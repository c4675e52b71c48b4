/*
 * Shows one menu page as a rounded, selectable button in the page list. A touch down on the inner
 * ButtonMultilingual calls the inherited notifyClick when the page is not yet selected.
 * updateStyle maps the inherited selected flag and the underline setting to a colour, an underline
 * and a background. refresh re-reads the page text, and equality goes by page id.
 */
package app.menu.view2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import app.common.Setting;
import app.common.ThemeColors;
import app.menu.view.PageView;
import app.model.MenuSection;
import resource.LayoutIds;
import resource.ViewIds;
import menutouch.resto.ui.widget.ButtonMultilingual;
import menutouch.resto.ui.widget.ListButton;
import menutouch.resto.ui.widget.ListItemButton;

/**
 * A PageButton is a cell in the page menu. It displays the page name and selection state.
 */
public class PageButton extends ListItemButton {
   public static int spacing = 20;
   protected PageView viewPage;
   protected ButtonMultilingual button;
   protected MenuSection page;

   /**
    * Each button owns its two rounded gradients, which are used only when the underline setting is
    * off.
    */
   protected GradientDrawable normalBackground = ThemeColors.createRoundedGradient();
   protected GradientDrawable selectedBackground = ThemeColors.createRoundedAltGradient();

   public PageButton(Context context, MenuSection page, ListButton listButton) {
      super(context, listButton);
      this.page = page;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View contentView = inflater.inflate(LayoutIds.page_button, this);

      button = contentView.findViewById(ViewIds.page_button_text);

      // Touches on the inner button, not on this cell, drive selection.
      button.setOnTouchListener((view, motionEvent) -> {
         return PageButton.this.handleTouch(view, motionEvent);
      });

      // The constructor binds the page text first, then applies the initial style and finally the
      // caps setting.
      button.setTextMultilingual(page.getText());
      updateStyle();
      applyCapsSetting();
   }

   private boolean handleTouch(View view, MotionEvent motionEvent) {
      // A touch down is consumed even on an already selected page, so a second tap changes
      // nothing; all other actions return false.
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
         if (!selected) {
            notifyClick();
         }

         return true;
      }

      return false;
   }

   @Override
   public void refresh() {
      button.updateText();
   }

   /**
    * When textButtonSelectedUnderlineKey is 1, the selected page is underlined in divider colour,
    * and both states drop the background. Otherwise the rounded gradients switch.
    * The setting is read on every call.
    */
   @Override
   public void updateStyle() {
      int textColor;
      if (selected) {
         // The plain selected state uses textSelectedColor, which underline mode replaces with
         // dividerColor; unselected text uses borderColor in both modes.
         textColor = ThemeColors.textSelectedColor;
         if (Setting.getSetting(Setting.textButtonSelectedUnderlineKey).getIntValue() == 1) {
            textColor = ThemeColors.dividerColor;
            button.setUnderline(true);
            button.setBackground(null);
         } else {
            button.setBackground(selectedBackground);
         }
      } else {
         textColor = ThemeColors.borderColor;
         if (Setting.getSetting(Setting.textButtonSelectedUnderlineKey).getIntValue() == 1) {
            button.setUnderline(false);
            button.setBackground(null);
         } else {
            button.setBackground(normalBackground);
         }
      }

      button.setTextColor(textColor);
   }

   @Override
   public boolean equals(Object item) {
      if (this == item) return true;
      if (!(item instanceof PageButton)) return false;
      PageButton other = (PageButton) item;
      // Buttons match when their pages report the same id, whatever the view instance.
      if (other.getPage().getId() != getPage().getId()) return false;

      return true;
   }

   protected void applyCapsSetting() {
      int mode = Setting.getSetting(Setting.textButtonUppercaseKey).getIntValue();
      if (mode == 1) {
         // Only enables caps; any mode other than 1 leaves the button as inflated.
         button.setAllCaps(true);
      }
   }

   public MenuSection getPage() {
      return page;
   }

   public PageView getViewPage() {
      return viewPage;
   }

   public void setViewPage(PageView viewPage) {
      this.viewPage = viewPage;
   }
}
