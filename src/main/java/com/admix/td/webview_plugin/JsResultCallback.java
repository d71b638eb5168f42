package com.admix.td.webview_plugin;

import android.webkit.ValueCallback;

// Hands a script's result, with its view's id, to the host
public class JsResultCallback implements ValueCallback<String> {
    public final int id;
    public final PluginListeners listeners;

    public JsResultCallback(int id, PluginListeners listeners) {
        this.id = id;
        this.listeners = listeners;
    }

    @Override
    public void onReceiveValue(String result) {
        // The result arrives JSON-encoded as WebView gives it, so a title comes as "Title" with
        // quotes.
        listeners.jsResultListener.onJsResultReceived(result, id);
    }
}
