/*
 * Each test starts from the activated sample account, or from data edited with startWith, and acts
 * through the OrderTestBase helpers: it taps product counters, clicks texts in the options dialog
 * and presses cart buttons. It then checks both the order model, through cart().getCurrentOrder()
 * and the history list, and the texts the cart shows. The last two tests also build Order and
 * ProductLine objects directly. The line helper at the end reads lines across the sorted groups,
 * so its index counts only the lines of one product.
 */
package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.menu.view2.CheckboxChoiceView;
import app.model.Group;
import app.model.MenuSection;
import app.model.Order;
import app.model.OrderItem;
import app.model.OrderLine;
import app.model.OrderLineGroup;
import app.model.Product2;
import app.model.ProductItem;
import app.model.ProductLine;
import resource.ViewIds;

/** The rules the order jobs rest on: options, line merging and totals, the item limit, history expiry, send failures. */
public class OrderRulesTest extends OrderTestBase {

    @Test
    public void optionGroupsEnforceMinMaxAndRequiredChoices() {
        startActivated();
        // The add button starts enabled because every group of this product allows zero choices.
        tapProduct("105");                          // Tarte: 0 to 2 toppings, ice cream up to 2 times
        AlertDialog dialog = dialog();
        View options = dialog.getWindow().getDecorView();
        assertTrue(addButton(dialog).isEnabled());
        click(options, "Chantilly (0.50 €)", "Glace vanille (1.50 €)");
        assertTrue(addButton(dialog).isEnabled());
        // The text found is a child inside the choice row; the loop climbs the parents until it
        // reaches the CheckboxChoiceView that holds the row's increase button.
        View iceCream = viewWithText(options, "Glace vanille (1.50 €)");
        while (!(iceCream instanceof CheckboxChoiceView)) iceCream = (View) iceCream.getParent();
        // Raising the ice cream to 2 while the Chantilly is still ticked makes 3 toppings, one
        // over the maximum of 2.
        press(iceCream.findViewById(ViewIds.checkbox_choice_increase));
        assertFalse(addButton(dialog).isEnabled());  // 3 toppings
        assertTrue(visibleTexts(options).contains("2 choix au maximum"));
        // A second click unticks the Chantilly, which brings the count back to 2 and enables the
        // button again.
        click(options, "Chantilly (0.50 €)");
        assertTrue(addButton(dialog).isEnabled());
        add(dialog);
        OrderLine tart = line("105", 0);
        // The unticked Chantilly leaves no detail line; the ice cream shows once with its
        // multiplier.
        assertEquals(List.of("- Accompagnement: Glace vanille (1.50 €) x2"), tart.getDetails());
        // Worked: a total of 9.50 with two ice creams at 1.50 leaves 6.50 for the tart itself.
        assertEquals(9.5f, tart.getTotal(), 0.001f);

        tapProduct("101");                          // Entrecôte: one cooking required, fries suggested
        dialog = dialog();
        options = dialog.getWindow().getDecorView();
        // The button stays disabled until both the required cooking and the suggestion have an
        // answer.
        assertFalse(addButton(dialog).isEnabled());
        click(options, "Bien cuit");
        assertFalse(addButton(dialog).isEnabled());
        click(options, "Non merci");
        assertTrue(addButton(dialog).isEnabled());
        add(dialog);
        // The tart counts 1 and the entrecôte 1; "Non merci" adds no fries line.
        assertEquals(2, cart().getCurrentOrder().getItemCount());   // the declined fries stay out
    }

    @Test
    public void equalLinesMergeAndTotalsFollowOptionsAndFormats() {
        startActivated();
        order("104", "Verre 12cl (6.50 €)");
        order("104", "Verre 12cl (6.50 €)");
        order("104", "Bouteille 75cl (29.00 €)");
        order("101", "A point", "Non merci");
        order("101", "A point", "Non merci");
        order("101", "Saignant", "Non merci");
        // Lines with the same choices merge into one line whose quantity rises; a different format
        // or cooking opens a second line, which is index 1 here.
        assertEquals(2, line("104", 0).getQuantity());
        assertEquals(1, line("104", 1).getQuantity());
        assertEquals(2, line("101", 0).getQuantity());
        assertEquals(1, line("101", 1).getQuantity());
        assertEquals(6, cart().getCurrentOrder().getItemCount());
        openCart();
        assertEquals("97.50 €", text(ViewIds.cart_total_price));   // 2 x 6.50 + 29 + 3 x 18.50
        // The decrease acts on the first 104 line found in the cart, the two-glass line, so the
        // total drops by one glass: 97.50 - 6.50 = 91.00.
        press(lineView("104").findViewById(ViewIds.cart_line_decrease));
        assertEquals(1, line("104", 0).getQuantity());
        assertEquals("91.00 €", text(ViewIds.cart_total_price));
    }

    @Test
    public void itemLimitIsPerGuestAndSparesExemptCategories() {
        startActivated();                           // CART_MAX_ITEM_QUANTITY 10, wines exempt
        // The eleventh tap is refused: the count stops at 10 and a toast says why.
        for (int i = 0; i < 11; i++) tapProduct("103");
        assertEquals(10, cart().getCurrentOrder().getItemCount());
        assertEquals("Nombre maximal d'articles atteint", ShadowToast.getTextOfLatestToast());
        // The glass of wine is still added past the limit because its category is exempt, so the
        // count reaches 11.
        order("104", "Verre 12cl (6.50 €)");
        assertEquals(11, cart().getCurrentOrder().getItemCount());
        press(view(ViewIds.nb_person_button));
        // With 2 guests the limit no longer holds at 10, so one more soup goes in: 12.
        click(view(ViewIds.select_nb_person_view), "2");
        tapProduct("103");
        assertEquals(12, cart().getCurrentOrder().getItemCount());
    }

    @Test
    public void sentOrdersLeaveTheHistoryAfterItsPeriod() {
        startActivated();                           // CART_HISTORY_DURATION 120 minutes
        wifi(true);
        // Each product is sent as its own order, so two orders reach the history, in sending
        // order.
        for (String product : new String[] {"102", "103"}) {
            tapProduct(product);
            openCart();
            press(view(ViewIds.cart_send_button));
            waitSent();
        }
        List<Order> history = cart().getListOrdersHistory();
        Order first = history.get(0), second = history.get(1);
        // The first order ends exactly at the 120-minute period; the second is still one minute
        // inside it.
        first.setClosedAt(new Date(System.currentTimeMillis() - 120 * 60000L));
        second.setClosedAt(new Date(System.currentTimeMillis() - 119 * 60000L));
        // The history list fetched above is the one checked after the cart is closed and reopened,
        // so expired orders are removed from that list object itself.
        view(ViewIds.cart_close_button).performClick();
        openCart();
        assertEquals(List.of(second), history);
        // The clear button stays shown while the history still holds an order.
        assertTrue(view(ViewIds.cart_clear_button).isShown());
    }

    @Test
    public void failedSendsShowTheirStatusAndKeepTheOrder() throws Exception {
        startActivated();
        wifi(false);
        tapProduct("102");
        openCart();
        press(view(ViewIds.cart_send_button));
        waitSent();
        // With Wi-Fi down the send fails before printing; the status names the network, and the
        // cancel layout is offered.
        assertEquals("Réseau local indisponible", text(ViewIds.cart_status));
        assertTrue(view(ViewIds.print_cancel_layout).isShown());

        wifi(true);
        printer.stop();
        press(view(ViewIds.cart_send_button));
        // This waits on the status text, which this send fills with the print failure, rather than
        // on waitSent.
        waitFor(() -> !text(ViewIds.cart_status).isEmpty());
        assertEquals("L'impression a échoué", text(ViewIds.cart_status));
        // A failed send keeps the order in the cart and puts nothing in the history.
        assertEquals(1, cart().getCurrentOrder().getItemCount());
        assertTrue(cart().getListOrdersHistory().isEmpty());
    }

    @Test
    public void groupsGoToThePrintersTheDataRoutesThemTo() throws Exception {
        startWith("PRINTER_PAGE\n1||10\n1||11\n",                   // the kitchen takes the dishes, the bar the wines
                "PRINTER_CATEGORIE\n1||20\n2||21\n",
                "||Cuisine||72.0||||||||||0\n", "||Cuisine||72.0||||||||||0\n2||127.0.0.1||PRINTER_PORT||48||Bar||72.0||||||||||0\n");
        wifi(true);
        // The set menu's single choice is its only line, and the routing built above sends it to
        // no printer.
        order("60", "Salade César");                // a set menu: no printer takes it
        openCart();
        press(view(ViewIds.cart_send_button));
        waitSent();
        assertEquals("Imprimante indisponible", text(ViewIds.cart_status));
        assertEquals(1, cart().getCurrentOrder().getItemCount());
        assertTrue(cart().getListOrdersHistory().isEmpty());
        assertTrue(printer.getReceipts().isEmpty());

        // The cancel drops the unsent order, so the next two lines start a new one.
        press(view(ViewIds.cart_cancel_button));
        order("105", "Chantilly (0.50 €)");
        order("104", "Bouteille 75cl (29.00 €)");
        press(view(ViewIds.cart_send_button));
        // No receipt was printed for the refused menu, so these are receipts 1 and 2; which
        // printer printed first is not fixed, hence the swap below.
        String kitchen = receipt(1), bar = receipt(2);
        if (kitchen.contains("Bar")) { String first = kitchen; kitchen = bar; bar = first; }
        // The kitchen receipt holds only the tart and its option; the wine goes to the bar alone,
        // with the bar's own total of 29.00.
        assertTrue(kitchen, kitchen.contains("Cuisine") && kitchen.contains("1 TARTE") && kitchen.contains("- CHANTILLY (0.50)") && !kitchen.contains("BORDEAUX"));
        assertTrue(bar, bar.contains("Bar") && bar.contains("1 BORDEAUX") && bar.contains("Total EUR: 29.00") && !bar.contains("TARTE"));
        waitSent();
        assertEquals(1, cart().getListOrdersHistory().size());
    }

    @Test
    public void linesCopyCompareAndLeaveByEquality() {
        startActivated();
        // Section 1's first item is a set menu, and its ProductLine starts with no selections.
        ProductItem lunch = (ProductItem) ((MenuSection) MenuSection.sections.get(1)).getItems().get(0);
        ProductLine line = new ProductLine(lunch), other = new ProductLine(lunch);   // main course still to choose
        assertEquals(line, line.copy());
        // Filling group 1 with another product makes this line differ from the untouched one, so
        // equality depends on the selections.
        other.getSelections().put((Group) lunch.getGroups().get(1), new OrderItem((Product2) Product2.registry.get(103L)));
        assertNotEquals(line, other);                                                // another dessert

        Order order = new Order();
        Product2 soup = (Product2) Product2.registry.get(103L);
        // The second equal item merges into the stored line, which reaches quantity 2.
        OrderLine stored = order.addLine(new OrderItem(soup));
        order.addLine(new OrderItem(soup));
        // The removed item is a fresh object, so removal finds the line by equality; it lowers the
        // quantity to 1 and keeps the line in its group, looked up by name.
        order.removeLine(new OrderItem(soup));
        assertEquals(1, stored.getQuantity());
        assertEquals(List.of(stored), order.getGroup(stored.getName()).getLines());
    }

    @Test
    public void aClonedOrderIsTheSameOrderClosedAtTheSameTime() {
        Order order = new Order();
        order.setClosedAt(new Date());
        Order copy = order.clone();
        // The clone is equal to its source, and a closing time of now is inside the history
        // period, so the clone has not timed out.
        assertEquals(order, copy);
        assertFalse(copy.isTimedOut());
    }

    /** The n-th line (from 0) of a product in the current order, groups in their order. */
    private static OrderLine line(String productId, int n) {
        // Lines are gathered in sorted group order and filtered by product id; n counts only the
        // matching lines, so lines.get(n) throws when there are fewer than n + 1.
        List<OrderLine> lines = new ArrayList<>();
        for (Object group : cart().getCurrentOrder().getSortedGroups())
            for (Object line : ((OrderLineGroup) group).getLines())
                if (((OrderLine) line).getProductId().equals(productId)) lines.add((OrderLine) line);
        return lines.get(n);
    }
}
