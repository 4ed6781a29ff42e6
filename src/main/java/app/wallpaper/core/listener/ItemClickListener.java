/*
 * ApiHelper.performItemClick forwards a position and tag to this callback.
 */
package app.wallpaper.core.listener;

/**
 * A tap on an item, with a tag that tells the caller which list or action it came from.
 */
public interface ItemClickListener {
    void onItemClick(int position, String tag);
}
