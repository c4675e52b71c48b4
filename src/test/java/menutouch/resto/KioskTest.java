/*
 * Checks the device policy that Main sets when the app is device owner: this package allowed for
 * lock task, LauncherActivity kept as the persistent HOME, and a windowed system update policy. It
 * also checks that lock task starts on resume only once the device is activated, and that none of
 * this happens without device ownership. The tests call makeDeviceOwner before starting Main, so
 * Main already runs as device owner when it starts. The last test resolves the HOME intent through
 * the package manager and builds LauncherActivity directly to see which activity it starts.
 */
package menutouch.resto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import menutouch.resto.activity.DeviceAdminReceiver;
import menutouch.resto.activity.Main;
import menutouch.resto.launch.LauncherActivity;

/** J20: the kiosk policy of a device-owner tablet, lock task on resume, the kiosk's home. */
public class KioskTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    /**
     * The DeviceAdminReceiver component is the admin the policy is set for, and the same key is
     * used to read the lock-task packages back.
     */
    private final ComponentName admin = new ComponentName(app, DeviceAdminReceiver.class);

    private void makeDeviceOwner() {
        // The shadow is made both device owner and active admin, so policy calls made for this
        // admin are allowed.
        shadowOf(dpm).setDeviceOwner(admin);
        shadowOf(dpm).setActiveAdmin(admin);
    }

    /** As device owner Main pins the app, makes LauncherActivity HOME, and locks once activated. */
    @Test
    public void deviceOwnerGetsKioskPolicyAndLockTask() {
        makeDeviceOwner();
        Main main = startActivated();

        assertArrayEquals(new String[] {"menutouch.resto"}, dpm.getLockTaskPackages(admin));
        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> homes = new ArrayList<>();
        // Fills filters and homes with the persistent preferred activities set for this package,
        // as parallel lists.
        shadowOf(app.getPackageManager()).getPersistentPreferredActivities(filters, homes, "menutouch.resto");
        assertEquals(List.of(new ComponentName("menutouch.resto", LauncherActivity.class.getName())), homes);
        assertTrue(filters.get(0).hasAction(Intent.ACTION_MAIN) && filters.get(0).hasCategory(Intent.CATEGORY_HOME));
        SystemUpdatePolicy policy = dpm.getSystemUpdatePolicy();
        // A windowed policy counts minutes after midnight, so 120 to 360 allows installs between
        // 02:00 and 06:00.
        assertEquals(SystemUpdatePolicy.TYPE_INSTALL_WINDOWED, policy.getPolicyType());
        assertEquals(120, policy.getInstallWindowStart());
        assertEquals(360, policy.getInstallWindowEnd());

        // Lock task is entered on resume, so the activity is paused and resumed before the check.
        controller.pause().resume();
        assertTrue(shadowOf(main).isLockTask());
    }

    /** Lock task waits for the activation, even where it is permitted. */
    @Test
    public void noLockTaskBeforeActivation() {
        makeDeviceOwner();
        Main main = startMain(null);
        // Lock task is already permitted for the package here, yet it is not entered before
        // activation.
        assertTrue(dpm.isLockTaskPermitted("menutouch.resto"));
        controller.pause().resume();
        assertFalse(shadowOf(main).isLockTask());
    }

    /** Without device ownership no policy is set and an activated tablet is not locked. */
    @Test
    public void noPolicyWithoutDeviceOwner() {
        Main main = startActivated();
        assertNull(dpm.getSystemUpdatePolicy());
        // Without a device owner the package is not allowed for lock task.
        assertFalse(dpm.isLockTaskPermitted("menutouch.resto"));
        controller.pause().resume();
        assertFalse(shadowOf(main).isLockTask());
    }

    /** LauncherActivity, started as HOME, brings Main to the front and closes. */
    @Test
    public void homeLauncherBringsMainForward() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        assertEquals(LauncherActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        // setup runs create, start and resume, during which LauncherActivity starts Main and
        // finishes.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, home).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        // The flags are compared exactly: NEW_TASK with CLEAR_TOP and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertTrue(launcher.isFinishing());
    }
}
