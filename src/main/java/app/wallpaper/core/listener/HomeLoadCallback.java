package app.wallpaper.core.listener;

import app.wallpaper.core.model.Wallpaper;

import java.util.ArrayList;

/**
 * Receives a home load's start, then its latest, most-viewed and most-rated lists.
 */
public interface HomeLoadCallback {
    void onStart();

    void onEnd(String success, ArrayList<Wallpaper> latest, ArrayList<Wallpaper> mostViewed, ArrayList<Wallpaper> mostRated);
}
