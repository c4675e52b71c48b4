/*
 * Header strip with a title, a subtitle and the app version prefixed by "v". Creating it forces
 * sensor-landscape orientation on the main activity as a side effect.
 */
package menutouch.resto.ui.view;

import resource.LayoutIds;
import resource.ViewIds;

import app.sync.WebService;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.widget.TextViewMultilingual;

public class TitleView extends LinearLayout
{

	protected LinearLayout headerContainer;
	protected TextViewMultilingual titleText;
	protected TextViewMultilingual subtitleText;
	protected TextView versionText;
	protected View rootView;

	/**
	 * The subtitle is cleared here, so callers must call setSubtitle after setTitle or the
	 * subtitle is lost.
	 */
	public void setTitle(String value)
	{
		titleText.setText(value);
		subtitleText.setText("");
	}

	public void setSubtitle(String value)
	{
		subtitleText.setText(value);
	}

	public TitleView(Context context)
	{
		super(context);

		// The request applies to the whole activity, not just this view, and it lasts after the
		// view is gone.
		Main.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(LayoutIds.titleLayout, this);
		headerContainer = rootView.findViewById(ViewIds.headerContainer);
		titleText = rootView.findViewById(ViewIds.titleText);
		subtitleText = rootView.findViewById(ViewIds.subtitleText);
		versionText = rootView.findViewById(ViewIds.versionText);
		versionText.setText("v" + WebService.getVersionName());
	}

}
