/*
 * Declares a broadcast receiver whose onReceive ignores every broadcast delivered to it.
 */
package menutouch.resto.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBoot extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
