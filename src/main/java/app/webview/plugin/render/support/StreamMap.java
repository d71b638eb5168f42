package app.webview.plugin.render.support;

import java.util.HashMap;

// Per-view streams, keyed by view id
public class StreamMap {
    /**
     * A reused FrameBuffer appends to earlier bytes unless reset first.
     */
    public final HashMap<Integer, FrameBuffer> streams = new HashMap<>();
}
