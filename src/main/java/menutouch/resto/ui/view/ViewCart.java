/*
 * A slide-in cart panel that holds the current Order, shows its lines with one CartLinesView per
 * OrderLineGroup, and sends a cloned order to a PrintReceiptTask. addOrderLine and removeOrderLine
 * keep currentOrder, the orderViews map, the shared product counters and the totals in step.
 * sendOrder sets the sending flag and shows a blocking layer, and that state lasts until
 * onSendSucceeded or onSendFailed calls stopSending. After a successful send the order goes into
 * ordersHistory, and a configured countdown can disable the send button. copyOrderFrom carries the
 * lines, the history list and any remaining countdown over from another cart.
 */
package menutouch.resto.ui.view;

import resource.LayoutIds;
import resource.StringIds;
import resource.ViewIds;

import app.common.AppMessages;
import app.common.Setting;
import app.common.ThemeColors;

import app.menu.view2.CartLinesView;
import app.menu.view2.MultilingualText;
import app.menu.view2.ProductCounterView;
import app.menu.view2.SelectionListener;

import app.model.AppPreferences;
import app.model.AppUtils;
import app.model.License;
import app.model.Order;
import app.model.OrderLine;
import app.model.OrderLineGroup;
import app.model.Product;

import app.sync.PrintReceiptTask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.widget.ButtonCart;
import menutouch.resto.ui.widget.ButtonMultilingual;
import menutouch.resto.ui.widget.SelectableButton;
import menutouch.resto.ui.widget.TextViewMultilingual;

public class ViewCart extends LinearLayout implements SelectionListener {
    /**
     * Maps each OrderLineGroup to its CartLinesView. Because it is a TreeMap, iteration follows
     * the groups' sort order, and addOrderLine relies on that when it rebuilds itemsContainer.
     */
    protected Map orderViews;
    /**
     * Made visible while an order is being sent. Its touch listener swallows every event so the
     * cart cannot be edited mid-send.
     */
    protected LinearLayout blockingLayout;
    protected LinearLayout overlayLayout;
    protected RelativeLayout leftPanel;
    protected RelativeLayout titlePanel;
    protected TextViewMultilingual titleView;
    protected TextViewMultilingual statusView;
    protected LinearLayout priceLayout;
    protected LinearLayout summaryLayout;
    protected ImageView closeButton;

    protected RelativeLayout bottomBar;
    protected EditText noteInput;
    protected ButtonMultilingual sendButton;
    protected ButtonMultilingual clearButton;
    protected ButtonMultilingual cancelButton;

    protected TextViewMultilingual countdownView;
    protected CountDownTimer countDownTimer;

    protected LinearLayout itemsContainer;
    protected ScrollView scrollView;

    protected TextViewMultilingual emptyMessageView;
    protected TextViewMultilingual totalPriceView;

    /**
     * True from sendOrder until stopSending. While it is set, addOrderLine, removeOrderLine and a
     * second send do nothing.
     */
    protected boolean sending = false;
    /**
     * Set on the timer's first tick and cleared by resetCountdownView. refreshButtons reads it to
     * decide whether the send button stays disabled.
     */
    protected boolean countdownActive = false;
    protected MainView parentView;
    protected Order currentOrder;
    /**
     * Orders that were sent successfully. After copyOrderFrom, this field refers to the same list
     * object as the other cart's field.
     */
    protected List ordersHistory;
    protected ButtonCart buttonCart;
    /**
     * Remaining delay from the latest tick, or 0 when no countdown runs. Another cart reads it
     * through copyOrderFrom so it can resume the countdown.
     */
    protected long commandDelayRemainMillis = 0;
    /**
     * These texts are parsed once, when the class is first loaded, from strings read through
     * Main.instance. Main.instance must therefore already be set by then.
     */
    protected final static MultilingualText hintText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.hint_note)));
    protected final static MultilingualText limitReachedMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.cartTooMany)));
    protected final static MultilingualText sentMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.commandSent)));
    protected final static MultilingualText offlineMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.noProductOffline)));
    protected final static MultilingualText busyMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.cartSendingMessage)));
    protected final static MultilingualText countdownSuffix = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.cmd_delay)));

    /**
     * Ends the sending state and brings the status line back. Both outcome callbacks call it
     * first.
     */
    public void stopSending() {
        this.sending = false;
        blockingLayout.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * The error code selects the text shown in the status line and in the toast. The code is also
     * passed on to parentView when one is set.
     */
    public void onSendFailed(final int errorCode) {
        stopSending();
        statusView.setTextMultilingual(AppMessages.getText(errorCode));
        Toast.makeText(getContext(), AppMessages.getText(errorCode).getTitle(), Toast.LENGTH_SHORT).show();
        if (parentView != null) {
            parentView.setPrintStatus(errorCode);
        }
    }

    public void onSendSucceeded() {
        stopSending();
        statusView.setTextMultilingual(sentMessage);
        Toast.makeText(getContext(), sentMessage.getTitle(), Toast.LENGTH_SHORT).show();
        // This check must come before clearOrder, because allPaid reads orderViews and clearOrder
        // empties it. The setting is in minutes, so a value of 2 starts a 120000 ms countdown.
        if (!allPaid() && Setting.getSetting(Setting.cartCommandDelayMinuteKey).getIntValue() > 0) {
            startCountdown(Setting.getSetting(Setting.cartCommandDelayMinuteKey).getIntValue() * 60000L);
        }
        if (parentView != null) {
            // This passes AppMessages.lastErrorCode, not a fixed success value.
            parentView.setPrintStatus(AppMessages.lastErrorCode);
        }
        // The sent order is added to history before clearOrder replaces currentOrder with a new
        // Order.
        this.ordersHistory.add(currentOrder);
        removeExpiredHistory();
        clearOrder();
        // The panel hides one second later, so the sent message is visible briefly before the
        // slide-out.
        new Handler().postDelayed(this::hideWithAnimation, 1000);
    }

    public void sendOrder() {
        // With no products loaded, nothing is sent. The user only gets an offline toast.
        if (!Product.hasAnyProduct()) {
            Toast.makeText(getContext(), offlineMessage.getTitle(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!sending) {
            sending = true;
            blockingLayout.setVisibility(View.VISIBLE);
            statusView.setText("");
            statusView.setVisibility(View.GONE);
            // Table name, guest count, note and close time are written onto currentOrder before it
            // is cloned, so the clone carries them.
            currentOrder.setTableName(AppPreferences.getStringPref("TABLE_NUMBER", ""));
            currentOrder.setGuestCount(AppPreferences.getIntPref("NB_PERSON", 1));
            currentOrder.setComment(noteInput.getText().toString());
            currentOrder.setClosedAt(new Date());
            // The task receives the result of clone(), not currentOrder itself. A repeated tap
            // while sending is set skips this whole block.
            Order order = currentOrder.clone();
            new PrintReceiptTask(this, order).execute();
        }
    }

    /**
     * Only resets the view when a timer was ever created. Without one, the countdown view and send
     * button are left as they are.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            resetCountdownView();
        }
    }

    /**
     * Rebuilds this cart from another cart's order. Every copied unit goes through addOrderLine,
     * so the sending guard, expiry, limit check and counters all apply. If the limit is reached,
     * some units are silently dropped.
     */
    public void copyOrderFrom(final ViewCart otherCart) {
        clearOrder();
        for (OrderLineGroup group : (Iterable<OrderLineGroup>) otherCart.getCurrentOrder().getSortedGroups()) {
            for (OrderLine line : (List<OrderLine>) group.getLines()) {
                // Lines whose product has no ProductCounterView instance are skipped entirely.
                if (ProductCounterView.hasInstances(line.getProductId())) {
                    OrderLine clone = line.copy();
                    clone.clearQuantity();
                    // The copy starts at zero quantity and is added once per unit. For example, a
                    // line of quantity 3 leads to three addOrderLine calls.
                    for (int i = 0; i < line.getQuantity(); i++) {
                        this.addOrderLine(clone);
                    }
                }
            }
        }
        this.ordersHistory = otherCart.getListOrdersHistory();

        // The countdown resumes only when the delay setting is still positive and the other cart
        // has time left. It is posted to the UI thread because startCountdown creates the timer
        // and touches views.
        if (Setting.getSetting(Setting.cartCommandDelayMinuteKey).getIntValue() > 0 && otherCart.getCommandDelayRemainMillis() > 0) {
            Main.instance.runOnUiThread(() -> resumeCountdown(otherCart));
        }
    }

    /**
     * Each group view follows the visible flag directly. The total-price layout additionally needs
     * cartShowPriceKey to be 1.
     */
    public void setPriceVisibility(final boolean visible) {
        for (CartLinesView linesView : (Collection<CartLinesView>) orderViews.values()) {
            linesView.setPricesVisible(visible);
        }
        this.priceLayout.setVisibility(visible && Setting.getSetting(Setting.cartShowPriceKey).getIntValue() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Disables the send button at once. Any earlier timer is cancelled so only one countdown runs,
     * and it ticks every 1000 ms until onFinish resets the view.
     */
    public void startCountdown(final long millisInFuture) {
        countdownView.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.6f);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownActive = true;
                // Whole minutes and seconds, for example 90000 ms shows as 01:30.
                String strDate = String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60);
                countdownView.setText(strDate + " " + countdownSuffix.getTitle());
                commandDelayRemainMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                resetCountdownView();
            }
        }.start();
    }

    /**
     * Re-applies the current language to every text in the panel and refreshes each group view.
     */
    public void resetAllViews() {
        titleView.updateLanguage();
        statusView.updateLanguage();
        countdownView.updateLanguage();
        noteInput.setHint(hintText.getTitle());
        sendButton.updateText();
        clearButton.updateText();
        cancelButton.updateText();
        emptyMessageView.updateLanguage();
        for (CartLinesView linesView : (Collection<CartLinesView>) orderViews.values()) {
            linesView.refresh();
        }
    }

    /**
     * Updates the total, the item count on the cart button when one is attached, and the button
     * states.
     */
    public void refreshTotals() {
        totalPriceView.setText(AppUtils.formatPriceWithCurrency(currentOrder.getTotalPrice()));
        if (buttonCart != null) {
            buttonCart.setCount(currentOrder.getItemCount());
        }
        refreshButtons();
    }

    @Override
    public void setButtonSelectionTrueForView(View objectView) {
    }

    public void onOrderChanged() {
    }

    @Override
    public void onItemSelected(SelectableButton item) {
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    /**
     * The order of steps matters. First comes the sending guard, then expiry, which may clear the
     * whole order, then the limit check against the possibly cleared order, and only then the
     * addition.
     */
    public void addOrderLine(OrderLine itemToAdd) {
        if (isSending()) {
            return;
        }
        expireOldOrder();

        if (exceedsLimit(itemToAdd)) {
            return;
        }
        OrderLine newLine = currentOrder.addLine(itemToAdd);
        OrderLineGroup group = currentOrder.getGroup(newLine.getName());
        // When a group appears for the first time, its view is created and the container is
        // rebuilt from the map. This places the new group at its sorted position rather than at
        // the end.
        if (orderViews.get(group) == null) {
            CartLinesView linesView = new CartLinesView(getContext(), group, this);
            orderViews.put(group, linesView);
            itemsContainer.removeAllViews();
            for (CartLinesView linesViewOld : (Collection<CartLinesView>) orderViews.values()) {
                itemsContainer.addView(linesViewOld);
            }
        }
        ((CartLinesView) orderViews.get(group)).addOrUpdateLine(newLine);
        refreshTotals();
        // Keeps the per-product counters shown elsewhere in step with the cart.
        ProductCounterView.incrementAll(newLine.getProductId());
    }

    protected void applyTheme() {
        leftPanel.setBackground(ThemeColors.createDefaultGradient());
        titlePanel.setBackground(ThemeColors.createDefaultGradient());
        summaryLayout.setBackground(ThemeColors.createDefaultGradient());
        priceLayout.setBackground(ThemeColors.createDefaultGradient());
        sendButton.setBackgroundTintList(ColorStateList.valueOf(ThemeColors.dividerColor));
        sendButton.setTextColor(ThemeColors.textSelectedColor);
    }

    /**
     * The bottom bar only appears when the order has items. The send button stays disabled during
     * a countdown unless every line is on a locked page.
     */
    public void refreshButtons() {
        if (currentOrder.getItemCount() > 0) {
            bottomBar.setVisibility(VISIBLE);
            if (countdownActive && !allPaid()) {
                sendButton.setEnabled(false);
                sendButton.setAlpha(0.6f);
            } else {
                sendButton.setEnabled(true);
                sendButton.setAlpha(1f);
            }
        } else {
            bottomBar.setVisibility(GONE);
        }
        // The price block needs three things: the setting equal to 1, a positive total, and the
        // SHOW_PRICE preference. A zero total hides it even when prices are enabled.
        if (Setting.getSetting(Setting.cartShowPriceKey).getIntValue() == 1
        && currentOrder.getTotalPrice() > 0 && AppPreferences.getBooleanPref("SHOW_PRICE", true)) {
            priceLayout.setVisibility(VISIBLE);
        } else {
            priceLayout.setVisibility(View.GONE);
        }
    }

    public void expireOldOrder() {
        // Orders last modified more than 120 minutes ago are discarded
        int orderAgeMinutes = (int)(new Date().getTime() / 60000L) - (int)(currentOrder.getLastModified().getTime() / 60000L);
        if (orderAgeMinutes > 120) {
            clearOrder();
        }
    }

    /**
     * Besides answering, it shows a busy toast whenever sending is true. Callers rely on that to
     * tell the user why their tap was ignored.
     */
    public boolean isSending() {
        if (this.sending) {
            Toast.makeText(Main.instance, busyMessage.getTitle(), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Lines on locked pages are never limited. For others, the cap is cartMaxItemQuantityKey times
     * the guest count, so a setting of 3 with 4 guests refuses a new line once 12 priced items are
     * already in the order.
     */
    public boolean exceedsLimit(OrderLine itemToAdd) {
        final int nbPeople = AppPreferences.getIntPref("NB_PERSON", 1);
        if (!itemToAdd.getPage().isLocked()
        && (currentOrder.getPricedCount() >= (Setting.getSetting(Setting.cartMaxItemQuantityKey).getIntValue() * nbPeople))) {
            Toast.makeText(Main.instance, limitReachedMessage.getTitle(), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    protected void removeExpiredHistory() {
        // Timed-out orders are collected first and removed afterwards, because removing from the
        // list while iterating it would throw a ConcurrentModificationException.
        List inactiveOrders = new ArrayList();
        for (Order order : (List<Order>) ordersHistory) {
            if (order.isTimedOut()) {
                inactiveOrders.add(order);
            }
        }
        for (Order old : (List<Order>) inactiveOrders) {
            ordersHistory.remove(old);
        }
        // The history button is shown only while history holds at least one order.
        clearButton.setVisibility(ordersHistory.isEmpty() ? GONE : VISIBLE);
    }

    public void clearOrder() {
        for (CartLinesView linesView : (Collection<CartLinesView>) orderViews.values()) {
            linesView.clearLines();
        }
        itemsContainer.removeAllViews();
        orderViews.clear();
        // Counters are reset from the old order's lines, so this must run before currentOrder is
        // replaced.
        for (OrderLineGroup group : (Iterable<OrderLineGroup>) currentOrder.getSortedGroups()) {
            for (OrderLine line : (List<OrderLine>) group.getLines()) {
                ProductCounterView.resetCounts(line.getProductId());
            }
        }
        currentOrder = new Order();
        refreshTotals();
        statusView.setText("");
        statusView.setVisibility(View.GONE);
        noteInput.setText("");
    }

    public void removeOrderLine(OrderLine triggerLine) {
        if (isSending()) {
            return;
        }
        // Lines with zero or negative quantity are ignored.
        if (triggerLine.getQuantity() <= 0) {
            return;
        }
        // The group and its view are looked up before removeLine runs. When the group's view
        // becomes empty, it is dropped from both the map and the container.
        OrderLineGroup matchingGroup = currentOrder.getGroup(triggerLine.getName());
        CartLinesView linesView = (CartLinesView) orderViews.get(matchingGroup);
        OrderLine removedLine = currentOrder.removeLine(triggerLine);
        linesView.removeLine(removedLine);
        if (linesView.isEmpty()) {
            orderViews.remove(matchingGroup);
            itemsContainer.removeView(linesView);
        }
        refreshTotals();
        ProductCounterView.decrementAll(removedLine.getProductId());
    }

    private static void noOpDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * When License.isPremium() is true, only a toast appears and no dialog is shown. Otherwise the
     * dialog lists the history. Its close button does nothing beyond dismissing, and its clear
     * button empties ordersHistory.
     */
    protected void showClearDialog() {
        if (License.isPremium()) {
            Toast.makeText(getContext(), License.defaultPrice.getTitle(), Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.receipt_history))).getTitle());
        OrderHistoryView historyView = new OrderHistoryView(getContext(), ordersHistory);
        builder.setView(historyView);
        builder.setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.button_close_dialog))).getTitle(), (dialog, which) -> ViewCart.noOpDialogClick(dialog, which));
        builder.setNeutralButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.button_clear))).getTitle(), (dialog, which) -> clearOrderHistory(dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Restarts the countdown from the time the other cart had left.
     */
    private void resumeCountdown(final ViewCart otherCart) {
        startCountdown(otherCart.getCommandDelayRemainMillis());
    }

    /**
     * Returns the send button and countdown state to idle. Both onFinish and cancelCountdown call
     * it.
     */
    private void resetCountdownView() {
        countdownView.setText("");
        countdownView.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        sendButton.setAlpha(1f);
        countdownActive = false;
        commandDelayRemainMillis = 0;
    }

    public void initViews(AttributeSet attrs) {
        // The order, map and history are created before inflation, because the refresh calls at
        // the end of this method read them.
        orderViews = new TreeMap();
        currentOrder = new Order();
        ordersHistory = new ArrayList();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.view_cart, this);

        leftPanel = view.findViewById(ViewIds.cart_left_panel);
        titlePanel = view.findViewById(ViewIds.cart_title_panel);
        titleView = view.findViewById(ViewIds.cart_title);
        statusView = view.findViewById(ViewIds.cart_status);
        countdownView = view.findViewById(ViewIds.cart_countdown);
        noteInput = view.findViewById(ViewIds.cart_note);
        bottomBar = view.findViewById(ViewIds.cart_bottom_bar);

        closeButton = view.findViewById(ViewIds.cart_close_button);
        clearButton = view.findViewById(ViewIds.cart_clear_button);
        sendButton = view.findViewById(ViewIds.cart_send_button);
        cancelButton = view.findViewById(ViewIds.cart_cancel_button);

        itemsContainer = view.findViewById(ViewIds.cart_items_container);
        scrollView = view.findViewById(ViewIds.cart_scroll);

        summaryLayout = view.findViewById(ViewIds.cart_summary);
        priceLayout = view.findViewById(ViewIds.cart_price_layout);

        emptyMessageView = view.findViewById(ViewIds.cart_empty_message);
        totalPriceView = view.findViewById(ViewIds.cart_total_price);

        overlayLayout = view.findViewById(ViewIds.cart_overlay);
        blockingLayout = view.findViewById(ViewIds.cart_blocking);

        android.view.ViewGroup.LayoutParams leftPanelParams = leftPanel.getLayoutParams();
        // The left panel takes 40 percent of the screen width. For example, a 1280-pixel-wide
        // screen gives 512 pixels.
        leftPanelParams.width = ViewHelper.getScreenSizes().getWidth() * 40 / 100;
        leftPanel.setLayoutParams(leftPanelParams);

        closeButton.setOnClickListener(v -> closeOnClick(v));
        blockingLayout.setOnTouchListener((v, event) -> consumeTouch(v, event));
        blockingLayout.setOnClickListener(v -> ignoreClick(v));
        // Tapping the overlay starts the hide animation. It returns false, so the event is not
        // consumed.
        overlayLayout.setOnTouchListener((v, event) -> hideOnTouch(v, event));
        // Touches on the panel itself are consumed, so they are not handled as overlay taps.
        leftPanel.setOnTouchListener((v, event) -> consumeTouchOnPanel(v, event));
        blockingLayout.setOnTouchListener((v, event) -> consumeTouchOnBlock(v, event));
        blockingLayout.setVisibility(View.GONE);

        noteInput.setHint(hintText.getTitle());
        noteInput.setOnFocusChangeListener(new ViewHelper.FocusHideListener());
        ViewHelper.setupKeyboardDismiss(leftPanel);

        // The send button and note field exist only when printing is enabled. The note also needs
        // cartAddCommentKey to be 1.
        if (Setting.getSetting(Setting.cartPrintKey).getIntValue() == 1) {
            sendButton.setVisibility(VISIBLE);
            if (Setting.getSetting(Setting.cartAddCommentKey).getIntValue() == 1) {
                noteInput.setVisibility(VISIBLE);
            } else {
                noteInput.setVisibility(GONE);
            }
            sendButton.setOnTouchListener((v, event) -> handleSendTouch(v, event));
        } else {
            sendButton.setVisibility(GONE);
            noteInput.setVisibility(GONE);
        }

        clearButton.setOnTouchListener((v, event) -> handleClearTouch(v, event));
        cancelButton.setOnTouchListener((v, event) -> handleCancelTouch(v, event));

        countdownView.setVisibility(View.GONE);

        // These start-up refreshes run after all views are bound. refreshTotals and
        // setPriceVisibility depend on the bound views and on currentOrder.
        applyTheme();
        refreshTotals();
        onOrderChanged();
        setPriceVisibility(AppPreferences.getBooleanPref("SHOW_PRICE", true)
        );
    }

    private static void ignoreClick(final View v) {
    }

    private static boolean consumeTouch(final View v, final MotionEvent event) {
        return true;
    }

    private void closeOnClick(final View v) {
        hideWithAnimation();
    }

    private boolean hideOnTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideWithAnimation();
        }
        return false;
    }

    private static boolean consumeTouchOnPanel(final View v, final MotionEvent event) {
        return true;
    }

    private static boolean consumeTouchOnBlock(final View v, final MotionEvent event) {
        return true;
    }

    private boolean handleSendTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // With the print lock on, a tap opens the unlock-code view aimed at PRINT_ORDER
            // instead of sending. In both cases the touch is consumed.
            if (Setting.getSetting(Setting.cartPrintLockKey).getIntValue() == 1) {
                parentView.unlockCodeView.show(MainView.ViewTarget.PRINT_ORDER);
            } else {
                sendOrder();
            }
        }
        return true;
    }

    private boolean handleClearTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showClearDialog();
        }
        return true;
    }

    private boolean handleCancelTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clearOrder();
        }
        return true;
    }

    private void clearOrderHistory(final DialogInterface dialog, final int which) {
        ordersHistory.clear();
    }

    /**
     * Returns true only when every line in every shown group is on a locked page. An empty cart
     * has no groups, so it counts as all paid.
     */
    protected boolean allPaid() {
        for (OrderLineGroup group : (Set<OrderLineGroup>) orderViews.keySet()) {
            for (OrderLine line : (List<OrderLine>) group.getLines()) {
                if (!line.getPage().isLocked()) {
                    return false;
                }
            }
        }
        return true;
    }

    public ViewCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public long getCommandDelayRemainMillis() {
        return commandDelayRemainMillis;
    }

    /**
     * Builds a new flat list of the lines of every shown group, in the map's group order.
     */
    public List<OrderLine> getListOrder() {
        List<OrderLine> list = new ArrayList<>();
        for (OrderLineGroup group : (Set<OrderLineGroup>) orderViews.keySet()) {
            list.addAll(group.getLines());
        }
        return list;
    }

    /**
     * Returns the live history list, not a copy.
     */
    public List<Order> getListOrdersHistory() {
        return ordersHistory;
    }

    public void setButtonCart(ButtonCart buttonCart) {
        this.buttonCart = buttonCart;
    }

    /**
     * Slides the panel right by its own width over 300 ms. Visibility is set to GONE at once and
     * again when the animation ends.
     */
    public void hideWithAnimation() {
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
        setVisibility(View.GONE);
    }

    public void showWithAnimation() {
        // Showing an already visible panel does nothing, so the expiry checks and the animation
        // run only on a real open.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        // Stale orders and timed-out history are cleaned up, and the list scrolls to the top,
        // before the panel becomes visible.
        expireOldOrder();
        removeExpiredHistory();
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        refreshButtons();
        setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        startAnimation(animation);
    }

    public void setParentView(MainView parentView) {
        this.parentView = parentView;
    }
}
