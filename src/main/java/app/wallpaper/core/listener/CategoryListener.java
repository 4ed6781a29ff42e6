package app.wallpaper.core.listener;

import app.wallpaper.core.model.CategoryItem;

import java.util.ArrayList;

/**
 * Receives the start of a category load and then its list.
 */
public interface CategoryListener {
    void onStart();

    void onEnd(String success, ArrayList<CategoryItem> categories);
}
