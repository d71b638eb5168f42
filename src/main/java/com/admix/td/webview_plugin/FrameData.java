package com.admix.td.webview_plugin;

// One frame of a view, as JPEG bytes
public class FrameData {
    public byte[] data;

    public FrameData(byte[] data) {
        this.data = data;
    }

    // Drops the bytes once they are handed on
    public void dispose() {
        // After this, data is null; readers must not use it.
        data = null;
    }
}
