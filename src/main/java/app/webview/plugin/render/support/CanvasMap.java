package app.webview.plugin.render.support;

import java.util.HashMap;

// Per-view canvases, keyed by view id
public class CanvasMap {
    /**
     * Unsynchronized HashMap; a missing id gives null rather than throwing.
     */
    public final HashMap<Integer, CanvasHolder> canvases = new HashMap<>();
}
