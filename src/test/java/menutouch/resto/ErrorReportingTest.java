/*
 * Runs Main against the back office, and against a small local HTTP server, to check what reaches
 * Firebase Crashlytics and which dialogs the app shows, along with what their buttons do. The
 * dialog helpers always read the most recent AlertDialog that Robolectric recorded, so each check
 * has to come after the action that opened that dialog. pressButton idles the main looper after
 * the click, so the assertions that follow see the button's effect. Tests that stop or replace the
 * back office point WebService.baseUrl at the new address before the app calls it again.
 */
package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import app.common.AppActions;
import app.sync.ActivationTask;
import app.sync.WebService;
import backoffice.BackOffice;
import menutouch.resto.activity.Main;
import resource.ViewIds;

/** J22: crash reports and keys, and the app's dialogs with what their buttons do. */
public class ErrorReportingTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static AlertDialog dialog() {
        // Returns null until some dialog has been shown, which is why the waits check for null
        // before isShowing.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A dialog button acts through the dialog's handler, on the main looper. */
    private static void pressButton(int which) {
        dialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertDialog(String title, String message, String positive) {
        AlertDialog dialog = dialog();
        // Title and message are read through Robolectric's shadow of the dialog, and the positive
        // button's label through the dialog itself.
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals(positive, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * The crash keys follow the stored account at each start; with the back office out of reach
     * the failed getData is reported, and the stored menu still shows with the error status.
     */
    @Test
    public void keysAndReportsReachCrashReporting() throws Exception {
        startActivated();
        Map<String, Object> keys = FirebaseCrashlytics.getInstance().getCustomKeys();
        // The user id and client_id both hold the client id 2 of the stored account.
        assertEquals("2", FirebaseCrashlytics.getInstance().getUserId());
        assertEquals("2", keys.get("client_id"));
        assertEquals(DEVICE_ID, keys.get("client_device_id"));
        assertEquals("1", keys.get("client_device_number"));
        assertEquals("DEMO", keys.get("client_license"));
        // app_version_code is stored as a number, so it is compared with the int 141 and not with
        // a string like the other keys.
        assertEquals(141, keys.get("app_version_code"));

        stopMain();
        backOffice.stop();
        // The reports recorded so far are counted, so that only exceptions recorded after the
        // restart are searched below.
        int reported = FirebaseCrashlytics.getInstance().getRecordedExceptions().size();
        startMain(null);
        // The licence key is DEMO again straight after the restart, while the back office is
        // stopped.
        assertEquals("DEMO", FirebaseCrashlytics.getInstance().getCustomKeys().get("client_license"));
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
        List<Throwable> reports = FirebaseCrashlytics.getInstance().getRecordedExceptions();
        // The failed getData shows up as a ConnectException among the new reports, and anyMatch
        // allows other reports beside it.
        assertTrue(reports.subList(reported, reports.size()).stream().anyMatch(e -> e instanceof ConnectException));
        // The stored menu shows its error status by making print_cancel_layout visible.
        waitFor(() -> Main.mainView.findViewById(ViewIds.print_cancel_layout).isShown());
    }

    /** No connection at activation: the licence dialog; Retry activates once the server answers. */
    @Test
    public void noConnectionDialogRetriesActivation() throws Exception {
        // With the back office stopped before Main starts, activation cannot connect and the
        // licence dialog shows.
        backOffice.stop();
        startMain(EMAIL);
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertDialog("Warning", "No Internet connection", "Retry");
        assertEquals("Cancel", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Port 0 lets the system pick a free port, so the printer port and WebService.baseUrl must
        // be set again from the new back office before Retry is pressed.
        backOffice = new BackOffice(new File("stubs/backoffice/data"), 0);
        backOffice.setPrinterPort(printer.getPort());
        backOffice.start();
        WebService.baseUrl = backOffice.getBaseUrl();
        pressButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
        assertTrue(ActivationTask.isDeviceActivated());
    }

    /** A reply the app does not know: the message dialog; OK leaves the login for a new try. */
    @Test
    public void unknownReplyShowsMessageDialog() throws Exception {
        // Port 0 picks a free port, and the single context answers every path with status 200 and
        // the body MAINTENANCE, a reply the app does not know.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "MAINTENANCE".getBytes(StandardCharsets.UTF_8);
            // The length given must be the byte count of the body so the whole reply is sent.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WebService.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            startMain(EMAIL);
            waitFor(() -> dialog() != null && dialog().isShowing());
            assertDialog("Warning", "The server did not answer correctly", "OK");
            // OK leaves the login shown, with the e-mail still in its field and the device not
            // activated, so the user can try again.
            pressButton(DialogInterface.BUTTON_POSITIVE);
            assertTrue(Main.contentView.isShown());
            assertEquals(EMAIL, ((EditText) Main.contentView.findViewById(ViewIds.login_email)).getText().toString());
            assertFalse(ActivationTask.isDeviceActivated());
        } finally {
            // stop(0) closes the server at once, and the finally block runs even when an assertion
            // fails.
            server.stop(0);
        }
    }

    /** Back on the menu the app asks once to write system settings; Open goes to that screen. */
    @Test
    public void writeSettingsDialogAskedOnceOpensSystemScreen() {
        // MODE_ERRORED denies WRITE_SETTINGS to this app's uid, which is the case where the app
        // asks for it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), "menutouch.resto", AppOpsManager.MODE_ERRORED);
        Main main = startActivated();
        // Pausing and then resuming brings the app back to the menu, which is when it asks.
        controller.pause().resume();
        assertDialog("System settings", "Allow the app to modify system settings", "Open");
        assertEquals("Later", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        pressButton(DialogInterface.BUTTON_POSITIVE);
        // The settings screen is started for a result with REQUEST_CODE_SETTINGS, so Main gets a
        // result back when the user returns from it.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppActions.REQUEST_CODE_SETTINGS, forResult.requestCode);
        Intent open = forResult.intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, open.getAction());
        // The package: data URI opens the system screen on this app's own entry.
        assertEquals("package:menutouch.resto", open.getDataString());
        dialog().dismiss();

        controller.pause().resume();
        // The latest dialog is still the one dismissed above, so a closed dialog here means the
        // second resume asked nothing.
        assertFalse(dialog().isShowing());
    }

    /**
     * An account answered EXPIRED: the expiration dialog and no menu, and OK closes Main. Valid
     * again, the account gets its menu at the next start.
     */
    @Test
    public void expiredSubscriptionClosesMainUntilRenewed() throws Exception {
        String lapsed = "lapsed@restaurant.test";
        // The account starts valid so that it activates and is stored before it is marked expired.
        backOffice.setAccountExpired(lapsed, false);
        startMain(lapsed);
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
        stopMain();

        backOffice.setAccountExpired(lapsed, true);
        Main main = startMain(null);
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("Expiration", shadowOf(dialog()).getTitle().toString());
        // mainView stays null, so no menu was built for the expired account.
        assertNull(Main.mainView);
        pressButton(DialogInterface.BUTTON_POSITIVE);
        // OK on the expiration dialog finishes Main.
        assertTrue(main.isFinishing());
        stopMain();

        backOffice.setAccountExpired(lapsed, false);
        // Once valid again, a restart without an e-mail reaches the menu from the stored account.
        startMain(null);
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
    }
}
