/*
 * Runnable that loads a URL into the current shared view, then removes itself from its Handler;
 * SharedView.view must already be set.
 */
package app.webview.unity;

import android.os.Handler;

public final class SharedViewLoadTask implements Runnable {
    public final String url;
    public final Handler handler;

    public SharedViewLoadTask(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    public void run() {
        SharedView.view.loadUrl(url);
        handler.removeCallbacks(this);
    }
}
