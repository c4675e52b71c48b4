/*
 * Brings the Main activity back to the foreground when the screen turns on, but only if the
 * bring-to-front-on-wakeup setting equals 1 and Main is not resumed. It does this by sending an
 * immutable PendingIntent built from Main.instance. A canceled intent is reported through
 * AppMessages instead of being thrown.
 */
package app.common;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import menutouch.resto.activity.Main;

public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int screenOn = Setting.getSetting(Setting.bringToFrontOnWakeupKey).getIntValue();
        if(screenOn == 1) {
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if(!Main.resumed) {
                    Intent restartIntent =
                            new Intent(Main.instance, Main.class);
                    // CLEAR_TOP with SINGLE_TOP hands the intent to an existing Main on the task
                    // rather than stacking a new instance.
                    restartIntent
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(Main.instance, 0,
                                    restartIntent, flag);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        AppMessages.reportError(e);
                    }
                }
            }
        }


    }
}
