/*
 * Base for pages shown in an embedded web view. The constructor inflates the container, progress
 * bar, error text and reload button; the WebView itself is created on the first call to load. load
 * calls the subclass's loadContent only when nothing has been loaded yet or the last load is more
 * than an hour old, so repeated calls keep the current page. The inner client switches the
 * progress bar, error text and web view on and off as a load starts, finishes or fails. The reload
 * button does nothing until load has created the web view.
 */
package app.menu.view;

import app.common.AppActions;
import app.common.ThemeColors;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Date;

import menutouch.resto.ui.widget.ButtonMultilingual;
import menutouch.resto.ui.widget.TextViewMultilingual;

public abstract class WebPageView extends LinearLayout {
    protected LinearLayout webContainer;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected TextViewMultilingual errorText;
    protected ButtonMultilingual reloadButton;
    /**
     * Time of the last loadContent call; null until the first load.
     */
    protected Date lastLoaded;
    // content is loaded again once it is older than one hour
    protected static int CACHE_DURATION_MS = 3600000;

    public WebPageView(Context context) {
        super(context);
        LayoutInflater vwInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflated = vwInflater.inflate(LayoutIds.webPageView, this);
        this.webContainer = inflated.findViewById(ViewIds.webContainer);
        this.progressBar = inflated.findViewById(ViewIds.webProgress);
        this.errorText = inflated.findViewById(ViewIds.webErrorText);

        this.reloadButton = inflated.findViewById(ViewIds.webReloadButton);
        reloadButton.setOnClickListener(view -> onReloadClicked(view));
        this.applyTheme();
    }

    private void onReloadClicked(View view) {
        if (webView == null) { return; }
        this.reload();
    }

    protected void applyTheme() {
        this.setBackground(ThemeColors.createDefaultGradient());
        this.errorText.setBackground(ThemeColors.createDefaultGradient());
    }

    public void onShown() {

    }

    private class WebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden once the page is done, whatever the chrome client last set.
            progressBar.setVisibility(GONE);
        }

        // only network URLs are loaded inside the view
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return !URLUtil.isNetworkUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load clears a previous error, so a retry shows the web view again.
            progressBar.setVisibility(VISIBLE);
            errorText.setVisibility(GONE);
            webView.setVisibility(VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On failure the web view is hidden and the error text takes its place until the next
            // page starts.
            errorText.setVisibility(VISIBLE);
            webView.setVisibility(GONE);
        }
    }

    public void load() {
        if (webView == null) {
            webView = new WebView(this.getContext());

            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            webView.setWebViewClient(new WebClient());
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.setBackground(ThemeColors.createDefaultGradient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    progressBar.setProgress(progress);
                    // The bar stays visible until progress reaches 100.
                    progressBar.setVisibility(progress == 100 ? GONE : VISIBLE);
                }
            });

            webContainer.addView(webView);
        }
        // Example: content loaded 30 minutes ago is 1800000 ms old, which is not over
        // CACHE_DURATION_MS, so nothing loads; at 61 minutes it loads again.
        if (lastLoaded == null || new Date().getTime() - lastLoaded.getTime() > CACHE_DURATION_MS) {
            this.loadContent();
            // The time is recorded when loading is started, whatever its outcome, so a failed load
            // is not repeated by load within the hour.
            lastLoaded = new Date();
        }
    }

    public abstract void loadContent();

    public void reload() {
        if (AppActions.isNetworkAvailable()) {
            // Asks the web view to reload only when a network is reported available; otherwise
            // nothing happens.
            this.webView.reload();
        }
    }

    public void refresh() {
        // Only the error and button texts are refreshed; the web content is not reloaded.
        this.errorText.updateText();
        this.reloadButton.updateText();
    }
}
