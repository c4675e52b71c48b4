/*
 * Sends system broadcasts to the emulated application and checks what the registered receivers do:
 * a battery change updates the level and charging views and the battery value the next getData
 * sends, and a screen-on broadcast may start Main again. sendBattery and each screen-on send idle
 * the main looper, so the receivers run before the assertions. The receivers keep their state in
 * static fields and a shared setting, which resetStatics puts back after each test so one test's
 * values don't reach the next. The screen-on tests pause the activity through controller, since a
 * start only happens for a paused Main.
 */
package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.common.BatteryReceiver;
import app.common.ScreenOnReceiver;
import app.common.Setting;
import menutouch.resto.activity.Main;
import resource.CodeConstants;
import resource.ViewIds;

/** J21: the battery and screen-on receivers. */
public class ReceiversTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        // These statics outlive a test, so they are reset after each one.
        BatteryReceiver.batteryLevel = 0;
        BatteryReceiver.charging = false;
        Setting.getSetting(Setting.bringToFrontOnWakeupKey).setIntValue(-1);
    }

    private void sendBattery(int level, int status) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        // The broadcast is queued on the main looper; idling it runs the receiver before the
        // caller's asserts.
        ShadowLooper.idleMainLooper();
    }

    /** A battery change shows on the menu screen and its level goes with the next getData. */
    @Test
    public void batteryChangeShowsOnMenuAndGoesWithGetData() {
        startActivated();
        boolean battery = false, screen = false;
        // Both receivers must be registered by the app for their own actions, not just received.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            battery |= wrapper.broadcastReceiver instanceof BatteryReceiver && wrapper.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED);
            screen |= wrapper.broadcastReceiver instanceof ScreenOnReceiver && wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_ON);
        }
        assertTrue(battery && screen);

        sendBattery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("45%", ((TextView) Main.mainView.findViewById(ViewIds.progress_text)).getText().toString());
        ImageView level = Main.mainView.findViewById(ViewIds.progress_image);
        // Worked: level 45 while charging shows the level-3 picture, and the table_icon view is
        // the one that shows charging.
        assertEquals(CodeConstants.progress_level_3, shadowOf(level.getDrawable()).getCreatedFromResId());
        View charging = Main.mainView.findViewById(ViewIds.table_icon);
        assertEquals(View.VISIBLE, charging.getVisibility());

        // The print panel wakes the sync thread once its first cycle waits for the next one.
        waitFor(() -> Main.updateChecker.getState() == Thread.State.TIMED_WAITING);
        // Only queries made after this count are read, so the earlier startup queries don't
        // matter.
        int asked = backOffice.getDataQueries().size();
        press(Main.mainView.findViewById(ViewIds.print_panel));
        waitFor(() -> backOffice.getDataQueries().size() > asked);
        // The level goes to the back office as the text "45" in the device_batterie field.
        assertEquals("45", backOffice.getDataQueries().get(asked).get("device_batterie"));

        sendBattery(81, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Level 81 while discharging shows the level-5 picture and hides the charging view.
        assertEquals(CodeConstants.progress_level_5, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, charging.getVisibility());
    }

    /** With BRING_TO_FRONT_ON_WAKEUP 1 the screen coming on brings a paused Main to the front. */
    @Test
    public void screenOnBringsMainForwardWhenAsked() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/backoffice/data/clients/2/data.csv")), StandardCharsets.UTF_8);
        // The setting line is inserted right after the CONFIGURATION header of the sample data.
        backOffice.setClientData("2", data.replace("CONFIGURATION\n", "CONFIGURATION\nBRING_TO_FRONT_ON_WAKEUP==1\n"));
        startActivated();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // While Main is resumed the screen coming on starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.pause();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        // Only these two flags are masked, so other flags on the intent don't fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** With the setting at its default the screen coming on does nothing. */
    @Test
    public void screenOnLeavesMainWhereItIs() {
        // Main is started without the activation, so the wake-up setting keeps the value that
        // resetStatics gives it.
        startMain(null);
        controller.pause();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
