/*
 * Builds a home-page panel that shows either an image or a video picked by the home-page media
 * setting, with a notice's text shown over a transparent gradient. The constructor inflates the
 * layout, chooses the image or video branch and only stores the video Uri. A later call to
 * prepareVideo creates the VideoView and starts it, and pause stops it. refresh reloads the text
 * and hides the text view when the text is empty.
 */
package menutouch.resto.ui.view;

import resource.LayoutIds;
import resource.ViewIds;

import app.common.AppMessages;
import app.common.MediaSetting;
import app.common.Notice;
import app.common.ThemeColors;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.widget.TextViewMultilingualHTML;

public class MediaItemView extends LinearLayout
{

	protected TextViewMultilingualHTML textView;
	protected ImageView imageView;
	/**
	 * Stays null when the setting is not a video or the stored file does not exist, so
	 * prepareVideo then creates no VideoView.
	 */
	protected Uri videoUri;
	protected VideoView videoView;
	protected LinearLayout mediaContainer;
	protected Notice homeNotice;
	protected Context context;
	protected MediaSetting item;

	protected void applyBackground()
	{
		textView.setBackground(ThemeColors.createTransparentGradient());
	}

	public void updateTextVisibility()
	{
		// GONE rather than INVISIBLE, so empty text takes no space over the media.
		textView.setVisibility(TextUtils.isEmpty(textView.getText()) ? View.GONE : View.VISIBLE);
	}

	public void pause()
	{
		stopVideo();
	}

	public void prepareVideo()
	{
		if (videoUri != null)
		{
			// addVideo empties mediaContainer before adding, so calling prepareVideo again
			// replaces the earlier VideoView instead of stacking a second one.
			videoView = ViewHelper.addVideo(context, videoUri, mediaContainer, true, null);
		}
		// Does nothing while videoView is still null, for example when no video file was found.
		startVideo();
	}

	public void refresh()
	{
		textView.refreshText();
		updateTextVisibility();
	}

	protected void startVideo()
	{
		if (videoView != null)
		{
			videoView.start();
		}
	}

	protected void stopVideo()
	{
		if (videoView != null)
		{
			if (videoView.isPlaying())
			{
				videoView.stopPlayback();
			}
			if (videoView.hasFocus())
			{
				videoView.clearFocus();
			}
		}
	}

	public MediaItemView(Context context)
	{
		super(context);

		this.context = context;

		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(LayoutIds.mediaItem, this);
		imageView = rootView.findViewById(ViewIds.mediaImage);
		mediaContainer = rootView.findViewById(ViewIds.mediaContainer);
		textView = rootView.findViewById(ViewIds.mediaText);

		// Exactly one branch runs: an image hides the video container, a video hides the image,
		// and anything else hides only the video container.
		item = MediaSetting.findByKey(MediaSetting.homePageKey);
		if (MediaSetting.isImageFile(item))
		{
			imageView.setVisibility(View.VISIBLE);
			mediaContainer.setVisibility(View.GONE);
			ViewHelper.loadImage(imageView, item.getValue());
		}
		else if (MediaSetting.isVideoFile(item))
		{
			imageView.setVisibility(View.GONE);
			mediaContainer.setVisibility(View.VISIBLE);
			try
			{
				// The Uri is set only when the file exists in the app's private files directory,
				// so a missing file leaves the container visible but empty.
				if (Main.instance.getFileStreamPath(item.getValue()).exists())
				{
					videoUri = Uri.parse(Main.instance.getFileStreamPath(item.getValue()).getAbsolutePath());
				}
			}
			catch (Exception ex)
			{
				AppMessages.reportError(ex);
			}
		}
		else
		{
			mediaContainer.setVisibility(View.GONE);
		}

		homeNotice = (Notice) Notice.notices.get(Notice.homeMessageKey);
		if (homeNotice != null)
		{
			textView.setTextMultilingual(homeNotice.getPrice());
		}
		updateTextVisibility();
		applyBackground();
	}

}
