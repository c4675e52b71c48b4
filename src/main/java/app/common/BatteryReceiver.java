/*
 * Keeps the last battery level and charging state from broadcast intents in static fields and
 * pushes them to the main view. A level update sets the view's progress, and a change in charging
 * status toggles the charging icon.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.MainView;

public class BatteryReceiver extends BroadcastReceiver {
    public static int batteryLevel = 0;
    public static Boolean charging = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if(Main.mainView != null) {
                Main.mainView.setProgress(batteryLevel);
            }
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        Boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // The charging field is updated only while the main view exists, so a change seen with no
        // view is applied on a later broadcast.
        if(charging != isCharging) {
            if(Main.mainView != null) {
                charging = isCharging;
                Main.mainView.setChargingIconVisible(isCharging);
            }
        }
    }

}
