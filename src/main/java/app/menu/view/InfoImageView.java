/*
 * Builds an information page as a vertical stack of the title, the photo and the subtitle over the
 * default gradient. The ContentView constructor calls bindPage, which creates the three views and
 * loads the photo from the item's media file name when one is set. refreshTexts later re-reads
 * both labels in the current language.
 */
package app.menu.view;

import app.common.TextStyles;
import app.common.ThemeColors;
import app.model.InfoItem;
import app.model.Item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import menutouch.resto.ui.view.ViewHelper;
import menutouch.resto.ui.widget.TextViewMultilingual;

/**
 * Information photo: the title, the photo file (the item's media file) and the subtitle.
 */
public class InfoImageView extends ContentView {
    /**
     * Assigned in bindPage, which runs inside the super constructor; an initialiser here would run
     * after it and overwrite the value.
     */
    protected InfoItem info;
    protected TextViewMultilingual titleText;
    protected ImageView image;
    protected TextViewMultilingual subtitleText;

    public InfoImageView(Context context, InfoItem item, PageView owner) {
        super(context, item, owner);
    }

    @Override
    protected void bindPage(Item item) {
        // The cast holds because the only constructor takes an InfoItem.
        this.info = (InfoItem) item;
        setOrientation(VERTICAL);
        setBackground(ThemeColors.createDefaultGradient());

        titleText = new TextViewMultilingual(getContext(), info.getTitle(), TextStyles.titleTextSize());
        titleText.setGravity(Gravity.CENTER);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The photo takes the height the texts leave.
        image = new ImageView(getContext());
        // FIT_CENTER shows the whole photo inside its area, keeping its aspect ratio and centring
        // it.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        subtitleText = new TextViewMultilingual(getContext(), info.getSubtitle(), TextStyles.subtitleTextSize());
        subtitleText.setGravity(Gravity.CENTER);
        addView(subtitleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // With no file name the image stays empty but still takes its weighted share of the
        // height.
        if (!TextUtils.isEmpty(info.getPdfText())) {
            ViewHelper.loadImage(image, info.getPdfText());
        }
    }

    @Override
    public void refreshTexts() {
        titleText.refreshText();
        subtitleText.refreshText();
    }
}
