/*
 * Click callback for a view id; its constructor stores neither argument, and the class adds no
 * methods.
 */
package app.webview;

import app.webview.plugin.render.support.TouchWebView;

public class ClickCallbackImpl implements TouchWebView.ClickCallback {
    public ClickCallbackImpl(WebViewManager mgr, int id) {
    }
}
