/*
 * Bundles the four callbacks the host supplies, each stored once and never replaced. Three of them
 * report the id of the view involved, while TouchUrlListener gets only the URL. JsResultCallback,
 * for example, reads jsResultListener and adds the id it was built with.
 */
package com.admix.td.webview_plugin;

// What the host hands in: each listener is implemented on the host's side (Unity: through AndroidJavaProxy)
public class PluginListeners {
    public final FrameUpdateListener frameUpdateListener;
    public final TouchUrlListener touchUrlListener;
    public final UnityMethodListener unityMethodListener;
    public final JsResultListener jsResultListener;

    /**
     * Any of the four may be null here, because nothing is checked; a null listener fails only
     * when it is first called.
     */
    public PluginListeners(FrameUpdateListener frameUpdateListener, TouchUrlListener touchUrlListener,
                           UnityMethodListener unityMethodListener, JsResultListener jsResultListener) {
        this.frameUpdateListener = frameUpdateListener;
        this.touchUrlListener = touchUrlListener;
        this.unityMethodListener = unityMethodListener;
        this.jsResultListener = jsResultListener;
    }

    public interface FrameUpdateListener {
        void onFrameUpdate(FrameData frame, int id);
    }

    public interface TouchUrlListener {
        void onTouchClickedURLReceived(String url);
    }

    public interface UnityMethodListener {
        void onUnityMethodCalled(String data, int id);
    }

    public interface JsResultListener {
        void onJsResultReceived(String result, int id);
    }
}
