package app.webview.plugin.render.support;

import com.admix.td.webview_plugin.FrameData;

import java.util.HashMap;

// Per-view buffers, keyed by view id
public class ByteBufferMap {
    /**
     * Putting an existing id replaces its entry without disposing the old one.
     */
    public final HashMap<Integer, FrameData> buffers = new HashMap<>();
}
