/*
 * Shows one category of GIFs as a two-column grid that loads page by page from the network. The
 * category comes from the arguments built by newInstance. The first load starts once the fragment
 * is both visible and added, whichever of setUserVisibleHint and onCreateView sees that last. The
 * endless scroll listener requests later pages. Each non-empty reply is appended to gifItems and
 * advances page. setupAdapter builds the adapter on the first load and only notifies it after a
 * scroll-triggered load. endReached stops further requests after an empty page or an offline
 * attempt, and offline nothing is fetched at all.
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
import com.veldenix.wallpapers.utils.EndlessScrollListener;
import com.veldenix.wallpapers.wallpaperdownload.R;

import app.wallpaper.core.listener.GifListener;
import app.wallpaper.core.listener.ItemClickListener;
import app.wallpaper.core.listener.PositionClickListener;
import app.wallpaper.core.model.Gif;
import app.ui.adapter.MixedWallAdapter;
import app.wallpaper.loader.GifLoadTask;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class GifFragment extends Fragment{

    ApiHelper apiHelper;
    RecyclerView gifList;
    MixedWallAdapter gifAdapter;
    ArrayList<Gif> gifItems;
    ProgressBar loadingBar;
    TextView emptyText;
    GifLoadTask loadTask;
    /**
     * 0, 1 and 2 select the latest, most-viewed and rated URL in loadGifs; any other value makes
     * it send no request.
     */
    int category;
    GridLayoutManager layoutManager;
    ItemClickListener itemClickListener;

    /**
     * Set after an empty reply or an offline attempt; from then on onLoadMore only hides the
     * adapter's footer and requests nothing.
     */
    Boolean endReached = false;
    /**
     * False until the first scroll-triggered load. While false, setupAdapter builds a new adapter;
     * afterwards it only notifies the existing one.
     */
    Boolean refreshRequested = false;
    /**
     * Set by whichever of setUserVisibleHint and onCreateView runs the first load, so the other
     * one skips it.
     */
    Boolean dataLoaded = false;
    Boolean userVisible = false;

    /**
     * Next page to request. It is appended to the category URL and raised by one only after a
     * non-empty reply: the first request ends in 1, and a non-empty reply makes the next one end
     * in 2.
     */
    int page = 1;

    /**
     * Stored under "pos" and read in onCreateView(...) as category.
     */
    public static GifFragment newInstance(int category) {
        GifFragment fragment = new GifFragment();
        Bundle args = new Bundle();
        args.putInt("pos", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Online, starts an async task for the current page and handles its reply in onEnd. Offline,
     * builds the adapter over the current list and sets endReached, so scrolling requests nothing
     * more.
     */
    private void loadGifs(){
        if (apiHelper.isNetworkAvailable()){
            loadTask=new GifLoadTask(new GifListener() {
                @Override
                public void onEnd(String success, ArrayList<Gif> gifs) {
                    // Replies that arrive after the fragment has left its activity are dropped.
                    if (getActivity() != null) {
                        if (gifs.size() == 0) {
                            endReached = true;
                            // The try covers the case where no adapter has been built yet, as when
                            // the very first reply is empty.
                            try {
                                gifAdapter.hideProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An empty first page ends the loading as the offline branch does: the
                            // adapter over the empty list shows the empty text.
                            if (gifItems.size() == 0) {
                                setupAdapter();
                                loadingBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // page is raised before the rows are appended. setupAdapter then
                            // either builds the adapter or notifies it of the new rows.
                            page++;
                            gifItems.addAll(gifs);
                            loadingBar.setVisibility(View.INVISIBLE);
                            setupAdapter();
                        }
                    }
                }

                @Override
                public void onStart() {
                    // Only the first page shows the full-screen spinner; later pages leave it
                    // alone.
                    if (gifItems.size() == 0) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            // A category other than 0, 1 or 2 executes nothing, so neither onStart nor onEnd runs
            // and the view stays as created.
            if (category==0){
                loadTask.execute(AppConstants.latestGifUrl+page);
            }else if (category==1){
                loadTask.execute(AppConstants.mostViewedGifUrl+page);
            }else if (category==2){
                loadTask.execute(AppConstants.ratedGifUrl+page);
            }
        }else{
            // Nothing is fetched offline. On a first load gifItems is still empty, so the new
            // adapter comes with the empty text.
            setupAdapter();
            endReached = true;
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    private void updateEmptyState(){
        if (gifItems.size()==0){
            emptyText.setVisibility(View.VISIBLE);
            gifList.setVisibility(View.GONE);
        } else{
            gifList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // Read without a null check, so the fragment must be created through newInstance.
        category = getArguments().getInt("pos");

        // Copies the loaded items into the shared AppConstants.gifList, replacing its contents,
        // and sends the tapped position as "pos". This listener is the one handed to ApiHelper
        // below.
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
                intent.putExtra("pos",position);
                AppConstants.gifList.clear();
                AppConstants.gifList.addAll(gifItems);
                GifFragment.this.startActivity(intent);
            }
        };

        apiHelper = new ApiHelper(getActivity(), itemClickListener);

        gifItems = new ArrayList<>();

        loadingBar=rootView.findViewById(R.id.pb_wall);
        emptyText=rootView.findViewById(R.id.tv_empty_wall);

        gifList = rootView.findViewById(R.id.rv_wall);
        gifList.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading footer spans the whole row
                return gifAdapter.isFooter(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        gifList.setLayoutManager(layoutManager);
        gifList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItems) {
                // loadGifs requests the field page, not this method's page argument. The load is
                // posted to a later turn of the message loop rather than run inside the scroll
                // callback. It sets refreshRequested first, so its reply refreshes the existing
                // adapter.
                if (!endReached) {
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshRequested = true;
                            loadGifs();
                        }
                    }, 0);
                } else {
                    gifAdapter.hideProgress();
                }
            }
        });

        // If setUserVisibleHint(true) came while isAdded() was false, the first load happens here; dataLoaded lets only
        // one of the two paths run it.
        if (userVisible && !dataLoaded) {
            loadGifs();
            dataLoaded = true;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (isAdded() && !dataLoaded) {
                loadGifs();
                dataLoaded = true;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs immediately, unlike WallpaperFragment's posted version. The first call builds the
     * adapter; once refreshRequested is set, it calls notifyDataSetChanged() on the existing one.
     */
    public void setupAdapter(){
        if (!refreshRequested) {
            // Taps reach apiHelper.performItemClick with an empty tag.
            gifAdapter = new MixedWallAdapter(getActivity(), gifItems, new PositionClickListener() {
                @Override
                public void onItemClick(int position) {
                    apiHelper.performItemClick(position,"");
                }
            });
            AnimationAdapter animAdapter = new ScaleInAnimationAdapter(gifAdapter);
            // Plays the scale-in animation only the first time each position appears, over 500 ms
            // with a slight overshoot.
            animAdapter.setFirstOnly(true);
            animAdapter.setDuration(500);
            animAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            gifList.setAdapter(animAdapter);
            // Runs only when the adapter is built, so later refreshes do not update the empty
            // text.
            updateEmptyState();
        } else {
            gifAdapter.notifyDataSetChanged();
        }
    }
}
