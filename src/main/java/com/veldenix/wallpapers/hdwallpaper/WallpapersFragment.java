/*
 * Shows the stored Gif items in a two-column grid and opens GIFsDetailsActivity on tap. The gifs
 * list is loaded once from DbHelper.getGifs in onCreateView, then given to WallAdapter and checked
 * for the empty state. On a click it is copied into AppConstants.gifList, so a tile's position is
 * also its index in that shared list.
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

import app.ui.adapter.WallAdapter;
import app.wallpaper.core.listener.ItemClickListener;
import app.wallpaper.core.listener.PositionClickListener;
import app.wallpaper.core.model.Gif;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class WallpapersFragment extends Fragment {

    ArrayList<Gif> gifs;
    WallAdapter gifAdapter;
    RecyclerView recyclerView;
    ItemClickListener clickListener;
    ApiHelper apiHelper;
    GridLayoutManager gridManager;
    TextView emptyView;
    ProgressBar progressBar;
    DbHelper dataStore;

    public static WallpapersFragment newInstance(int position) {
        WallpapersFragment fragment = new WallpapersFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_wallpaper, container,false);

        clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // Only the index travels in the intent. AppConstants.gifList is cleared and
                // refilled from gifs first so that the index names the same item there; for
                // example, position 4 opens the fifth Gif shown here.
                Intent i =  new Intent(getActivity(), GIFsDetailsActivity.class);
                i.putExtra("pos", position);
                AppConstants.gifList.clear();
                AppConstants.gifList.addAll(gifs);
                startActivity(i);
            }
        };

        dataStore = new DbHelper(getActivity());
        apiHelper = new ApiHelper(getActivity(), clickListener);
        gifs = new ArrayList<>();
        // Read once; items added to the store appear only when the view is created again.
        gifs.addAll(dataStore.getGifs());

        progressBar = v.findViewById(R.id.pb_wall);
        // The list comes straight back from the local store, so the spinner is hidden right away.
        progressBar.setVisibility(View.GONE);
        emptyView = v.findViewById(R.id.tv_empty_wall);
        recyclerView = v.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        gridManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridManager);

        // Tile taps forward the position to apiHelper with an empty tag; apiHelper was built with
        // clickListener above.
        gifAdapter = new WallAdapter(getActivity(), gifs, new PositionClickListener() {
            @Override
            public void onItemClick(int position) {
                apiHelper.performItemClick(position, "");
            }
        });

        // The scale-in plays only on each tile's first display, taking 500 ms with overshoot
        // tension 0.9.
        AnimationAdapter scaleAnimationAdapter = new ScaleInAnimationAdapter(gifAdapter);
        scaleAnimationAdapter.setFirstOnly(true);
        scaleAnimationAdapter.setDuration(500);
        scaleAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recyclerView.setAdapter(scaleAnimationAdapter);
        updateEmptyState();
        return v;
    }

    /**
     * Called once after setAdapter; with zero Gif items, the empty text replaces the grid.
     */
    private void updateEmptyState() {
        if (gifs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
