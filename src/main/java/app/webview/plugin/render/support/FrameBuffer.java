package app.webview.plugin.render.support;

import java.io.ByteArrayOutputStream;

// The stream a frame's JPEG is compressed into
public class FrameBuffer extends ByteArrayOutputStream {
}
