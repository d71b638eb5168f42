/*
 * WebViewClient attached to each managed view, steering navigation and starting that view's
 * frame-capture loop. A link in a touch-clickable view is reported to touchUrlListener and loads
 * in place. Otherwise the navigation is cancelled, and 100 ms later the URL is loaded into the
 * single shared view, which replaces any earlier one. loadHandled ties the callbacks together:
 * onPageStarted clears it and shouldOverrideUrlLoading sets it. onPageFinished starts capturing
 * only while it is still clear. The loop then repeats every manager.frameDelay ms until the view
 * is clicked or removed.
 */
package app.webview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.webview.plugin.render.support.BaseWebViewClient;
import app.webview.plugin.render.support.TouchWebView;
import app.webview.unity.ClickListener;
import app.webview.unity.FrameCaptureClient;
import app.webview.unity.SharedView;
import app.webview.unity.SharedViewLoadTask;

import com.unity3d.player.UnityPlayer;

public class UrlInterceptClient extends BaseWebViewClient {
    public final int viewId;
    public final int width;
    public final int height;
    public final WebViewManager manager;
    /**
     * True once a navigation has been intercepted since the last page start; it stops
     * onPageFinished from starting a second capture loop.
     */
    public boolean loadHandled;

    public UrlInterceptClient(WebViewManager manager, int viewId, int width, int height) {
        this.manager = manager;
        this.viewId = viewId;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        loadHandled = true;
        // touchClickable is switched on by WebViewManager.simulateClick when its flag is true.
        if (manager.webViews.get(viewId).touchClickable) {
            manager.listener.touchUrlListener.onTouchClickedURLReceived(url);
            // Returning false lets this same view follow the link.
            return false;
        } else {
            // new Handler() binds to the calling thread's Looper, so the posted work runs on this
            // same thread.
            final Handler delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The first use creates the shared view. Later uses release the previous one
                    // before replacing it, so at most one exists at a time.
                    if (!SharedView.ready) {
                        SharedView.view = new TouchWebView(UnityPlayer.currentActivity,
                                new ClickListener(viewId, manager.touchListener)
                        );
                        SharedView.ready = true;
                    } else {
                        SharedView.view.release();
                        SharedView.view = new TouchWebView(UnityPlayer.currentActivity,
                                new ClickListener(viewId, manager.touchListener)
                        );
                    }

                    SharedView.view.setPadding(0, 0, 0, 0);
                    SharedView.view.setInitialScale(100);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            SharedView.WIDTH, SharedView.HEIGHT);
                    params.width = SharedView.WIDTH;
                    params.height = SharedView.HEIGHT;
                    SharedView.view.setLayoutParams(params);
                    // measure(0, 0) passes UNSPECIFIED specs, and layout fixes the bounds at
                    // 900x750 so the view can be drawn without being attached to a window.
                    SharedView.view.measure(0, 0);
                    SharedView.view.layout(0, 0, SharedView.WIDTH, SharedView.HEIGHT);
                    WebSettings settings = SharedView.view.getSettings();

                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(true);
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    settings.setAppCacheEnabled(true);
                    settings.setLoadsImagesAutomatically(true);
                    // Sends one frame under this view's id after each page the shared view
                    // finishes.
                    SharedView.view.setWebViewClient(new FrameCaptureClient(viewId, manager.touchListener));
                    final Handler updateHandle = new Handler();
                    // A further 100 ms delay, so the URL loads about 200 ms after the click.
                    updateHandle.postDelayed(new SharedViewLoadTask(url, updateHandle), 100L);
                    delayHandler.removeCallbacks(this);
                }
            }, 100L);
            // True cancels the navigation in this view; the URL goes only to the shared view.
            return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadHandled = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!loadHandled) {
            final Handler handler = new Handler();
            // The first capture comes 1 s after the page finishes; the runnable then re-posts
            // itself.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.captureFrame(viewId);
                    // Counts every registered view, not just this one, because the frame budget is
                    // shared.
                    double size = manager.webViews.views.size();
                    // Stretch the delay so all views together stay within maxFrames captures per 2 seconds
                    if (2000d / manager.frameDelay * size > manager.maxFrames) {
                        // With maxFrames 40 and 10 views, the default 200 ms delay gives
                        // 2000/200*10 = 100 > 40, so frameDelay becomes 10*2000/40 = 500 ms.
                        // frameDelay is only ever raised here, never lowered.
                        manager.frameDelay = size * 2000d / manager.maxFrames;
                    }
                    // A removed view (null lookup) or a clicked one ends this view's loop for
                    // good.
                    if (manager.webViews.get(viewId) != null)
                        if (!manager.webViews.get(viewId).clicked) {
                            handler.postDelayed(this, (long) manager.frameDelay);
                        } else handler.removeCallbacks(this);
                    else handler.removeCallbacks(this);
                }
            }, 1000L);
        }
    }
}
