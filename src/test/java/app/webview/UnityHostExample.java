// Stands in for Unity's side of the plug-in: what a game does through AndroidJavaObject and AndroidJavaProxy.
// It runs on Robolectric's Android, whose WebView loads no page and runs no script; it is no test and asserts nothing.
// Start it with: mvn -q test -Dtest=UnityHostExample
package app.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.webview.plugin.render.support.TouchWebView;

import com.admix.td.webview_plugin.PluginListeners;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * The uptime when both pages finished, used so that each frame line prints milliseconds since
     * then.
     */
    private long start;

    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in reads its activity from this static field, which Unity's own player sets in
        // a game.
        UnityPlayer.currentActivity = activity;
        WebViewManager manager = new WebViewManager(activity, new PluginListeners(
                (frame, id) -> System.out.printf("%5d ms  frame of view %d: %d JPEG bytes, starting %02X %02X%n",
                        SystemClock.uptimeMillis() - start, id, frame.data.length, frame.data[0], frame.data[1]),
                url -> System.out.println("touch-clicked URL: " + url),
                (data, id) -> System.out.println("Unity method called by view " + id + ": " + data),
                (result, id) -> System.out.println("script result of view " + id + ": " + result)));
        // A handler on the main looper, so the posted tasks run only when run advances that
        // looper.
        Handler handler = new Handler(Looper.getMainLooper());

        System.out.println("load https://example.com/ into view 1 (640x480), a small page into view 2 (320x240)");
        handler.post(new LoadUrlTask(manager, 1, true, 640, 480, "https://example.com/", handler));
        handler.post(new LoadDataTask(manager, 2, false, 320, 240, "<h1>Hello from the game</h1>", handler));
        // Runs both load tasks now, so both views exist before the loop below looks them up.
        run(0);
        // Where the browser engine would report both pages as finished
        for (int id = 1; id <= 2; id++) {
            TouchWebView view = manager.webViews.get(id);
            // Robolectric's WebView never calls its client, so the finish is delivered by hand to
            // the client the manager installed.
            shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        }
        start = SystemClock.uptimeMillis();
        System.out.println("    0 ms  both pages finished");
        // Advances virtual time by 1.5 seconds so that the frame loops can fire and print.
        run(1500);

        System.out.println("capture view 2 now");
        handler.post(new CaptureTask(manager, 2, handler));
        // Running the looper with zero delay runs the capture task that was just posted.
        run(0);

        System.out.println("simulate a click on view 1 at (120, 80): its frame loop stops");
        // Per the test suite, a click with false runs a click script in the page and stops that
        // view's frame loop.
        manager.simulateClick(1, 120f, 80f, false);
        run(1000);

        System.out.println("run a script in view 2 (Robolectric's WebView runs none, so no result comes back)");
        manager.evaluateScript("document.title", 2);
        run(0);
    }

    /**
     * Advances the main looper's virtual clock by millis and runs every task due by then; with
     * zero it runs only tasks already due.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
