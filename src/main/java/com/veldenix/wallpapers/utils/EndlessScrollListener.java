/*
 * Watches a grid's scrolling and calls onLoadMore with the next page number and the current item
 * count when the last item shows. It then waits for the item count to grow before calling again.
 */
package com.veldenix.wallpapers.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the last row shows, and again only after that page has made the list
 * longer.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private GridLayoutManager layoutManager;
    private int page = 1;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // loading starts true, so the first call waits until the adapter has items. For example,
        // 20 loaded items set previousTotal to 20 and arm the check below.
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() == total - 1) {
            loading = true;
            // The first request asks for page 2, since page starts at 1.
            page++;
            onLoadMore(page, total);
        }
    }

    public abstract void onLoadMore(int page, int totalItems);
}
