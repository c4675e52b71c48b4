/*
 * Tests the settings panel, which opens behind a keypad code. Each test starts the app through
 * AppTestBase's helpers and reaches the panel with openSettings. openSettings presses the keys,
 * checks the panel shows and expands its four section rows, so later isShown and visibleTexts
 * checks can see every row. A test then clicks switches, boxes or buttons and checks the result:
 * the rebuilt first menu page, window flags, the home alias component state, stored preferences,
 * dialogs, toasts, started intents or the printer's receipts. The update flag in AppVersionCheck
 * is static, so it is reset after every test.
 */
package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.menu.view2.PageButton;
import app.menu.view2.ProductCounterView;
import app.model.AppPreferences;
import app.sync.AppVersionCheck;
import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.MainView;
import menutouch.resto.ui.view.ViewSettings;
import resource.StringIds;
import resource.ViewIds;

/** J17 (settings behind the unlock code) and J23 (update notice). */
public class SettingsTest extends AppTestBase {

    /**
     * AppVersionCheck keeps the flag in static state that outlives the activity, so an update
     * notice raised by one test would otherwise still show in the next test run in the same
     * process.
     */
    @After
    public void forgetUpdate() {
        AppVersionCheck.setUpdateRequired(false);
    }

    /** Settings button, then the sample data's code 1234 on the keypad; every section opened. */
    static View openSettings() {
        // Pressing the settings button shows the unlock keypad first, not the panel.
        press(Main.mainView.findViewById(ViewIds.settings_button));
        ViewGroup keys = Main.mainView.findViewById(ViewIds.unlockKeys);
        // split("") turns "1234" into "1", "2", "3", "4", pressed in that order; each key is found
        // by its label text among the keypad's children.
        for (String key : "1234".split(""))
            for (int i = 0; i < keys.getChildCount(); i++) {
                TextView label = keys.getChildAt(i).findViewById(ViewIds.label_text);
                // A digit with no matching key is skipped silently, so a wrong code or layout only
                // fails at the isShown assertion below.
                if (label.getText().toString().equals(key)) label.performClick();
            }
        View settings = Main.mainView.getViewSettings();
        assertTrue(settings.isShown());
        // Clicking each section row opens it; without this, the rows inside the sections stay
        // hidden and the visibleTexts and findViewById checks in the tests would miss them.
        for (int id : new int[] {ViewIds.settingsNetworkRow, ViewIds.settingsAdvancedRow, ViewIds.settingsSectionTwoRow, ViewIds.settingsPrintersRow})
            settings.findViewById(id).performClick();
        return settings;
    }

    /** The texts of the menu's first page (dishes with prices and counters). */
    static List<String> firstPageTexts() {
        // collect walks the whole view tree depth first, so index 0 is the first PageButton in
        // layout order.
        List<PageButton> buttons = new ArrayList<>();
        collect(Main.mainView, PageButton.class, buttons);
        // Pressing the page again each time rebuilds its content, so a call made after a switch
        // changes reflects the new setting.
        press(buttons.get(0));
        return visibleTexts(Main.mainView.findViewById(ViewIds.page_container));
    }

    static int homeAliasState() {
        // The tests read this as DISABLED before the back/home switch is turned on and as ENABLED
        // after it.
        return Main.instance.getPackageManager().getComponentEnabledSetting(Main.homeComponent);
    }

    /** J17: the info rows, and the price, screen and back/home switches. */
    @Test
    public void rowsAndSwitches() {
        Main main = startActivated();
        View settings = openSettings();
        List<String> texts = visibleTexts(settings);
        // Checks that the panel shows the client id "2" from registration, the account e-mail, and
        // the data version loaded from the sample data.
        assertTrue(texts.containsAll(List.of("2", EMAIL, "1.41", "2025-03-01 09:00:00")));
        // The account text must start with the device number 1 and contain this tablet's device
        // id.
        assertTrue(((TextView) settings.findViewById(ViewIds.settingsAccountText)).getText().toString().matches("1 .*" + DEVICE_ID + ".*"));
        TextView printerRow = (TextView) ((ViewGroup) settings.findViewById(ViewIds.settingsBranchesLayout)).getChildAt(0);
        // The port matches only if the data's PRINTER_PORT text was replaced with this test
        // printer's port when the data was served.
        assertTrue(printerRow.getText().toString().endsWith("Cuisine 127.0.0.1 / " + printer.getPort()));
        assertTrue(firstPageTexts().contains("9.50 €"));

        // The price switch starts on, so one click hides prices and the "9.50 €" label is gone
        // when the page is rebuilt.
        settings.findViewById(ViewIds.settingsShowPriceSwitch).performClick();
        assertFalse(firstPageTexts().contains("9.50 €"));

        settings.findViewById(ViewIds.settingsKeepScreenOnSwitch).performClick();
        // The window flags are a bit mask, so FLAG_KEEP_SCREEN_ON is tested by masking, not by
        // comparing the whole value.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, homeAliasState());
        settings.findViewById(ViewIds.settingsDisableBackHomeSwitch).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, homeAliasState());
    }

    /** J17: cart off is stored and the menu rebuilt without counters, cart, table and guests. */
    @Test
    public void cartOffRebuildsMenu() {
        startActivated();
        // The "+" text belongs to the product counters, which exist only while the cart is active.
        assertTrue(firstPageTexts().contains("+"));
        // Turning the cart off builds a new MainView, so the old one is kept to tell when the new
        // one has replaced it.
        MainView before = Main.mainView;
        openSettings().findViewById(ViewIds.settingsCartActiveSwitch).performClick();
        waitFor(() -> Main.mainView != before && Main.mainView.isShown());
        // The default true is returned only when nothing is stored, so false here proves that the
        // switch wrote the preference.
        assertFalse(AppPreferences.getBooleanPref("CART_ACTIVE_LOCALE", true));
        assertFalse(Main.mainView.findViewById(ViewIds.button_cart).isShown());
        assertFalse(Main.mainView.findViewById(ViewIds.table_button).isShown());
        assertFalse(firstPageTexts().contains("+"));
    }

    /** J17: the panel refreshed in the demo's mode, then in the normal one, shows its rows again. */
    @Test
    public void normalRowsBackAfterDemoMode() {
        startActivated();
        ViewSettings settings = Main.mainView.getViewSettings();
        // demoSession is a static flag that refresh reads; setting it and clearing it around two
        // refreshes checks that the demo layout does not stick once the normal mode returns.
        Main.demoSession = true;
        settings.refresh();
        Main.demoSession = false;
        settings.refresh();
        assertTrue(settings.findViewById(ViewIds.settingsNetworkRow).isShown());
        assertTrue(settings.findViewById(ViewIds.settingsSectionTwoRow).isShown());
    }

    /** J17: keep screen on is applied again by the next start. */
    @Test
    public void keepScreenOnKeptAcrossStarts() {
        startActivated();
        openSettings().findViewById(ViewIds.settingsKeepScreenOnSwitch).performClick();
        // recreate destroys the activity and builds a new one, so the flag must come from the
        // stored setting and not from the old window.
        controller.recreate();
        // The controller now holds the new Main instance; the old reference's window would still
        // show the flag.
        Main main = controller.get();
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /** J17: without the right to write system settings, the switch asks for it. */
    @Test
    public void writeSettingsRequest() {
        Main main = startActivated();
        // MODE_ERRORED for OPSTR_WRITE_SETTINGS makes the app see no right to write system
        // settings, which is what makes the switch visible.
        shadowOf((AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        View settings = openSettings();
        View writeSwitch = settings.findViewById(ViewIds.settingsWriteSettingsSwitch);
        assertTrue(writeSwitch.isShown());
        writeSwitch.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button of the explanation dialog leads the app to open the system's write
        // settings screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
    }

    /** J17: log out asks, then keeps only EMAIL and ID_DEVICE and shows the login. */
    @Test
    public void logoutKeepsEmailAndDeviceId() {
        Main main = startActivated();
        View settings = openSettings();
        // The back/home switch is turned on first, so the final assertion shows that logging out
        // turns the home alias off again.
        settings.findViewById(ViewIds.settingsDisableBackHomeSwitch).performClick();
        settings.findViewById(ViewIds.settingsLogoutButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertTrue(Main.contentView.isShown());
        // getAll must equal this map exactly, so every other stored key must have been removed,
        // not just reset.
        assertEquals(Map.of("EMAIL", EMAIL, "ID_DEVICE", DEVICE_ID), main.getSharedPreferences("preferences.txt", Context.MODE_PRIVATE).getAll());
        // The login screen shows the kept e-mail already filled in.
        assertEquals(EMAIL, ((TextView) Main.contentView.findViewById(ViewIds.login_email)).getText().toString());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, homeAliasState());
    }

    /** J17 in the demo: cancel leaves the demo; reset leaves it and opens the sign-up page. */
    @Test
    public void demoCancelAndReset() {
        // With no e-mail the tablet is not activated, and the login button enters the demo; the
        // cancel step below checks that demoSession is false again.
        Main main = startMain(null);
        press(Main.contentView.findViewById(ViewIds.login_button));
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
        View settings = openSettings();
        // In the demo the panel shows the kiosk layout in place of the display layout.
        assertTrue(settings.findViewById(ViewIds.settingsKioskLayout).isShown());
        assertFalse(settings.findViewById(ViewIds.settingsDisplayLayout).isShown());
        settings.findViewById(ViewIds.settingsCancelButton).performClick();
        assertTrue(Main.contentView.isShown());
        assertFalse(Main.demoSession);

        press(Main.contentView.findViewById(ViewIds.login_button));
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
        openSettings().findViewById(ViewIds.settingsResetButton).performClick();
        assertTrue(Main.contentView.isShown());
        // Reset leaves the demo and starts a view intent for the sign-up address.
        assertEquals("https://bo.example/?signup&origin=app", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** J23: a newer version in the data shows the notice, the settings' lock toast and the update button. */
    @Test
    public void updateRequired() throws Exception {
        // The client's data.csv is read from the repository's sample folder and served with a
        // changed platform line; BackOffice serves run-time data before its folder.
        String data = new String(Files.readAllBytes(Paths.get("stubs/backoffice/data/clients/2/data.csv")), StandardCharsets.UTF_8);
        // Only the ANDROID line's numbers change, from 0 and 1.0 to 142 and 1.42, so the data
        // offers a version the app must see as newer.
        backOffice.setClientData("2", data.replace("ANDROID||0||1.0||0", "ANDROID||142||1.42||0"));
        Main main = startActivated();
        // The debug label is used here as the update notice on the menu.
        assertTrue(Main.mainView.findViewById(ViewIds.debug_label).isShown());
        View settings = openSettings();
        // While an update is required, opening settings also shows the locked toast.
        assertEquals(LoginTest.text(StringIds.settings_locked), ShadowToast.getTextOfLatestToast());
        // The extra button opens the app's store page through an ACTION_VIEW intent with a market:
        // address.
        settings.findViewById(ViewIds.settingsExtraButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=menutouch.resto", intent.getDataString());
    }

    /** J17: the one-shot boxes: auto print sends the cart, the web back office opens; each closes the panel. */
    @Test
    public void oneShotActions() {
        Main main = startActivated();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected Wi-Fi network, so the app sees a network before it
        // prints.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Opening the first page creates the product counters that collect looks for next.
        firstPageTexts();
        List<ProductCounterView> counters = new ArrayList<>();
        collect(Main.mainView, ProductCounterView.class, counters);
        // Pressing the first counter puts one dish in the cart, which the auto print then sends.
        press(counters.get(0));
        View settings = openSettings();
        settings.findViewById(ViewIds.settingsAutoPrintCheckbox).performClick();
        // Each one-shot box closes the panel as soon as it is clicked.
        assertFalse(settings.isShown());
        // Printing runs apart from the click, so the test waits until the printer has exactly one
        // receipt.
        waitFor(() -> printer.getReceipts().size() == 1);
        // The receipt bytes are decoded as ISO-8859-1, and the dish name is checked in upper case,
        // as it appears on the receipt.
        assertTrue(new String(printer.getReceipts().get(0), StandardCharsets.ISO_8859_1).contains("CESAR"));

        settings = openSettings();
        // The auto print box is unchecked again when the panel reopens, so it acts once and is not
        // kept as a setting.
        assertFalse(((CheckBox) settings.findViewById(ViewIds.settingsAutoPrintCheckbox)).isChecked());
        settings.findViewById(ViewIds.settingsWebBackOfficeCheckbox).performClick();
        // The e-mail is URL-encoded into the username parameter, with "@" written as "%40".
        assertEquals("https://backoffice.example/index.php?origin=app&username=demo%40restaurant.test",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(settings.isShown());
    }

    /**
     * A matching view is added and not searched further, so a match nested inside another match is
     * never collected; any other ViewGroup is searched child by child in order.
     */
    static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
    }
}
