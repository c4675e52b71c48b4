package app.menu.view;

import app.model.InfoItem;
import app.model.Item;

import android.content.Context;

/**
 * Information web page: HTML items show their HTML text, the others (URL, PDF) the page at
 * their address. The page is loaded when shown.
 */
public class InfoTextView extends ContentView {
    protected InfoItem info;
    protected WebPageView webPage;

    public InfoTextView(Context context, InfoItem item, PageView owner) {
        super(context, item, owner);
    }

    @Override
    protected void bindPage(Item item) {
        this.info = (InfoItem) item;
        if (InfoItem.HTML_TYPE.equals(info.getName())) {
            webPage = new HtmlPageView(getContext(), info.getHtmlText());
        } else {
            webPage = new UrlPageView(getContext(), info.getUrlText());
        }
        addView(webPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void refreshPage() {
        webPage.load();
    }

    @Override
    public void refreshTexts() {
        webPage.refresh();
    }
}
