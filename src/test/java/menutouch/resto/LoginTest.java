/*
 * Drives the login screen through the demo menu, the call-back request, activation by e-mail link,
 * the link buttons and the orientation warning, and then the Back key rules once on the menu. text
 * and loginText parse a string resource into a MultilingualText and take its title or its
 * description, so expected messages are compared with the parsed resource rather than written out.
 * Back-office checks read what the back office recorded, such as data answers and call-back
 * requests, and rely on the counts starting with this test's calls.
 */
package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.menu.view2.MultilingualText;
import app.model.AppPreferences;
import app.sync.WebService;
import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.LoginView;
import resource.BoolIds;
import resource.ViewIds;

/** J3, J4, J5 and J19 from the login screen, and the login's link buttons. */
public class LoginTest extends AppTestBase {

    static String text(int id) {
        // Parses the resource string into its fields and returns the title part.
        return new MultilingualText(MultilingualText.parseFields(Main.instance.getString(id))).getTitle();
    }

    /** The login screen shows its texts in the device's language. */
    static String loginText(int id) {
        return new MultilingualText(MultilingualText.parseFields(Main.instance.getString(id))).getDescription();
    }

    static void waitForMenu() {
        // mainView is null before the menu exists, so it is checked before isShown.
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
    }

    /** J4: the red button loads client 1 in demo mode; Back, or the logo, returns to the login. */
    @Test
    public void demoMenuLeftByBackOrLogo() {
        Main main = startMain(null);
        press(Main.contentView.findViewById(ViewIds.login_button));
        waitForMenu();
        assertTrue(Main.demoSession);
        // Demo mode uses client 1, not the account's client.
        assertEquals("1", WebService.getClientId());
        // The data URL ends with the app version, language and country, with the space in the
        // country encoded as +.
        assertTrue(WebService.getDataUrl().endsWith("&version_application=1.41&langue=en&pays=United+States"));
        assertEquals("DATA 2025-01-15 08:00:00", backOffice.getDataAnswers().get(0));
        // In demo mode the print panel and device number layout stay hidden.
        assertFalse(Main.mainView.findViewById(ViewIds.print_panel).isShown());
        assertFalse(Main.mainView.findViewById(ViewIds.device_number_layout).isShown());

        // Back from the demo returns to the login and clears demoSession without finishing Main.
        main.onBackPressed();
        assertTrue(Main.contentView.isShown());
        assertFalse(Main.demoSession);
        assertFalse(main.isFinishing());

        press(Main.contentView.findViewById(ViewIds.login_button));
        waitForMenu();
        // In the demo, pressing the logo acts like Back.
        press(Main.mainView.findViewById(ViewIds.logo_image));
        assertTrue(Main.contentView.isShown());
        assertFalse(Main.demoSession);
    }

    /** J5: the phone dialog starts with the country code; OK sends the call-back request. */
    @Test
    public void callbackSentOrFailed() {
        Main main = startMain(null);
        // With the SIM country set to fr, the phone dialog starts with +33.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        TextView message = Main.contentView.findViewById(ViewIds.login_callback_message);

        // An untouched country code is not sent.
        press(Main.contentView.findViewById(ViewIds.login_phone_button));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("+33", input.getText().toString());
        // OK with only the untouched country code sends nothing, so no progress shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(Main.contentView.findViewById(ViewIds.login_callback_progress).isShown());

        press(Main.contentView.findViewById(ViewIds.login_phone_button));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).append("612345678");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(message::isShown);
        assertEquals(loginText(resource.StringIds.callbackSentMessage), message.getText().toString());
        // Exactly one request reached the back office, carrying the country code and number as one
        // phone value.
        assertEquals(1, backOffice.getCallbacks().size());
        assertEquals("+33612345678", backOffice.getCallbacks().get(0).get("phone"));

        // No OK from the back office (here an unknown address): the failed message.
        WebService.baseUrl = backOffice.getBaseUrl() + "/none";
        press(Main.contentView.findViewById(ViewIds.login_phone_button));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).append("612345678");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> message.getText().toString().equals(loginText(resource.StringIds.callbackFailedMessage)));
        // The count stays at 1, so the failed request added no call-back.
        assertEquals(1, backOffice.getCallbacks().size());
    }

    /** J3: a link with an e-mail fills the login and activates; once activated, links are ignored. */
    @Test
    public void emailLinkActivates() {
        startMain(null);
        // newIntent hands the link to the running Main, and the email query parameter fills the
        // login field and starts activation.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://menu.example/activate?email=" + EMAIL)));
        assertEquals(EMAIL, ((TextView) Main.contentView.findViewById(ViewIds.login_email)).getText().toString());
        waitForMenu();
        assertEquals("2", WebService.getClientId());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://menu.example/activate?email=other@restaurant.test")));
        // Once activated, the second link is ignored: the stored EMAIL keeps the first address and
        // the menu stays shown.
        assertEquals(EMAIL, AppPreferences.getStringPref("EMAIL", ""));
        assertTrue(Main.mainView.isShown());
    }

    /** Help, contact, website and privacy open their pages; info shows the version. */
    @Test
    public void loginLinks() {
        Main main = startMain(null);
        String[] pages = {"https://bo.example/?signup&origin=app", "https://restaurant-app.example/en/contact-2/",
                "https://www.restaurant-app.example", "https://restaurant-app.example/public/privacy-policy.html"};
        // pages and buttons are parallel arrays: the button at index i must open the page at i as
        // an ACTION_VIEW intent.
        int[] buttons = {ViewIds.login_help, ViewIds.login_contact, ViewIds.login_website, ViewIds.login_privacy};
        for (int i = 0; i < buttons.length; i++) {
            press(Main.contentView.findViewById(buttons[i]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(pages[i], intent.getDataString());
        }
        press(Main.contentView.findViewById(ViewIds.login_info));
        // The info dialog's title is the app version.
        assertEquals("v1.41", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** J3 in a landscape-only build held upright: the warning dismissed gives the submit button back. */
    @Test
    @Config(qualifiers = "xlarge-port")
    public void orientationWarningDismissed() {
        // The xlarge-port qualifiers make the screen a large one held upright.
        startMain(null);
        // checkSavedEmail acts on this stored e-mail.
        AppPreferences.putStringPref("EMAIL", EMAIL);
        Resources base = Main.instance.getResources();
        // These resources report landscape_only as true and pass every other bool to the base, so
        // the build looks landscape-only without changing its resources.
        Resources landscapeOnly = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id == BoolIds.landscape_only || super.getBoolean(id);
            }
        };
        // Overriding getResources gives only this LoginView the landscape-only flag.
        LoginView login = new LoginView(Main.instance) {
            @Override
            public Resources getResources() {
                return landscapeOnly;
            }
        };
        login.checkSavedEmail();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Cancelling, rather than pressing a button, dismisses the warning.
        dialog.cancel();
        waitFor(() -> true);
        // After the warning is dismissed the progress is gone and the submit button is visible
        // again.
        assertEquals(View.GONE, login.findViewById(ViewIds.login_sign_progress).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(ViewIds.login_submit).getVisibility());
    }

    /** J19: on the menu the first Back warns and the second leaves. */
    @Test
    public void backTwiceLeaves() {
        Main main = startActivated();
        main.onBackPressed();
        // The first Back on the menu only shows the quit toast.
        assertEquals(text(R.string.quit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** J19: with back/home disabled Back never leaves; each second press shows the notice. */
    @Test
    public void disabledBackStays() {
        Main main = startActivated();
        // The preference is set after Main has started, so Back reads it when pressed.
        AppPreferences.putBooleanPref("DISABLE_BACK_HOME_BUTTON_LOCALE", true);
        main.onBackPressed();
        // The first press shows nothing.
        assertNull(ShadowToast.getLatestToast());
        main.onBackPressed();
        assertEquals(text(R.string.back_to_home_disabled_long), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        main.onBackPressed();
        // Four presses give two toasts, one on each second press.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        assertTrue(Main.mainView.isShown());
    }
}
