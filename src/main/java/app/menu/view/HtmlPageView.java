/*
 * Shows a fixed HTML string in the web view, passed with UTF-8 encoding and no base or history
 * URL.
 */
package app.menu.view;

import android.content.Context;

public class HtmlPageView extends WebPageView {
    protected String html;
    public HtmlPageView(Context context, String html) {
        super(context);
        this.html = html;
    }

    @Override
    public void loadContent() {
        this.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
