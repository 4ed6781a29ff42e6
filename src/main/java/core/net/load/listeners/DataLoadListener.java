/*
 * Callbacks around one load: a start, then an end that reports whether it succeeded.
 */
package core.net.load.listeners;

public interface DataLoadListener {
    void onLoadStart();

    void onLoadEnd(Boolean success);
}
