package app.menu.view;

import app.model.InfoItem;
import app.model.Item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;

import menutouch.resto.ui.view.ViewHelper;

/**
 * Information video: plays the item's media file while the page is shown and stops it when
 * another content replaces it.
 */
public class InfoVideoView extends ContentView {
    protected InfoItem info;
    protected LinearLayout videoContainer;
    protected VideoView videoView;

    public InfoVideoView(Context context, InfoItem item, PageView owner) {
        super(context, item, owner);
    }

    @Override
    protected void bindPage(Item item) {
        this.info = (InfoItem) item;
        videoContainer = new LinearLayout(getContext());
        addView(videoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Each showing builds a new video view, because a stopped one has to be prepared again.
     */
    @Override
    public void refreshPage() {
        if (TextUtils.isEmpty(info.getPdfText())) { return; }
        File videoFile = getContext().getFileStreamPath(info.getPdfText());
        if (videoFile.exists()) {
            videoView = ViewHelper.addVideo(getContext(), Uri.parse(videoFile.getAbsolutePath()), videoContainer, false, null);
            videoView.start();
        }
    }

    @Override
    public void onHide() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }
}
