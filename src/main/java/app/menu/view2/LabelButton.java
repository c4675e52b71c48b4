/*
 * A fixed-size text button that carries an arbitrary payload object. A tap on the inner text view
 * reports this button to the SelectionListener, which can read the payload through getObject. The
 * width defaults to 45dp and the height is always 45dp.
 */
package app.menu.view2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.menu.view.SelectionListener;
import app.model.AppUtils;
import resource.LayoutIds;
import resource.ViewIds;

public class LabelButton extends LinearLayout {
   private static final int defaultWidth = AppUtils.dpToPixels(45);
   private static final int height = AppUtils.dpToPixels(45);
   protected Object object;
   protected TextView textView;
   protected SelectionListener listener;

   public LabelButton(Context context, String text, Object object, SelectionListener listener) {
      this(context, text, object, listener, defaultWidth);
   }

   /**
    * The listener is not checked here, so a null listener passed to the constructor fails on the
    * first tap.
    */
   protected void notifyClick() {
      listener.onItemSelected(this);
   }

   public Object getObject() {
      return object;
   }

   public LabelButton(Context context, String text, Object object, SelectionListener listener, int width) {
      super(context);
      this.object = object;
      this.listener = listener;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(LayoutIds.label_button, this);

      textView = view.findViewById(ViewIds.label_text);
      textView.setText(text);

      // The size goes on the text view rather than on this layout, so the text view alone is width
      // by 45dp.
      LayoutParams textLp = new LayoutParams(width, height);
      textView.setLayoutParams(textLp);

      // The click listener sits on the text view, so only taps on the text count.
      textView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            notifyClick();
         }
      });
   }
}
