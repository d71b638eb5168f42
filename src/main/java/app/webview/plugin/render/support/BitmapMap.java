package app.webview.plugin.render.support;

import java.util.HashMap;

// Per-view bitmaps, keyed by view id
public class BitmapMap {
    /**
     * Plain HashMap: an unknown id gives null, and access is unsynchronized.
     */
    public final HashMap<Integer, BitmapHolder> bitmaps = new HashMap<>();
}
