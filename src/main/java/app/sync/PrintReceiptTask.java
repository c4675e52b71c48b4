/*
 * Prints an order as one receipt per printer in the background. Each entry of Product.products
 * carries a printer's host, port, paper, charset, font and header/footer settings, and receives
 * only the order groups linked to it. printAll filters the groups, builds ESC/POS formatted text
 * with buildReceipt, sends it over TCP with sendToPrinter, and publishes progress that is shown as
 * toasts. printedCount, successCount and lastStatus are written on the background thread and read
 * by handleResult on the UI thread to tell the cart view whether sending succeeded.
 */
package app.sync;

import resource.StringIds;

import app.common.AppActions;
import app.common.AppMessages;
import app.common.CurrencyInfo;
import app.common.Setting;

import app.menu.view2.MultilingualText;

import app.model.AppUtils;
import app.model.Order;
import app.model.OrderLine;
import app.model.OrderLineGroup;
import app.model.Product;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import escpos.EscPosCharset;
import escpos.EscPosPrinter;
import escpos.TcpConnection;

import java.net.InetAddress;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.ViewCart;

public class PrintReceiptTask extends AsyncTask<Void, Integer, Void> {

    protected final int maxLength = 8, indent = 2;
    protected ViewCart cartView;
    protected Order order;
    /**
     * Built when the task is constructed, from string resources read through Main.instance;
     * receipts print getDefaultText of these labels.
     */
    protected MultilingualText tableLabel = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.tableLabel))),
            totalLabel = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.totalLabel))),
            guestCountLabel = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.guestCountLabel))),
            titleLabel = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.printingLabel))),
            separator = new MultilingualText(MultilingualText.parseFields(" (Menu), (Menu Set)"));
    /**
     * printedCount counts printers that received at least one group, and successCount those whose
     * send returned AppMessages.lastErrorCode. lastStatus keeps the most recent failing status, or
     * 10 when there is no local network.
     */
    protected int printedCount, successCount, lastStatus;

    public PrintReceiptTask(ViewCart cartView, Order order){
        this.cartView = cartView;
        this.order = order;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return printAll(voids);
    }

    protected Void printAll(Void... voids){

        printedCount = 0;
        successCount = 0;

        // Without a local network nothing is built or sent, and both counters stay at zero.
        if(!AppActions.isLocalNetworkAvailable()){
            lastStatus = 10;
            return null;
        }

        for(Product product : Product.products){

            List orders = filterOrders(product);

            if(!orders.isEmpty()){

                printedCount ++;
                // The id is narrowed to int for the progress values; onProgressUpdate compares it
                // against each product's id to find the printer name.
                publishProgress(printedCount, (int) product.getId());

                String chunk = buildReceipt(orders, product);

                int status = sendToPrinter(product, chunk);

                if(status == AppMessages.lastErrorCode)
                    successCount ++;
                else
                    lastStatus = status;
            }
        }

        return null;
    }
    /**
     * Lines use the [L], [C] and [R] alignment prefixes and the <b>, <u> and <font> tags that
     * EscPosPrinter.printFormattedText reads. The receipt runs: optional header, table name in big
     * font, optional guest count, date with printer name, dashes, each group with its sorted
     * lines, total, optional comment, optional footer, then blank lines.
     */
    private String buildReceipt(List orders, Product product) {

        StringBuilder b = new StringBuilder();
        float total = 0;

        if(!TextUtils.isEmpty(product.getHeader())){
            b.append("[C]" + product.getHeader() + "\n");
        }

        b.append("[C]" + bigFont(tableLabel.getDefaultText() + " " + this.order.getTableName()) + "\n\n");

        // The guest count appears only when the cart setting's integer value is 1 and the order
        // has more than zero guests.
        if(Setting.getSetting(Setting.cartShowNbPersonKey).getIntValue() == 1 && this.order.getGuestCount() > 0){
            b.append("[C]" + guestCountLabel.getDefaultText() + ": " + bold(String.valueOf(this.order.getGuestCount())) + "\n");
        }

        b.append("[L]" + AppUtils.formatDateTime(new Date()) + "[R]" + product.getDisplayName() + "\n");
        b.append("[C]--------------------------------\n");

        for (OrderLineGroup group : (List<OrderLineGroup>) orders){
            String header = "\n[C]" + tallIfEnabled(bold(underline(group.getTitle().getDefaultText())), product) + "\n";
            b.append(header);
            List items = group.getLines();
            // Sorts in place, by title, the list returned by getLines.
            Collections.sort((List<OrderLine>) items, (item1, item2) -> compareItems(item1, item2));
            for (OrderLine item : (List<OrderLine>) items){
                String line = "[L]" + tallIfEnabled(quantityText(item) + " " + bold(itemName(item)), product) + "[R]" + tallIfEnabled(formatPrice(item), product) + "\n";
                b.append(line);
                // Adds quantity times getTotal, so a line with quantity 2 and total 3.5 adds 7.0;
                // the price printed on each line comes from getAmount instead.
                total = total + (item.getQuantity() * item.getTotal());
                // Only configurable lines print their localized details, each cast to String and
                // indented by three spaces.
                if(item.isConfigurable())
                    for(Object detail : item.getLocalizedDetails()){
                        String desc = "[L]" + tallIfEnabled("   " + ((String) detail).replaceAll(" +", " "), product) + "\n";
                        b.append(desc);
                    }
            }
        }

        b.append("[C]--------------------------------\n");
        // The total is labelled with the currency code from CurrencyInfo and formatted by
        // AppUtils.formatNumber.
        String totalAccounts = "[R]" + tallIfEnabled(bold(totalLabel.getDefaultText() + " " + CurrencyInfo.currencyCode + ": " + AppUtils.formatNumber(total)), product) + "\n\n";
        b.append(totalAccounts);

        if(!TextUtils.isEmpty(this.order.getComment())){
            b.append("\n");
            b.append("[C]--------------------------------\n");
            String comment = "[C]" + tallIfEnabled(bold(this.order.getComment().trim().replaceAll(" +", " ")), product) + "\n\n";
            b.append(comment);
        }

        if(!TextUtils.isEmpty(product.getFooter())){
            b.append("[C]\n" + product.getFooter() + "\n");
        }

        b.append("[C]\n \n \n");

        // Accents are removed from the whole text, tags included, so "Entrée" prints as "Entree".
        return stripAccents(b.toString());
    }
    /**
     * String.compareTo orders by character code, so case matters: "Zucchini" sorts before "apple".
     */
    private static int compareItems(OrderLine item1, OrderLine item2){
        return item1.getTitle().getDefaultText().compareTo(item2.getTitle().getDefaultText());
    }
    private String bold(String text){
        return "<b>" + text + "</b>";
    }
    private String underline(String text){
        return "<u>" + text + "</u>";
    }
    private String bigFont(String text){
        return "<font size='big'>" + text + "</font>";
    }
    /**
     * The tall font is applied only when product.isTallFont() is true.
     */
    private String tallIfEnabled(String text, Product product){ return product.isTallFont() ? "<font size='tall'>" + text + "</font>" : text; }
    private String formatPrice(OrderLine line){
        return AppUtils.formatNumber(line.getAmount());
    }
    private String quantityText(OrderLine line){
        // Pads small quantities with one leading space: 5 gives " 5" and 12 gives "12".
        return (line.getQuantity() < 9 ? " " : "") + line.getQuantity();
    }
    private String itemName(OrderLine line){
        // Uses the label when it is non-empty, otherwise the title. Runs of spaces
        // collapse to one and the result is upper-cased.
        return (!TextUtils.isEmpty(line.getLabel()) ? line.getLabel() : line.getTitle().getDefaultText()).replaceAll(" +", " ").toUpperCase();
    }

    /**
     * A group is included when the product links its category id or reserves its page id. The order
     * from getSortedGroups is kept.
     */
    private List filterOrders(Product product){

        List result = new ArrayList();

        for(OrderLineGroup group : (List<OrderLineGroup>) order.getSortedGroups()){
            if(product.containsLinked(group.getCategoryId()) || product.containsReserved(group.getPageId()))
                result.add(group);
        }

        return result;
    }

    /**
     * Every outcome is recorded on the product through setStatus before returning.
     */
    private int sendToPrinter(Product product, String text){

        // Starts at AppMessages.lastErrorCode, which printAll counts as success; only the catch
        // block changes it.
        int result = AppMessages.lastErrorCode;
        EscPosPrinter printer = null;

        try {

            // A non-null last argument is passed only when the charset name is non-empty and the
            // charset id is positive.
            EscPosCharset charset = !TextUtils.isEmpty(product.getCharsetName()) && product.getCharsetId() > 0 ? new EscPosCharset(product.getCharsetName(), product.getCharsetId()) : null;
            printer = new EscPosPrinter(new TcpConnection(product.getHost(), product.getPort(), 8000), 200, product.getPaperWidth(), product.getCharsPerLine(), charset);
            printer.printFormattedText(text);
            printer.disconnect();
        }
        catch (Exception e ){

            AppMessages.reportError(e);

            // The printer is still null when building the connection or the printer threw, so the
            // disconnect is guarded.
            if(printer != null ) printer.disconnect();

            // 21: printing failed, 22: printer host not reachable
            result = 21;

            try {
                // A lookup or probe error is ignored and leaves the result at 21.
                InetAddress address = InetAddress.getByName(product.getHost());
                // Waits at most 2000 ms for the host to answer.
                boolean reachable = address.isReachable(2000);
                if(!reachable)
                    result = 22;
            }
            catch (Exception ex){}
        }

        product.setStatus(result);

        return result;
    }

    private static String stripAccents(String original) {
        // NFD splits each accented letter into its base letter and combining marks, and the
        // pattern then deletes those marks.
        String n = Normalizer.normalize(original, Normalizer.Form.NFD);
        return Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(n).replaceAll("");
    }

    @Override
    protected void onPreExecute() {

    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        // The denominator is the size of Product.products, not the number of printers given
        // groups, so with five printers and two receiving groups the toasts read 1/5 and 2/5.
        for(Product product : Product.products){
            if(product.getId() == progress[1]){

                String title = titleLabel.getTitle() + " : " + progress[0] + "/" + Product.products.size() + " (" + product.getDisplayName() + ")";
                Toast.makeText(Main.instance, title, Toast.LENGTH_SHORT).show();

                break;
            }
        }

    }
    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    /**
     * No local network gives 10. Otherwise every printer that took a group must have printed;
     * when no printer took any group nothing was sent, which gives 25.
     */
    protected void handleResult(Void result){

        if(lastStatus == 10)
            cartView.onSendFailed(10);
        else if(printedCount > 0 && successCount == printedCount)
            cartView.onSendSucceeded();
        else
            cartView.onSendFailed(printedCount > 0 ? 21 : 25);
    }
}
