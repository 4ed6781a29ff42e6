/*
 * Shows one category of wallpapers as a paged two-column grid and keeps a local copy for offline
 * use. As in GifFragment, the first load runs once the fragment is both visible and added, and the
 * endless scroll listener requests later pages. setupAdapter builds the adapter once and
 * afterwards only notifies it. Unlike GifFragment, each fetched page is also written to the
 * DbHelper store. Offline, the grid shows this category's cached rows. setupAdapter posts its work
 * to the calling thread's message queue, so the adapter is assigned only after the call has
 * returned.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.utils.EndlessScrollListener;
import com.veldenix.wallpapers.wallpaperdownload.R;

import app.wallpaper.core.listener.ItemClickListener;
import app.wallpaper.core.listener.PositionClickListener;
import app.wallpaper.core.listener.WallpaperLoadCallback;
import app.wallpaper.core.model.Wallpaper;
import app.ui.adapter.MixedHomeAdapter;
import app.wallpaper.loader.WallpaperListLoadTask;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class WallpaperFragment extends Fragment{

    /**
     * Written with each fetched page and read back when offline.
     */
    DbHelper localStore;
    ApiHelper apiHelper;

    RecyclerView wallList;
    MixedHomeAdapter wallAdapter;

    ArrayList<Wallpaper> wallItems;

    ProgressBar loadingBar;
    TextView emptyText;

    WallpaperListLoadTask loadTask;
    GridLayoutManager layoutManager;
    ItemClickListener itemClickListener;
    /**
     * The wrapper that is actually set on wallList; wallAdapter is the inner adapter it wraps.
     */
    AnimationAdapter animWallAdapter;

    /**
     * Stays 0 when the fragment has no arguments, because onCreateView reads it only when
     * getArguments() is non-null. 0, 1 and 2 select the latest, most-viewed and rated URL and
     * cache filter.
     */
    int category;
    /**
     * Next page to request, raised after each non-empty reply: latestWallpaperUrl + 1 first, then
     * + 2.
     */
    int page = 1;

    Boolean endReached = false;
    Boolean refreshRequested = false;
    Boolean dataLoaded = false;
    Boolean userVisible = false;

    /**
     * The argument is stored under "pos" and read back in onCreateView(...) as category, not as the page
     * counter.
     */
    public static WallpaperFragment newInstance(int category) {
        WallpaperFragment fragment = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putInt("pos", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Online, requests the current page of this category and merges the reply into wallItems and
     * the cache. Offline, replaces wallItems with the cached rows and sets endReached.
     */
    private void loadWallpapers(){
        if (apiHelper.isNetworkAvailable()){
            loadTask=new WallpaperListLoadTask(new WallpaperLoadCallback() {
                @Override
                public void onEnd(String success, ArrayList<Wallpaper> wallpapers) {
                    if (getActivity() != null) {
                        if (wallpapers.size() == 0) {
                            // An empty reply marks the end; the try covers the case where
                            // wallAdapter has not been built yet.
                            endReached = true;
                            try {
                                wallAdapter.hideProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An empty first page ends the loading as the offline branch does: the
                            // adapter over the empty list shows the empty text.
                            if (wallItems.size() == 0) {
                                setupAdapter();
                                loadingBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Every category is cached under "latest"; offline reads tell them
                            // apart only by getWallpapers' second argument.
                            // Only category 0 clears that cache, once its first page has come, so
                            // a failed load keeps it.
                            if (wallItems.size() == 0) {
                                if (category==0){
                                    localStore.removeAllWallpapers("latest");
                                }
                            }
                            for (int i=0;i<wallpapers.size();i++){
                                localStore.addWallpaper(wallpapers.get(i),"latest");
                            }
                            // page is raised only on this branch, so an empty reply leaves it
                            // unchanged.
                            page++;
                            wallItems.addAll(wallpapers);
                            loadingBar.setVisibility(View.INVISIBLE);
                            setupAdapter();
                        }
                    }
                }

                @Override
                public void onStart() {
                    // Runs only before the first page.
                    if (wallItems.size() == 0) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            // A category outside 0 to 2 sends no request, so the spinner and the grid stay as they
            // are.
            if (category==0){
                loadTask.execute(AppConstants.latestWallpaperUrl+page);
            }else if (category==1){
                loadTask.execute(AppConstants.mostViewedWallpaperUrl+page);
            }else if (category==2){
                loadTask.execute(AppConstants.ratedWallpaperUrl+page);
            }
        }else{
            // Offline: show the cached wallpapers of this category
            if (category==0){
                // Each branch replaces wallItems with a new list from the store. With any other
                // category wallItems keeps its current list.
                wallItems=localStore.getWallpapers("latest","");
            }else if (category==1){
                wallItems=localStore.getWallpapers("latest","views");
            }else if (category==2){
                wallItems=localStore.getWallpapers("latest","rate");
            }
            // Because setupAdapter is posted, endReached and the spinner change before the adapter
            // is set.
            setupAdapter();
            endReached = true;
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    private void updateEmptyState(){
        if (wallItems.size()==0){
            emptyText.setVisibility(View.VISIBLE);
            wallList.setVisibility(View.GONE);
        } else{
            wallList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        if (getArguments() != null) {
            category = getArguments().getInt("pos");
        }
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // Copies the loaded rows into the shared AppConstants.wallpaperList, replacing its
                // contents. The tapped position is sent as "pos" and is an index into that copy.
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos",position);
                AppConstants.wallpaperList.clear();
                AppConstants.wallpaperList.addAll(wallItems);
                WallpaperFragment.this.startActivity(intent);
            }
        };

        // Both helpers exist before any load can run: loadWallpapers calls apiHelper, and its
        // reply writes to localStore.
        localStore = new DbHelper(getActivity());
        apiHelper = new ApiHelper(getActivity(), itemClickListener);

        wallItems = new ArrayList<>();

        loadingBar=rootView.findViewById(R.id.pb_wall);
        emptyText=rootView.findViewById(R.id.tv_empty_wall);

        wallList = rootView.findViewById(R.id.rv_wall);
        wallList.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading footer spans the whole row
                return wallAdapter.isFooter(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        wallList.setLayoutManager(layoutManager);
        wallList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItems) {
                // The load is posted to a later turn of the message loop, outside the scroll
                // callback. It sets refreshRequested first, so the reply notifies the existing
                // adapter instead of building a new one.
                if (!endReached) {
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshRequested = true;
                            loadWallpapers();
                        }
                    }, 0);
                } else {
                    wallAdapter.hideProgress();
                }
            }
        });

        // If setUserVisibleHint(true) arrived while isAdded() was false, it only recorded userVisible, and the load
        // happens here instead.
        if (userVisible && !dataLoaded) {
            loadWallpapers();
            dataLoaded = true;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (isAdded() && !dataLoaded) {
                loadWallpapers();
                dataLoaded = true;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Posted with no delay, so the runnable reads wallItems when it runs. The first call builds
     * the adapter; once refreshRequested is set, it calls notifyDataSetChanged() on the existing one.
     */
    public void setupAdapter(){
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshRequested) {
                    wallAdapter = new MixedHomeAdapter(getActivity(), wallItems, new PositionClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Taps reach apiHelper.performItemClick with an empty tag.
                            apiHelper.performItemClick(position,"");
                        }
                    });
                    animWallAdapter = new ScaleInAnimationAdapter(wallAdapter);
                    // Plays the scale-in animation only the first time each position appears, over
                    // 500 ms with a slight overshoot.
                    animWallAdapter.setFirstOnly(true);
                    animWallAdapter.setDuration(500);
                    animWallAdapter.setInterpolator(new OvershootInterpolator(0.9f));
                    wallList.setAdapter(animWallAdapter);
                    // Runs only when the adapter is built, so later refreshes do not update the
                    // empty text.
                    updateEmptyState();
                } else {
                    wallAdapter.notifyDataSetChanged();
                }
            }
        }, 0);
    }
}
