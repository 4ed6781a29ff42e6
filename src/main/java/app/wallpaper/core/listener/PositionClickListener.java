/*
 * Carries only a tapped position; the list screens pass it on to ApiHelper.
 */
package app.wallpaper.core.listener;

public interface PositionClickListener {
    void onItemClick(int position);
}
