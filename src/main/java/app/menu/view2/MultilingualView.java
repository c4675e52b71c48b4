/*
 * Common text operations for views showing a MultilingualText, so callers can set text, colour,
 * typeface and size uniformly.
 */
package app.menu.view2;

import android.graphics.Typeface;

public interface MultilingualView {
   public void setText(CharSequence sequence);

   public MultilingualText getTextMultilingual();

   public void setTextMultilingual(MultilingualText multilingual);

   public void setTextColor(int color);

   public void setTypeface(Typeface typeface, int style);

   public void setTextSize(float size);
}
