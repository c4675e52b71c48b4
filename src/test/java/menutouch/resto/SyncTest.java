/*
 * Tests the background sync: after the first load, a touch on the print panel wakes a sync cycle,
 * and each cycle adds one entry to BackOffice's getData answers. startSynced waits for the first
 * cycle, and refresh waits for exactly one more. Between these, each test changes BackOffice, by
 * giving it new data, stopping it, expiring the account or changing the stored ids. It then checks
 * the menu, the stored files and preferences, the toasts, and the alert each error answer shows.
 */
package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.model.AppPreferences;
import app.sync.ActivationTask;
import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.MainView;
import resource.ViewIds;

/** J7: the background sync, woken by the print panel's refresh. */
public class SyncTest extends AppTestBase {

    /** Starts the menu and waits for the sync thread's first cycle (the first load is answer 1). */
    private void startSynced() {
        startActivated();
        // Answer 1 is the first load and answer 2 is the first sync cycle, so the count of answers
        // marks cycles.
        waitForSyncCycles(2);
    }

    /** Touches the print panel and waits for the cycle it wakes. */
    private void refresh() {
        // The answer count is taken before the touch, so the wait ends on the cycle this touch
        // woke and not on an earlier one.
        int before = backOffice.getDataAnswers().size();
        press(Main.mainView.findViewById(ViewIds.print_panel));
        waitForSyncCycles(before + 1);
    }

    @Test
    public void newDataReachesTheMenuAfterRefresh() throws Exception {
        startSynced();
        MainView first = Main.mainView;
        String data = new String(Files.readAllBytes(new File("stubs/backoffice/data/clients/2/data.csv").toPath()), StandardCharsets.UTF_8);
        // A new VERSION_DONNEES makes BackOffice send the whole data again, not NO_CHANGES; the
        // welcome texts and the home page file change so the rebuilt menu can be told apart.
        backOffice.setClientData("2", data.replace("2025-03-01 09:00:00", "2025-03-02 10:00:00")
                .replace("Bienvenue au Bistrot du Port !", "Nouvelle carte").replace("Welcome to the Harbour Bistro!", "New menu")
                .replace("HOMEPAGE==home.png", "HOMEPAGE==home2.png"));
        // home2.png exists only in memory; readClientFile checks these files before the data
        // folder, so getFile can serve it.
        backOffice.setClientFile("2", "home2.png", Files.readAllBytes(new File("stubs/backoffice/data/clients/2/home.png").toPath()));
        File orphan = Main.instance.getFileStreamPath("old.png");
        Files.write(orphan.toPath(), new byte[] {1});

        refresh();
        // New data builds a new MainView, so the test waits until the instance has changed.
        waitFor(() -> Main.mainView != first);

        List<String> texts = visibleTexts(Main.mainView);
        assertTrue(texts.toString(), texts.contains("Nouvelle carte"));
        assertTrue(Main.instance.getFileStreamPath("home2.png").length() > 0);
        assertFalse(orphan.exists());
        assertEquals("2025-03-02 10:00:00", AppPreferences.getStringPref("VERSION_DONNEES", ""));
    }

    @Test
    public void noChangesLeavesTheMenuWithoutError() {
        startSynced();
        MainView first = Main.mainView;
        refresh();
        // Index 2 is the answer to the cycle this refresh woke.
        assertEquals("NO_CHANGES", backOffice.getDataAnswers().get(2));
        // With NO_CHANGES the same MainView instance stays, with no rebuild.
        assertSame(first, Main.mainView);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.GONE, first.findViewById(ViewIds.loading_bar).getVisibility());
        assertEquals(View.GONE, first.findViewById(ViewIds.print_cancel_layout).getVisibility());
    }

    @Test
    public void failedRefreshShowsBadgeAndToast() {
        startSynced();
        // Once the server stops, getData gets no answer, so the answer count cannot mark the
        // cycle; the test touches the panel directly and waits for the error toast.
        backOffice.stop();
        press(Main.mainView.findViewById(ViewIds.print_panel));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.VISIBLE, Main.mainView.findViewById(ViewIds.print_cancel_layout).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Erreur de connexion"));
    }

    @Test
    public void expiredAccountShowsItsAlertThenTheLogin() {
        startSynced();
        // This forces the account expired whatever its date says, so getData returns the account's
        // expired answer.
        backOffice.setAccountExpired(EMAIL, true);
        refresh();
        AlertDialog dialog = assertAlert("Your subscription has expired");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks, so the work started by the alert's button is done
        // before the asserts.
        ShadowLooper.idleMainLooper();
        assertNull(Main.mainView);
        assertFalse(ActivationTask.isDeviceActivated());
        assertTrue(Main.contentView.isShown());
    }

    @Test
    public void invalidDeviceAndClientShowTheirAlerts() {
        startSynced();
        String device = AppPreferences.getStringPref("ID_DEVICE", "");
        // A device id the account never registered makes getData answer ERROR_INVALID_DEVICE.
        AppPreferences.putStringPref("ID_DEVICE", "unknown-device");
        refresh();
        assertAlert("This tablet is no longer registered").dismiss();

        AppPreferences.putStringPref("ID_DEVICE", device);
        // Client 99 has no account and is not the demo client, so getData answers
        // ERROR_INVALID_CLIENT; the real device id is restored first so that this check is the one
        // that fails.
        AppPreferences.putStringPref("ID_CLIENT", "99");
        refresh();
        assertAlert("This account no longer exists");
    }

    private static AlertDialog assertAlert(String message) {
        // Checks the latest dialog shown, so it must be called right after the refresh that raises
        // it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }
}
