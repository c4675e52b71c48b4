/*
 * Shows a language flag in a horizontal list and keeps its own selected flag in step with that
 * list. A touch down on an unselected button calls select, which tells the ListButtonsLanguage
 * first and then redraws. markSelected and deselect change only the local state and the
 * background. The flag gets the selected background drawable while selected and no background
 * otherwise.
 */
package app.menu.view2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.common.Language;
import app.model.AppUtils;
import resource.CodeConstants;
import resource.LayoutIds;
import menutouch.resto.ui.view.ViewHelper;
import menutouch.resto.ui.widget.ListButtonsLanguage;

/**
 * A LanguageButton is a cell in the buttons menu. It displays the language flag and selection state.
 */
public class LanguageButton extends LinearLayout {
   /**
    * margin is applied as raw pixels on the left side only, while padding is converted from 2dp.
    */
   public static int margin = 15;
   public static int padding = AppUtils.dpToPixels(2);
   protected Language language;
   protected boolean selected;
   protected ImageView flagView;
   protected ListButtonsLanguage languageList;

   public LanguageButton(Context context, Language language, ListButtonsLanguage languageList) {
      super(context);
      this.language = language;
      this.languageList = languageList;

      LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      params.setMargins(margin, 0, 0, 0);
      setLayoutParams(params);

      flagView = new ImageView(context);
      flagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
      flagView.setPadding(padding, padding, padding, padding);
      addView(flagView);

      // The placeholder resource is shown in place of the flag image.
      ViewHelper.loadImageWithResource(flagView, language.getFlagImage(), CodeConstants.flag_placeholder);

      setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent motionEvent) {
            // A touch down is consumed even when the button is already selected, so a repeat tap
            // changes nothing; every other action returns false.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
               if (!selected) {
                  select();
               }

               return true;
            }
            return false;
         }
      });

      // An empty public hook that subclasses can override; it runs before the first background
      // update.
      onInitialized();
      updateBackground();
   }

   public void onInitialized() {

   }

   public void select() {
      // The list is told before the local flag changes.
      languageList.setSelectedButton(this);
      selected = true;
      updateBackground();
   }

   /**
    * Sets the selected look without notifying the list, unlike select.
    */
   public void markSelected() {
      selected = true;
      updateBackground();
   }

   public void deselect() {
      selected = false;
      updateBackground();
   }

   public void updateBackground() {
      if (selected) {
         flagView.setBackgroundResource(LayoutIds.language_selected_background);
      } else {
         flagView.setBackground(null);
      }
   }

   public Language getLanguage() {
      return language;
   }

}
