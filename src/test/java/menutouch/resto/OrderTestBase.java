package menutouch.resto;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import app.menu.view2.OrderLineView;
import app.menu.view2.ProductCounterView;
import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.ViewCart;
import resource.ViewIds;

/** What the order tests share: taps, the dialogs, the sample data with other settings, Wi-Fi, receipts. */
public abstract class OrderTestBase extends AppTestBase {

    /** Clicks the shown views with these texts under root, in order. */
    protected static void click(View root, String... texts) {
        for (String text : texts) {
            TextView view = viewWithText(root, text);
            if (view == null) throw new AssertionError("no view shows " + text + " in " + visibleTexts(root));
            view.performClick();
            waitFor(() -> true);
        }
    }

    /** Starts with the sample account's data.csv edited: each pair is a text and what replaces it. */
    protected void startWith(String... replacements) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/backoffice/data/clients/2/data.csv")), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) data = data.replace(replacements[i], replacements[i + 1]);
        backOffice.setClientData("2", data);
        startActivated();
    }

    /** Makes Wi-Fi the connected, active network: the printers' local network. */
    protected static void wifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) Main.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    protected static ViewCart cart() {
        return Main.mainView.getViewCart();
    }

    protected static View view(int id) {
        return Main.mainView.findViewById(id);
    }

    protected static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the cart counter of a product (ITEM id, or MENU id). */
    protected static void tapProduct(String id) {
        press((View) ((List) ProductCounterView.instancesByKey.get(id)).get(0));
    }

    /** Taps the counter of a product with options, clicks the choices, then the dialog's add button. */
    protected static void order(String id, String... choices) {
        tapProduct(id);
        AlertDialog dialog = dialog();
        click(dialog.getWindow().getDecorView(), choices);
        add(dialog);
    }

    /** The options dialog's add button. */
    protected static void add(AlertDialog dialog) {
        addButton(dialog).performClick();
        waitFor(() -> true);
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static Button addButton(AlertDialog dialog) {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** The cart's line view of a product (the first one). */
    protected static View lineView(String productId) {
        return lineView(cart(), productId);
    }

    private static View lineView(View root, String productId) {
        if (root instanceof OrderLineView && ((OrderLineView) root).getOrderLine().getProductId().equals(productId)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = lineView(((ViewGroup) root).getChildAt(i), productId);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens the cart (its button) when it is closed. */
    protected static void openCart() {
        if (!cart().isShown()) press(view(ViewIds.button_cart));
    }

    /** Types a code on the shown keypad. */
    protected static void typeCode(String code) {
        for (char digit : code.toCharArray()) click(view(ViewIds.unlock_code_view), String.valueOf(digit));
    }

    /** Waits for the printer stand-in's receipt number n (from 1) and gives its text without the ESC/POS commands. */
    protected String receipt(int n) {
        waitFor(() -> printer.getReceipts().size() >= n);
        return new String(printer.getReceipts().get(n - 1), StandardCharsets.ISO_8859_1)
                .replaceAll("\u001B@|[\u001B\u001D][aE\\-!].", "");
    }

    /** Waits until the send started by the last tap finished: the cart stops blocking touches. */
    protected static void waitSent() {
        waitFor(() -> view(ViewIds.cart_blocking).getVisibility() == View.GONE);
    }
}
