package app.wallpaper.core.listener;

import app.wallpaper.core.model.Gif;

import java.util.ArrayList;

/**
 * Receives the start of a GIF load and then its list.
 */
public interface GifListener {
    void onStart();

    void onEnd(String success, ArrayList<Gif> gifs);
}
