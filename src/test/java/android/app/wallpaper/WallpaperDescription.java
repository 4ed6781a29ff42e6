package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its methods, which SDK 35
 * lacks; without it on the class path, WallpaperManager fails to load (robolectric#11520).
 */
public final class WallpaperDescription {
}
