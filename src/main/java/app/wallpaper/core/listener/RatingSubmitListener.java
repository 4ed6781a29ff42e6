/*
 * SendRatingTask calls onStart before sending, then onEnd with "true" or "false".
 */
package app.wallpaper.core.listener;

/**
 * Gets the server's message and the new average after a rating is sent.
 */
public interface RatingSubmitListener {
    void onStart();

    void onEnd(String success, String message, float averageRating);
}
