/*
 * Drives WebViewManager on Robolectric's main looper and checks what reaches the host's listeners.
 * Load and capture tasks are posted to a main-thread handler. Page finishes and link clicks are
 * fed straight to the client the manager installed. Virtual time is advanced with idle to time the
 * frame loop. Each listener appends to a list, so the assertions compare the order and view ids of
 * frames and events.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.plugin.render.support.TouchWebView;
import app.webview.unity.SharedView;

import com.admix.td.webview_plugin.PluginListeners;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
    /**
     * This list runs in parallel with frames: entry i of each belongs to the same callback.
     */
    private final List<Integer> frameIds = new ArrayList<>();
    private final List<byte[]> frames = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebViewManager manager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // These fields are static and so outlive a test, so they are cleared here to stop one
        // test's shared view leaking into the next.
        SharedView.view = null;
        SharedView.ready = false;
        manager = new WebViewManager(activity, new PluginListeners(
                (frame, id) -> {
                    frameIds.add(id);
                    frames.add(frame.data);
                },
                url -> events.add("touch " + url),
                (data, id) -> events.add("unity " + data + " " + id),
                (result, id) -> events.add("js " + result + " " + id)));
    }

    /**
     * Posts the load, runs it at once, and returns the view the manager stored under id.
     */
    private TouchWebView loadUrl(int id, int width, int height, String url) {
        handler.post(new LoadUrlTask(manager, id, true, width, height, url, handler));
        idle(0);
        return manager.webViews.get(id);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    /**
     * Checks the JPEG start-of-image marker and then decodes the image, so its size can be
     * compared.
     */
    private static BufferedImage jpeg(byte[] data) throws Exception {
        assertEquals(0xFF, data[0] & 0xFF);
        assertEquals(0xD8, data[1] & 0xFF);
        return ImageIO.read(new ByteArrayInputStream(data));
    }

    @Test
    public void loadedUrlSendsJpegFramesEveryFrameDelay() throws Exception {
        TouchWebView view = loadUrl(7, 320, 240, "https://example.test/");
        assertEquals("https://example.test/", shadowOf(view).getLastLoadedUrl());

        client(view).onPageFinished(view, "https://example.test/");
        // The first frame comes 1000 ms after the page finishes: nothing at 999 ms, one frame at
        // 1000.
        idle(999);
        assertTrue(frames.isEmpty());
        idle(1);
        assertEquals(List.of(7), frameIds);
        BufferedImage image = jpeg(frames.get(0));
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());
        // After another 400 ms two more frames arrive, which is one every 200 ms with a single
        // view.
        idle(400);
        assertEquals(List.of(7, 7, 7), frameIds);
    }

    @Test
    public void loadedHtmlSendsFrames() throws Exception {
        handler.post(new LoadDataTask(manager, 3, false, 200, 100, "<p>hi</p>", handler));
        idle(0);
        TouchWebView view = manager.webViews.get(3);
        assertEquals("<p>hi</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);

        client(view).onPageFinished(view, "about:blank");
        idle(1000);
        assertEquals(List.of(3), frameIds);
        assertEquals(200, jpeg(frames.get(0)).getWidth());
    }

    @Test
    public void captureSendsOneFrameOfALoadedView() throws Exception {
        loadUrl(2, 64, 48, "https://example.test/");
        // Id 9 was never loaded, so even after 5000 ms only view 2's single frame arrives; capture
        // does not need a finished page.
        handler.post(new CaptureTask(manager, 9, handler));
        handler.post(new CaptureTask(manager, 2, handler));
        idle(5000);
        assertEquals(List.of(2), frameIds);
        jpeg(frames.get(0));
    }

    @Test
    public void clickRunsItsScriptOnceAndStopsTheFrameLoop() {
        TouchWebView view = loadUrl(1, 320, 240, "https://example.test/");
        client(view).onPageFinished(view, "https://example.test/");
        idle(1000);

        manager.simulateClick(1, 10f, 20f, false);
        // A click with false runs a script that clicks the element at the given point and clears
        // touchClickable.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("elementFromPoint(10.0,20.0);l.click();"));
        assertFalse(view.touchClickable);
        idle(200);
        int sent = frames.size();
        // The frame count taken after 200 ms stays the same for 2 more seconds, so the loop has
        // stopped.
        idle(2000);
        assertEquals(sent, frames.size());

        manager.evaluateScript("marker", 1);
        // A click with true runs no script: the last script is still "marker", and the click only
        // sets touchClickable.
        manager.simulateClick(1, 30f, 40f, true);
        assertEquals("marker", shadowOf(view).getLastEvaluatedJavascript());
        assertTrue(view.touchClickable);
    }

    @Test
    public void touchClickableViewHandsTheUrlToTheHostAndFollowsIt() {
        TouchWebView view = loadUrl(1, 320, 240, "https://example.test/");
        manager.simulateClick(1, 10f, 20f, true);

        // Returning false lets the view follow the link itself, and the URL goes to the host;
        // after a second no shared view has been made.
        assertFalse(client(view).shouldOverrideUrlLoading(view, "https://example.test/next"));
        assertEquals(List.of("touch https://example.test/next"), events);
        idle(1000);
        assertNull(SharedView.view);
    }

    @Test
    public void clickedLinkOpensInTheSharedViewAndSendsOneFrame() throws Exception {
        TouchWebView view = loadUrl(4, 320, 240, "https://example.test/");
        // Without a prior click, the link is intercepted (true) and loaded in SharedView rather
        // than reported to the host.
        assertTrue(client(view).shouldOverrideUrlLoading(view, "https://example.test/ad"));
        idle(200);
        TouchWebView shared = SharedView.view;
        assertEquals("https://example.test/ad", shadowOf(shared).getLastLoadedUrl());
        assertTrue(events.isEmpty());

        client(view).onPageFinished(view, "https://example.test/ad");
        client(shared).onPageFinished(shared, "https://example.test/ad");
        // Both pages have to finish; after that, exactly one frame of the shared view, 900 by 750,
        // is sent under the clicking view's id 4.
        idle(5000);
        assertEquals(List.of(4), frameIds);
        BufferedImage image = jpeg(frames.get(0));
        assertEquals(900, image.getWidth());
        assertEquals(750, image.getHeight());

        client(view).shouldOverrideUrlLoading(view, "https://example.test/other");
        idle(200);
        assertNotSame(shared, SharedView.view);
        // A second link replaces the shared view, and the old one is destroyed.
        assertTrue(shadowOf(shared).wasDestroyCalled());
        assertEquals("https://example.test/other", shadowOf(SharedView.view).getLastLoadedUrl());
    }

    @Test
    public void scriptResultReachesTheHostWithTheViewId() {
        TouchWebView view = loadUrl(5, 100, 100, "https://example.test/");
        manager.evaluateScript("document.title", 5);
        assertEquals("document.title", shadowOf(view).getLastEvaluatedJavascript());
        // Invokes the callback that was passed with the script, standing in for the engine's
        // reply.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Title\"");
        assertEquals(List.of("js \"Title\" 5"), events);
    }

    @Test
    public void pageCallsUnityMethodThroughTd() {
        TouchWebView view = loadUrl(6, 100, 100, "https://example.test/");
        ((WebViewManager.Bridge) shadowOf(view).getJavascriptInterface("TD")).callUnityMethod("{\"a\":1}");
        // The page reaches the host through the interface registered as "TD", and the call carries
        // the view's id, 6.
        assertEquals(List.of("unity {\"a\":1} 6"), events);
    }

    @Test
    public void frameDelayStretchesOnlyPastMaxFramesPerTwoSeconds() {
        for (int id = 1; id <= 3; id++) {
            loadUrl(id, 50, 50, "https://example.test/");
        }
        TouchWebView first = manager.webViews.get(1);
        client(first).onPageFinished(first, "https://example.test/");
        idle(1000);
        // With three views loaded, the delay between frames reads 200 ms.
        assertEquals(200d, manager.frameDelay, 0d);

        loadUrl(4, 50, 50, "https://example.test/");
        loadUrl(5, 50, 50, "https://example.test/");
        idle(200);
        // After two more views it reads 250 ms, and the next frame comes exactly then: none at 249
        // ms, one at 250.
        assertEquals(250d, manager.frameDelay, 0d);
        int sent = frames.size();
        idle(249);
        assertEquals(sent, frames.size());
        idle(1);
        assertEquals(sent + 1, frames.size());
    }
}
