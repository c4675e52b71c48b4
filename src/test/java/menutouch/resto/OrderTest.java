package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import app.model.Order;
import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.OrderHistoryView;
import resource.ViewIds;

/** J12-J16: compose, send to the printer stand-in, history, table and guests, unlock code; from the start. */
public class OrderTest extends OrderTestBase {

    @Test
    public void composeOrderInTheCart() {
        startActivated();
        // The menu page is opened first so the product counters tapped below belong to the shown
        // menu.
        press(viewWithText(Main.mainView, "La carte"));
        tapProduct("102");                          // Salade César: no options, straight in
        tapProduct("101");                          // Entrecôte: cooking, and fries suggested
        AlertDialog dialog = dialog();
        // The cooking group is required, so the add button is disabled until a cooking is chosen.
        assertFalse(addButton(dialog).isEnabled());
        click(dialog.getWindow().getDecorView(), "A point");
        assertFalse(addButton(dialog).isEnabled()); // the suggestion is not answered yet
        click(dialog.getWindow().getDecorView(), "Frites maison (4.00 €)");
        add(dialog);
        openCart();
        List<String> texts = visibleTexts(cart());
        assertTrue(texts.toString(), texts.containsAll(List.of("Salade César", "Entrecôte", "- Cuisson: A point", "Frites maison")));
        // Worked: the salad costs 9.50, as the next step shows, so the entrecôte with its fries
        // comes to 32.00 - 9.50 = 22.50.
        assertEquals("32.00 €", text(ViewIds.cart_total_price));

        View salad = lineView("102");
        press(salad.findViewById(ViewIds.cart_line_increase));      // +
        // One more salad adds 9.50: 32.00 + 9.50 = 41.50.
        assertEquals("41.50 €", text(ViewIds.cart_total_price));
        press(salad.findViewById(ViewIds.cart_line_decrease));      // -
        // Two decreases take the salad from 2 to 0, so its line leaves the cart and the entrecôte
        // with its fries makes the 2 remaining items.
        press(salad.findViewById(ViewIds.cart_line_decrease));
        assertEquals(2, cart().getCurrentOrder().getItemCount());
        assertEquals("22.50 €", text(ViewIds.cart_total_price));

        ((EditText) view(ViewIds.cart_note)).setText("Sans sel");
        // The note outlives closing and reopening the cart.
        view(ViewIds.cart_close_button).performClick();
        openCart();
        assertEquals("Sans sel", text(ViewIds.cart_note));
    }

    @Test
    public void sendThroughTheCodeToThePrinter() throws Exception {
        // The replacement turns the print lock on in the sample data, so sending asks for the code
        // first.
        startWith("CART_PRINT_LOCK==0", "CART_PRINT_LOCK==1");
        wifi(true);
        order("101", "Saignant", "Non merci");
        tapProduct("103");
        openCart();
        ((EditText) view(ViewIds.cart_note)).setText("Sans sel");
        press(view(ViewIds.cart_send_button));
        assertTrue(view(ViewIds.unlock_code_view).isShown());
        // Nothing is printed while the keypad waits for the code.
        assertTrue(printer.getReceipts().isEmpty());
        typeCode("1234");
        waitSent();
        String receipt = receipt(1);
        // Worked: the 25.50 total with an 18.50 entrecôte leaves 7.00 for the soup.
        assertTrue(receipt, receipt.contains("Cuisine") && receipt.contains("1 ENTRECOTE") && receipt.contains("- SAIGNANT")
                && receipt.contains("1 SOUPE") && receipt.contains("Total EUR: 25.50") && receipt.contains("Sans sel"));
        assertEquals(1, cart().getListOrdersHistory().size());
        // After a successful send the order moves to the history, and the cart starts empty with
        // its note cleared.
        assertEquals(0, cart().getCurrentOrder().getItemCount());
        assertEquals("", text(ViewIds.cart_note));
    }

    @Test
    public void historyShowsSentOrdersAndClears() {
        startActivated();
        wifi(true);
        tapProduct("102");
        openCart();
        press(view(ViewIds.cart_send_button));
        waitSent();
        view(ViewIds.cart_close_button).performClick();
        openCart();
        // With a sent order in the history, the clear button opens the history dialog.
        press(view(ViewIds.cart_clear_button));
        AlertDialog dialog = dialog();
        View history = dialog.getWindow().getDecorView();
        ((ExpandableListView) history.findViewById(ViewIds.expandable_list)).expandGroup(0);
        // This is the same always-true wait that click runs after each click, used here before the
        // expanded rows are read.
        waitFor(() -> true);
        List<String> texts = visibleTexts(history);
        assertTrue(texts.toString(), texts.containsAll(List.of("9.50 €", "Salade César", "Commandes envoyées")));
        // "Effacer" empties the history, and after the cart is reopened the clear button is no
        // longer shown.
        click(history, "Effacer");
        assertTrue(cart().getListOrdersHistory().isEmpty());
        view(ViewIds.cart_close_button).performClick();
        openCart();
        assertFalse(view(ViewIds.cart_clear_button).isShown());
    }

    /** J14: an afternoon order's time in the history reads as afternoon. */
    @Test
    public void historyTimeIsTwentyFourHour() {
        startActivated();
        Order order = new Order();
        Calendar closed = Calendar.getInstance();
        closed.set(Calendar.HOUR_OF_DAY, 14);
        closed.set(Calendar.MINUTE, 5);
        closed.set(Calendar.SECOND, 9);
        order.setClosedAt(closed.getTime());
        // The history view is built directly on one order, and its adapter's header view for group
        // 0 is read without any list layout.
        ExpandableListView list = new OrderHistoryView(Main.instance, List.of(order)).findViewById(ViewIds.expandable_list);
        View header = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        // 14:05:09 proves the hour is shown as 14 rather than a 12-hour 02.
        assertEquals("14:05:09", ((TextView) header.findViewById(ViewIds.order_time)).getText().toString());
    }

    @Test
    public void tableAndGuestsThroughTheCodeArePrinted() throws Exception {
        // The replacement turns the table lock on, so the table button asks for the code.
        startWith("CART_TABLE_LOCK==0", "CART_TABLE_LOCK==1");
        wifi(true);
        press(view(ViewIds.table_button));
        typeCode("1234");
        View tables = view(ViewIds.select_table_view);
        assertTrue(tables.isShown());
        // Choosing the area lists its tables, and picking one closes the picker and shows the
        // number on the main view.
        click(tables, "Terrasse");
        assertTrue(visibleTexts(tables).toString(), visibleTexts(tables).containsAll(List.of("E1", "E2")));
        click(tables, "E2");
        assertFalse(tables.isShown());
        assertEquals("E2", text(ViewIds.table_number));
        press(view(ViewIds.nb_person_button));      // unlocked a moment ago: no code asked
        click(view(ViewIds.select_nb_person_view), "3");
        assertEquals("3", text(ViewIds.nb_person));

        tapProduct("102");
        openCart();
        press(view(ViewIds.cart_send_button));
        String receipt = receipt(1);
        // The receipt carries the chosen table and the number of guests with the order line.
        assertTrue(receipt, receipt.contains("Table E2") && receipt.contains("Couverts: 3") && receipt.contains("1 CESAR"));
    }

    @Test
    public void keypadOpensOnlyWithTheRightCode() {
        startActivated();
        press(view(ViewIds.settings_button));
        View keypad = view(ViewIds.unlock_code_view);
        assertTrue(keypad.isShown());
        // Three digits check nothing yet; the fourth digit typed below makes 4321, the wrong code.
        typeCode("432");
        viewWithText(keypad, "1").performClick();       // the fourth digit checks the code: the error flashes
        assertTrue(view(ViewIds.unlockErrorLayout).isShown());
        // The error shows as the code field's hint, and the keypad stays open over the closed
        // settings.
        assertEquals("Code incorrect", ((TextView) view(ViewIds.unlockCodeText)).getHint().toString());
        assertTrue(keypad.isShown());
        assertFalse(view(ViewIds.settings_view).isShown());
        // A fresh four-digit entry right after the error is accepted and opens the settings.
        typeCode("1234");
        assertFalse(keypad.isShown());
        assertTrue(view(ViewIds.settings_view).isShown());
    }
}
