/*
 * Device-admin receiver whose component name identifies this app in the DevicePolicyManager calls
 * made by Main.
 */
package menutouch.resto.activity;

import android.content.ComponentName;
import android.content.Context;

public class DeviceAdminReceiver extends android.app.admin.DeviceAdminReceiver {

	public static ComponentName adminComponent(Context context) {
		return new ComponentName(context.getApplicationContext(), DeviceAdminReceiver.class);
	}
}
