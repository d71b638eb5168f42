/*
 * Runnable that builds a fresh view for an id through WebViewManager.setUpWebView and loads an
 * HTML string into it. It then removes itself from its Handler.
 */
package app.webview;

import android.os.Handler;

public class LoadDataTask implements Runnable {

    public final WebViewManager host;
    public final int viewId;
    public final int width;
    public final int height;
    public final String data;
    public final Handler handler;
    public final boolean overviewMode;

    public LoadDataTask(WebViewManager host, int viewId, boolean overviewMode, int width, int height, String html, Handler handler) {
        this.host = host;
        this.viewId = viewId;
        this.overviewMode = overviewMode;
        this.width = width;
        this.height = height;
        this.data = html;
        this.handler = handler;
    }

    @Override
    public void run() {
        WebViewManager.setUpWebView(host, viewId, overviewMode, width, height);
        // setUpWebView has just registered a view under viewId, which this lookup reads. The base
        // and history URLs are empty, and the string is given the text/html type and UTF-8
        // encoding.
        host.webViews.get(viewId).loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
        handler.removeCallbacks(this);
    }
}
