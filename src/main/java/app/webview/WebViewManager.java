/*
 * Owns every offscreen view, keyed by an int id, with a frame buffer, bitmap, canvas and byte
 * stream per id in parallel maps. setUpWebView fills all five entries for an id together.
 * captureFrame draws the view into the canvas over its bitmap, JPEG-encodes it into the stream and
 * copies the bytes into the frame buffer. It then hands that buffer to frameUpdateListener.
 * simulateClick and evaluateScript run JavaScript in a view. Bridge lets page scripts call back
 * with their view id. UrlInterceptClient reads and tunes frameDelay and maxFrames to pace the
 * capture loops.
 */
package app.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import app.webview.plugin.render.support.BitmapHolder;
import app.webview.plugin.render.support.BitmapMap;
import app.webview.plugin.render.support.ByteBufferMap;
import app.webview.plugin.render.support.CanvasHolder;
import app.webview.plugin.render.support.CanvasMap;
import app.webview.plugin.render.support.FrameBuffer;
import app.webview.plugin.render.support.StreamMap;
import app.webview.plugin.render.support.TouchWebView;
import app.webview.plugin.render.support.WebViewMap;

import com.admix.td.webview_plugin.FrameData;
import com.admix.td.webview_plugin.JsResultCallback;
import com.admix.td.webview_plugin.PluginListeners;

public class WebViewManager {
    /**
     * Milliseconds between captures of one view; UrlInterceptClient raises it as views are added.
     */
    public double frameDelay = 200D;
    /**
     * Upper bound on captures per 2 seconds summed over all views.
     */
    public int maxFrames = 40;
    public ByteBufferMap frameBuffers;
    public PluginListeners listener;
    public StreamMap streams;
    public BitmapMap bitmaps;
    public CanvasMap canvases;
    public WebViewMap webViews;
    /**
     * Always a CallbackBridge; FrameCaptureClient casts it back to reach this manager's listeners.
     */
    public UnityCallback touchListener;
    public final Activity activity;

    public WebViewManager(final Activity activity, PluginListeners listener) {
        this.listener = listener;
        this.activity = activity;
        this.frameBuffers = new ByteBufferMap();
        this.bitmaps = new BitmapMap();
        this.canvases = new CanvasMap();
        this.streams = new StreamMap();
        this.webViews = new WebViewMap();
        this.touchListener = new CallbackBridge();
    }

    /**
     * Any missing entry for the id or any failure is swallowed, so the call does nothing and no
     * frame is sent.
     */
    public final void captureFrame(int id) {
        try {
            // The CanvasHolder was built over this id's BitmapHolder in setUpWebView; after this
            // draw the frame is compressed from that bitmap.
            webViews.views.get(id).draw(canvases.canvases.get(id));
            // Reset first so the stream holds only this frame's bytes rather than appending to the
            // last one.
            streams.streams.get(id).reset();
            bitmaps.bitmaps.get(id).bitmap.compress(Bitmap.CompressFormat.JPEG, 100, streams.streams.get(id));
            frameBuffers.buffers.get(id).data = streams.streams.get(id).toByteArray();
            listener.frameUpdateListener.onFrameUpdate(frameBuffers.buffers.get(id), id);
        } catch (Exception e) {
        }
    }

    /**
     * With touchClickable true, later navigations in the view go to touchUrlListener instead of
     * the shared view. Only the first click on a view runs: clicked stays true, which also ends
     * its capture loop.
     */
    public void simulateClick(int id, float x, float y, boolean touchClickable) {
        if (touchClickable) {
            webViews.views.get(id).setTouchClickable(true);
        }
        if (!webViews.views.get(id).clicked) {
            TouchWebView view = webViews.views.get(id);
            view.clicked = true;
            // Clicks the element under (x, y) in page coordinates, e.g. 120.5,40.0 once the floats
            // are concatenated; the result is not read.
            view
                    .evaluateJavascript(
                            "javascript:(function(){" +
                                    "l=document.elementFromPoint("
                                    + x + "," + y +
                                    ");" +
                                    "l.click();" +
                                    "return l; " +
                                    "})()", null
                    );
        }
    }

    /**
     * The result arrives through JsResultCallback. If the lookup or the call throws, for example
     * when no view has this id, a null result is reported at once for that id.
     */
    public void evaluateScript(String code, int id) {
        try {
            webViews.views.get(id).evaluateJavascript(code, new JsResultCallback(id, listener));
        } catch (Exception e) {
            listener.jsResultListener.onJsResultReceived(null, id);
        }
    }

    /**
     * Exposed to page scripts as the TD object; the annotation is what makes callUnityMethod
     * visible to JavaScript.
     */
    public class Bridge {
        public int viewId;

        public Bridge(int id) {
            viewId = id;
        }

        @JavascriptInterface
        public void callUnityMethod(String data) {
            listener.unityMethodListener.onUnityMethodCalled(data, viewId);
        }
    }

    // Callback handed to the shared view; gives access back to this manager
    public class CallbackBridge implements UnityCallback {
        public final WebViewManager manager = WebViewManager.this;
    }

    /**
     * Creates a view of width by height pixels with its settings and offscreen buffers, and stores
     * them under id. Any earlier entries for the same id are replaced.
     */
    public static void setUpWebView(WebViewManager mgr, int id, boolean overviewMode, int width, int height) {
        // An empty buffer until the first capture fills it.
        FrameData buffer = new FrameData(new byte[0]);
        TouchWebView webView = new TouchWebView(mgr.activity, new ClickCallbackImpl(mgr, id));
        webView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.width = width;
        layoutParams.height = height;
        webView.setLayoutParams(layoutParams);
        // Measuring and laying out by hand gives the unattached view real bounds, so draw renders
        // a width by height frame.
        webView.measure(0, 0);
        webView.layout(0, 0, width, height);
        webView.setInitialScale(100);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(overviewMode);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        BitmapHolder bitmapHolder = new BitmapHolder();
        // ARGB_8888 takes 4 bytes per pixel, e.g. 1024x512 needs 2,097,152 bytes per view.
        bitmapHolder.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        CanvasHolder canvasHolder = new CanvasHolder(bitmapHolder);
        FrameBuffer stream = new FrameBuffer();
        webView.setWebViewClient(new UrlInterceptClient(mgr, id, width, height));
        // Page scripts reach Bridge as the global TD object.
        webView.addJavascriptInterface(mgr.new Bridge(id), "TD");
        mgr.frameBuffers.buffers.put(id, buffer);
        mgr.bitmaps.bitmaps.put(id, bitmapHolder);
        mgr.canvases.canvases.put(id, canvasHolder);
        mgr.streams.streams.put(id, stream);
        mgr.webViews.views.put(id, webView);
    }
}
