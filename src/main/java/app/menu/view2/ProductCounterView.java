/*
 * Turns a product line into a tap target that adds it to the cart and shows a count badge. A touch
 * down adds an empty clone straight to the cart when the product has no choices and no sub lines.
 * Otherwise showDialog builds a confirmation dialog with the product's own view and one
 * SuggestionChoiceGroupView per sub line. The static instancesByKey registry groups counters by
 * product id, so resetCounts, incrementAll and decrementAll update every badge for one product at
 * once. updateConfirmButton enables the dialog's positive button only while the main item and any
 * flagged extras are complete.
 */
package app.menu.view2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.OrderItem;
import app.model.OrderLine;
import resource.DimenRes;
import resource.LayoutIds;
import resource.StringIds;
import resource.ViewIds;
import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.ViewHelper;
import menutouch.resto.ui.widget.TextViewMultilingual;

public class ProductCounterView extends LinearLayout {
   /**
    * Read when the class loads, so Main.instance must already exist the first time this class is
    * used.
    */
   private static final int paddingTop = (int) Main.instance.getResources().getDimension(DimenRes.dialog_padding_top);
   public static Map instancesByKey = new HashMap();
   protected OrderLine product;
   protected OrderLine selectedItem;
   protected int count = 0;
   protected TextViewMultilingual countLabel;
   protected boolean hasModifiers;
   protected List items = new ArrayList();
   protected List extras = new ArrayList();
   protected AlertDialog dialog;

   public ProductCounterView(Context context, OrderLine product) {
      super(context);

      // Each new counter joins the list for its product id, and that list is created when the id
      // is first seen.
      if (instancesByKey.get(product.getProductId()) == null) {
         instancesByKey.put(product.getProductId(), new ArrayList());
      }

      ((List) instancesByKey.get(product.getProductId())).add(this);

      this.product = product;
      this.hasModifiers = product.hasChoices();

      // Only standalone products contribute their sub lines as candidate extras.
      if (product.isStandalone()) {
         items.addAll(product.getSubLines());
      }

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(LayoutIds.product_counter, this);
      countLabel = view.findViewById(ViewIds.counter_label);
      // The badge starts hidden because count starts at 0.
      countLabel.setVisibility(View.INVISIBLE);

      setOnTouchListener((view1, motionEvent) -> {
         return ProductCounterView.this.handleTouch(product, view1, motionEvent);
      });
   }

   public static void resetCounts(String productId) {
      if (instancesByKey.get(productId) != null) {
         for (ProductCounterView counter : (List<ProductCounterView>) instancesByKey.get(productId)) {
            counter.reset();
         }
      }
   }

   /**
    * Walks every counter registered for the id; an unknown id does nothing.
    */
   public static void decrementAll(String productId) {
      if (instancesByKey.get(productId) != null) {
         for (ProductCounterView counter : (List<ProductCounterView>) instancesByKey.get(productId)) {
            counter.decrement();
         }
      }
   }

   public static boolean hasInstances(String productId) {
      // True only when at least one counter has been registered for the id.
      return instancesByKey.get(productId) != null && !((List) instancesByKey.get(productId)).isEmpty();
   }

   public static void incrementAll(String productId) {
      if (instancesByKey.get(productId) != null) {
         for (ProductCounterView counter : (List<ProductCounterView>) instancesByKey.get(productId)) {
            counter.increment();
         }
      }
   }

   private void addToCart(OrderLine product) {
      Main.mainView.getViewCart().addOrderLine(product);

      // Only extras whose flag is true go to the cart, and they follow the main line.
      for (OrderItem extraItem : (List<OrderItem>) extras) {
         if (extraItem.getFlag()) {
            Main.mainView.getViewCart().addOrderLine(extraItem);
         }
      }
   }

   private boolean handleTouch(OrderLine product, View view, MotionEvent motionEvent) {

      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
         // The direct add happens only when there are no choices and no sub lines; the method
         // returns false in both cases, so the gesture is never consumed.
         if (!hasModifiers && items.isEmpty()) {
            addToCart(product.cloneEmpty());
         } else {
            showDialog();
         }
      }

      return false;
   }

   /**
    * The label text is left unchanged and only hidden.
    */
   public void reset() {
      count = 0;
      countLabel.setVisibility(View.INVISIBLE);
   }

   public void decrement() {
      // count can go below zero, and updateCountLabel hides the badge for any value up to 0: a
      // count of 1 drops to 0 and hides it, then -1 keeps it hidden.
      --count;
      updateCountLabel();
   }

   public void increment() {
      ++count;
      updateCountLabel();
   }

   public synchronized void showDialog() {
      // Each opening makes a fresh clone and fresh extras, so choices from an earlier dialog do
      // not carry over; each extra also loses its header before it is shown.
      selectedItem = product.cloneEmpty();
      extras = new ArrayList();

      for (OrderItem item : (List<OrderItem>) items) {
         OrderItem extraItem = item.cloneEmpty();
         extraItem.clearHeader();
         extras.add(extraItem);
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(Main.instance);

      // The dialog gets a title only when the product has choices.
      if (hasModifiers) {
         builder.setTitle(selectedItem.getTitle().getTitle());
      }

      LinearLayout layout = ViewHelper.createColumn(getContext(), 0);
      layout.setPadding(0, paddingTop, 0, 0);
      layout.addView(selectedItem.createView(getContext(), this));

      if (!extras.isEmpty()) {
         for (OrderItem extraItem : (List<OrderItem>) extras) {
            layout.addView(new SuggestionChoiceGroupView(getContext(), extraItem, this, true));
         }
      }

      ScrollView scrollView = new ScrollView(Main.instance);
      LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      scrollView.setLayoutParams(scrollLayoutParams);
      scrollView.addView(layout);

      builder.setView(scrollView);

      // Button labels come from comma-separated string resources, parsed by language position and
      // resolved with getTitle.
      builder.setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.dialog_positive))).getTitle(), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            // Adds the item edited in this dialog, followed by the flagged extras.
            ProductCounterView.this.addToCart(selectedItem);
         }
      });

      builder.setNegativeButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.dialog_negative))).getTitle(), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
         }
      });

      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            // Clearing selectedItem on dismiss makes a later updateConfirmButton skip the main
            // item check.
            ProductCounterView.this.selectedItem = null;
         }
      });

      dialog = builder.create();
      dialog.show();

      // This must follow show, because AlertDialog creates its buttons only when the dialog is
      // created and getButton returns null before then.
      updateConfirmButton();
   }

   protected void updateCountLabel() {
      countLabel.setText(String.valueOf(count));
      countLabel.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
   }

   public void updateConfirmButton() {
      // The button starts enabled and is disabled at the first unmet requirement: an incomplete
      // main item, an extra whose flag is unset, or a flagged extra that is incomplete. An extra
      // whose flag is false never blocks.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

      if (selectedItem != null && !selectedItem.isComplete()) {
         dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
      } else {
         for (OrderItem item : (List<OrderItem>) extras) {
            if (item.getFlag() == null || item.getFlag() && !item.isComplete()) {
               dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
               break;
            }
         }
      }
   }
}
