package app.webview.plugin.render.support;

import java.util.HashMap;

// Per-view web views, keyed by view id
public class WebViewMap {
    public final HashMap<Integer, TouchWebView> views = new HashMap<>();

    /**
     * Returns null for an id with no view; callers must check.
     */
    public TouchWebView get(int id) {
        return views.get(id);
    }
}
