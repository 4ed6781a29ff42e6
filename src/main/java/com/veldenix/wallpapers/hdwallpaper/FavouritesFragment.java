/*
 * Shows the saved favourite wallpapers in a two-column grid and opens the detail screen on tap.
 * The list is read from DbHelper once in onCreateView, so it reflects the store as of view
 * creation. The adapter, the empty-state check and the click handler all use that same favourites
 * list, which keeps adapter positions equal to list indices.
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

import app.ui.adapter.CategoryWallAdapter;
import app.wallpaper.core.listener.ItemClickListener;
import app.wallpaper.core.listener.PositionClickListener;
import app.wallpaper.core.model.Wallpaper;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class FavouritesFragment extends Fragment {

    ArrayList<Wallpaper> favourites;
    CategoryWallAdapter favouriteAdapter;
    RecyclerView recyclerView;
    ItemClickListener clickListener;
    ApiHelper apiHelper;
    GridLayoutManager gridManager;
    TextView emptyView;
    ProgressBar progressBar;
    DbHelper dataStore;

    /**
     * Builds the fragment with the given position stored under "pos" in its arguments.
     */
    public static FavouritesFragment newInstance(int position) {
        FavouritesFragment fragment = new FavouritesFragment();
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
                // The detail screen receives only an index, so the shared
                // AppConstants.wallpaperList is cleared and refilled with favourites before the
                // screen starts. Clearing first keeps index 2 pointing at the third favourite
                // rather than at an entry left by an earlier screen.
                Intent i =  new Intent(getActivity(), WallPaperDetailsActivity.class);
                i.putExtra("pos", position);
                AppConstants.wallpaperList.clear();
                AppConstants.wallpaperList.addAll(favourites);
                startActivity(i);
            }
        };

        dataStore = new DbHelper(getActivity());
        apiHelper = new ApiHelper(getActivity(), clickListener);
        favourites = new ArrayList<>();
        // Filled once here from DbHelper.getWallpapers with "fav" and an empty string; nothing in
        // this fragment reloads it.
        favourites.addAll(dataStore.getWallpapers("fav", ""));

        progressBar =  v.findViewById(R.id.pb_wall);
        // Nothing loads in the background here, so the spinner is hidden at once.
        progressBar.setVisibility(View.GONE);
        emptyView = v.findViewById(R.id.tv_empty_wall);
        recyclerView = v.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        gridManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridManager);

        // Tile taps pass the tile's position to apiHelper, which was built with clickListener.
        favouriteAdapter = new CategoryWallAdapter(getActivity(), favourites, new PositionClickListener() {
            @Override
            public void onItemClick(int position) {
                apiHelper.performItemClick(position, "");
            }
        });

        // Only the first display of each tile animates, scaling in over 500 ms with overshoot
        // tension 0.9.
        AnimationAdapter scaleAnimationAdapter = new ScaleInAnimationAdapter(favouriteAdapter);
        scaleAnimationAdapter.setFirstOnly(true);
        scaleAnimationAdapter.setDuration(500);
        scaleAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recyclerView.setAdapter(scaleAnimationAdapter);
        updateEmptyState();
        return v;
    }

    /**
     * Runs once after the adapter is set; with zero favourites, only the empty text is shown.
     */
    private void updateEmptyState() {
        if (favourites.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
