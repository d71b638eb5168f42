/*
 * A mutable box for one Bitmap; CanvasHolder draws into this bitmap.
 */
package app.webview.plugin.render.support;

import android.graphics.Bitmap;

public class BitmapHolder {
    public Bitmap bitmap;
}
