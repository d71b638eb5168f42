/*
 * Runnable that, when its Handler runs it, asks the manager to capture one frame of the view with
 * this id. It then removes itself from that Handler.
 */
package app.webview;

import android.os.Handler;

public class CaptureTask implements Runnable {
    public final WebViewManager host;
    public final int viewId;
    public final Handler handler;

    public CaptureTask(WebViewManager host, int viewId, Handler handler) {
        this.host = host;
        this.viewId = viewId;
        this.handler = handler;
    }

    @Override
    public void run() {
        host.captureFrame(viewId);
        handler.removeCallbacks(this);
    }
}
