package app.webview.plugin.render.support;

import android.graphics.Canvas;

// A canvas that draws into its holder's bitmap
public class CanvasHolder extends Canvas {
    public CanvasHolder(BitmapHolder holder) {
        // Canvas rejects an immutable bitmap, so holder.bitmap must be mutable here.
        super(holder.bitmap);
    }
}
