package app.menu.view;

import android.content.Context;

public class UrlPageView extends WebPageView {
    protected String url;
    public UrlPageView(Context context, String url) {
        super(context);
        this.url = url;
        if (!this.url.toLowerCase().startsWith("http")) {
            this.url = "https://" + this.url;
        }
    }

    @Override
    public void loadContent() {
        this.webView.loadUrl(this.url);
    }
}
