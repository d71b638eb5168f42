/*
 * A WebViewClient subclass that adds nothing to the default behaviour.
 */
package app.webview.plugin.render.support;

import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {
}
