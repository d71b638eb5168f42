/*
 * A WebView carrying two public flags, touchClickable and clicked, which callers read or set
 * directly; release destroys the view.
 */
package app.webview.plugin.render.support;

import android.content.Context;
import android.webkit.WebView;

public class TouchWebView extends WebView {
    /**
     * Set through setTouchClickable or directly; the tests read it after simulated clicks.
     */
    public boolean touchClickable;
    public boolean clicked;

    public TouchWebView(Context context, ClickCallback callback) {
        super(context);
    }

    public void setTouchClickable(boolean touchClickable) {
        this.touchClickable = touchClickable;
    }

    // Frees the view once another takes its place
    public void release() {
        destroy();
    }

    public interface ClickCallback {
    }
}
