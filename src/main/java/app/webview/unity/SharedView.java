/*
 * Process-wide holder for the one shared view, its fixed 900x750 size, and whether it has been
 * created.
 */
package app.webview.unity;

import app.webview.plugin.render.support.TouchWebView;

public class SharedView {
    public static TouchWebView view;
    public static final int WIDTH = 900;
    public static final int HEIGHT = 750;
    public static boolean ready;
}
