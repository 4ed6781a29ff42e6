/*
 * A callback pair around a rating lookup: onStart first, then the outcome.
 */
package app.wallpaper.core.listener;

/**
 * Gets this device's earlier rating of a wallpaper, 0 when it has none.
 */
public interface RateListener {
    void onStart();

    void onEnd(String success, String message, float rating);
}
