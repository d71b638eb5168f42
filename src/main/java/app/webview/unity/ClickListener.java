/*
 * Click callback taking a view id and a UnityCallback; its constructor stores neither, and it adds
 * no methods.
 */
package app.webview.unity;

import app.webview.UnityCallback;
import app.webview.plugin.render.support.TouchWebView;

public final class ClickListener implements TouchWebView.ClickCallback {
    public ClickListener(int id, UnityCallback callback) {
    }
}
