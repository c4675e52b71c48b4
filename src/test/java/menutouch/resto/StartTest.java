/*
 * Tests the first start, activation by e-mail, and the download of menu data, by driving Main
 * against the BackOffice server. Each test either starts unactivated and uses the login screen, or
 * starts activated through the base class. The results are then read from the screen, from
 * AppPreferences, and from BackOffice's records of getData answers and queries. The private
 * helpers submit an e-mail and read the login message, which is treated as empty while hidden.
 */
package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import app.model.AppPreferences;
import app.sync.ActivationTask;
import menutouch.resto.activity.Main;
import resource.ViewIds;

/**
 * J1 start, J2 activation by e-mail, J6 download and apply menu data: through Main against the
 * back-office stand-in.
 */
public class StartTest extends AppTestBase {

    /** J1: a tablet never activated shows the login screen and asks the back office nothing. */
    @Test
    public void notActivatedShowsLogin() {
        // startMain(null) starts without an e-mail, so no activation is attempted.
        startMain(null);
        assertTrue(Main.contentView.isShown());
        assertTrue(Main.contentView.findViewById(ViewIds.login_email).isShown());
        assertNull(Main.mainView);
        assertFalse(ActivationTask.isDeviceActivated());
        // An empty getDataAnswers list proves that no getData request reached the back office.
        assertTrue(backOffice.getDataAnswers().isEmpty());
    }

    /** J2: the sample account's e-mail registers the tablet; the menu shows pages, flags, home. */
    @Test
    public void knownEmailActivatesToMenu() {
        startActivated();
        assertTrue(ActivationTask.isDeviceActivated());
        assertEquals(EMAIL, AppPreferences.getStringPref("EMAIL", ""));
        // registerDevice answers ID_CLIENT and NUM_DEVICE, which the app stores as ID_CLIENT "2"
        // and DEVICE_NUMBER "1" for the first device on the account.
        assertEquals("2", AppPreferences.getStringPref("ID_CLIENT", ""));
        assertEquals("1", AppPreferences.getStringPref("DEVICE_NUMBER", ""));
        List<String> texts = visibleTexts(Main.mainView);
        assertTrue(texts.toString(), texts.containsAll(List.of("La carte", "Menus", "Infos", "Votre avis", "Bienvenue au Bistrot du Port !")));
        ViewGroup flags = Main.mainView.findViewById(ViewIds.language_buttons);
        // Two flag buttons are expected, each holding an ImageView whose image loaded.
        assertEquals(2, flags.getChildCount());
        for (int i = 0; i < 2; i++)
            assertNotNull(((ImageView) ((ViewGroup) flags.getChildAt(i)).getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) Main.mainView.findViewById(ViewIds.mediaImage)).getDrawable());
    }

    /** J2 error paths: the login's submit with no e-mail, an unknown one, and a full account. */
    @Test
    public void emptyEmailShowsMissingMessage() {
        startMain(null);
        // Submitting with the e-mail field untouched gives the missing e-mail message without
        // asking the back office.
        press(Main.contentView.findViewById(ViewIds.login_submit));
        assertEquals("Enter your e-mail address", signMessage());
    }

    @Test
    public void unknownEmailShowsUnknownClientMessage() {
        startMain(null);
        submitEmail("nobody@restaurant.test");
        // The answer arrives later, so the test waits until signMessage returns text; it returns
        // "" while the message is hidden.
        waitFor(() -> signMessage().length() > 0);
        // registerDevice answers ERROR_UNKNOWN_CLIENT for an e-mail with no account.
        assertEquals("No account matches this e-mail", signMessage());
        assertFalse(ActivationTask.isDeviceActivated());
    }

    @Test
    public void fullAccountShowsDeviceLimitMessage() {
        // registerDevice refuses a new device once the account holds its limit of devices; these
        // two registrations fill the sample account before this tablet tries.
        backOffice.registerDevice(EMAIL, "other-tablet-1");
        backOffice.registerDevice(EMAIL, "other-tablet-2");
        startMain(null);
        submitEmail(EMAIL);
        waitFor(() -> signMessage().length() > 0);
        assertEquals("The maximum number of tablets for this account has been reached", signMessage());
        assertFalse(ActivationTask.isDeviceActivated());
    }

    /**
     * J6: the data's pages, categories and products reach the menu, the media come with getFile
     * and an orphan goes, VERSION_DONNEES is kept, and the next start loads the stored data after
     * a getData answered NO_CHANGES.
     */
    @Test
    public void dataReachesMenuAndNextStartGetsNoChanges() throws Exception {
        // An extra file is placed in the app's files before starting, so the data load has a file
        // that no data references and must delete it.
        org.robolectric.RuntimeEnvironment.getApplication().openFileOutput("old_photo.png", 0).close();
        Main main = startActivated();
        assertEquals("2025-03-01 09:00:00", AppPreferences.getStringPref("VERSION_DONNEES", ""));
        // BackOffice logs a full answer as "DATA " plus the data's VERSION_DONNEES line.
        assertEquals("DATA 2025-03-01 09:00:00", backOffice.getDataAnswers().get(0));
        for (String media : new String[] {"home.png", "flag_fr.png", "flag_en.png", "plat.png", "label_maison.png", "cuisine.mp4"})
            assertTrue(media, main.getFileStreamPath(media).length() > 0);
        // The orphan is deleted after the menu shows, so the test waits for it.
        waitFor(() -> !main.getFileStreamPath("old_photo.png").exists());

        press(viewWithText(Main.mainView, "La carte"));
        List<String> texts = visibleTexts(Main.mainView);
        assertTrue(texts.toString(), texts.containsAll(List.of("Plats", "Vins", "Entrées", "Salade César", "9.50 €")));

        // The second answer comes from a later sync cycle; waiting for it makes sure the first
        // session's requests are done before the app stops.
        waitFor(() -> backOffice.getDataAnswers().size() == 2);
        stopMain();
        startMain(null);
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
        // Answer 3 is the new start's getData; it is NO_CHANGES because the stored version equals
        // the data's, and the menu is still built from the stored copy.
        assertEquals(List.of("DATA 2025-03-01 09:00:00", "NO_CHANGES", "NO_CHANGES"), backOffice.getDataAnswers().subList(0, 3));
        // Query 3 carries the stored version as last_update, which BackOffice compares with the
        // data's VERSION_DONNEES line.
        assertEquals("2025-03-01 09:00:00", backOffice.getDataQueries().get(2).get("last_update"));
        assertEquals(DEVICE_ID, backOffice.getDataQueries().get(2).get("id_device"));
        assertTrue(visibleTexts(Main.mainView).contains("La carte"));
    }

    private void submitEmail(String email) {
        ((EditText) Main.contentView.findViewById(ViewIds.login_email)).setText(email);
        press(Main.contentView.findViewById(ViewIds.login_submit));
    }

    private String signMessage() {
        TextView message = Main.contentView.findViewById(ViewIds.login_sign_message);
        // A hidden message counts as "", so callers can wait on length() > 0 and get no stale
        // text.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : "";
    }
}
