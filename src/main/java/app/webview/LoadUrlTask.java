/*
 * Runnable that builds a fresh view for an id through WebViewManager.setUpWebView, points it at a
 * URL, then removes itself from its Handler.
 */
package app.webview;

import android.os.Handler;

public class LoadUrlTask implements Runnable {

    public final WebViewManager host;
    public final int viewId;
    public final int width;
    public final int height;
    public final String url;
    public final Handler handler;
    public final boolean overviewMode;

    public LoadUrlTask(WebViewManager host, int viewId, boolean overviewMode, int width, int height, String uri, Handler handler) {
        this.host = host;
        this.viewId = viewId;
        this.overviewMode = overviewMode;
        this.width = width;
        this.height = height;
        this.url = uri;
        this.handler = handler;
    }

    @Override
    public void run() {
        WebViewManager.setUpWebView(host, viewId, overviewMode, width, height);
        // Must follow setUpWebView, which registers the view for viewId that this lookup reads.
        host.webViews.get(viewId).loadUrl(url);
        handler.removeCallbacks(this);
    }
}
