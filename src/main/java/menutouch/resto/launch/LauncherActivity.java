package menutouch.resto.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import menutouch.resto.activity.Main;

/**
 * The kiosk's home activity: Home brings Main to the front.
 */
public class LauncherActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, Main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
