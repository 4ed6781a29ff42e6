/*
 * WallpaperListLoadTask calls onStart, then onEnd with "true" or "false" and the parsed
 * wallpapers.
 */
package app.wallpaper.core.listener;

import app.wallpaper.core.model.Wallpaper;

import java.util.ArrayList;

public interface WallpaperLoadCallback {
    void onStart();

    void onEnd(String success, ArrayList<Wallpaper> wallpapers);
}
