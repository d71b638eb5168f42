/*
 * Helper returning a new StringBuilder already holding the given string.
 */
package app.webview;

public class Strings {

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }
}
