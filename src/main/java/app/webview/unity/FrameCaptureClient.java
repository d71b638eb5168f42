/*
 * WebViewClient for the shared view. Links inside that view load in place. After each finished
 * page it waits 100 ms and renders the view into a fresh 900x750 bitmap, then JPEG-encodes it. It
 * sends the frame to the owning manager's frameUpdateListener under the original view id, then
 * frees the temporary buffers. It sends one frame per finished page, with no repeating loop.
 */
package app.webview.unity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.webkit.WebView;

import app.webview.UnityCallback;
import app.webview.WebViewManager.CallbackBridge;
import app.webview.plugin.render.support.BaseWebViewClient;
import app.webview.plugin.render.support.BitmapHolder;
import app.webview.plugin.render.support.CanvasHolder;
import app.webview.plugin.render.support.FrameBuffer;

import com.admix.td.webview_plugin.FrameData;

public final class FrameCaptureClient extends BaseWebViewClient {
    public final int viewId;
    public final UnityCallback listener;

    public FrameCaptureClient(int viewId, UnityCallback listener) {
        this.viewId = viewId;
        this.listener = listener;
    }

    /**
     * Left empty, so the base class does nothing when a page starts.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FrameData buffer = new FrameData(new byte[0]);
                    BitmapHolder bitmapHolder = new BitmapHolder();
                    // A new 900x750 ARGB_8888 bitmap each time: 900*750*4 = 2,700,000 bytes,
                    // recycled below.
                    bitmapHolder.bitmap = Bitmap.createBitmap(SharedView.WIDTH, SharedView.HEIGHT,
                            Bitmap.Config.ARGB_8888);
                    CanvasHolder canvasHolder = new CanvasHolder(bitmapHolder);
                    FrameBuffer streamHolder = new FrameBuffer();
                    SharedView.view.draw(canvasHolder);
                    bitmapHolder.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, streamHolder);
                    buffer.data = streamHolder.toByteArray();
                    ((CallbackBridge) listener).manager.listener.frameUpdateListener.onFrameUpdate(buffer, viewId);
                    buffer.dispose();
                    streamHolder.reset();
                    try {
                        streamHolder.close();
                    } catch (Exception ignore) {
                    }
                    // Teardown: the canvas is cleared and the bitmap recycled, because every run
                    // allocates fresh ones.
                    canvasHolder.drawColor(Color.BLACK);
                    bitmapHolder.bitmap.recycle();
                } catch (Exception ignore) {
                }
                // Reached even when capture failed, since the catch above swallows the error.
                handler.removeCallbacks(this);
            }
        }, 100L);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Keeps every link in the shared view, so each page it reaches triggers another capture.
        view.loadUrl(url);
        return true;
    }
}
