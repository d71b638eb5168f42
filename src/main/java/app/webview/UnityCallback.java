/*
 * An empty interface in app.webview with no declared members.
 */
package app.webview;

public interface UnityCallback {
}
