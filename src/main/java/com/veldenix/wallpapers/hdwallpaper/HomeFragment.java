/*
 * Home screen with three horizontal rows of wallpapers: latest, most viewed and top rated.
 * onCreateView wires the views, click handlers and "see all" buttons, then calls loadData.
 * loadData either fetches all three lists in one request or, offline, reads them from the local
 * DbHelper store. setupAdapters then gives each row an animated adapter, and updateEmptyState
 * swaps any row with no items for its empty text. A tap on a row item is handed to
 * apiHelper.performItemClick with a row tag. The listener given to ApiHelper copies the matching
 * list into AppConstants.wallpaperList and opens the details screen at that position. The options
 * menu adds a search box that hands its query to SearchWallActivity through
 * AppConstants.searchQuery.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;

import app.wallpaper.core.listener.HomeLoadCallback;
import app.wallpaper.core.listener.ItemClickListener;
import app.wallpaper.core.listener.PositionClickListener;
import app.wallpaper.core.model.Wallpaper;
import app.ui.adapter.HomeAdapter;
import app.wallpaper.loader.WallpaperLoadTask;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;

public class HomeFragment extends Fragment {

    /**
     * Read only when offline; this fragment never writes to it.
     */
    DbHelper localStore;
    ApiHelper apiHelper;

    RecyclerView latestList;
    RecyclerView mostviewList;
    RecyclerView ratedList;

    HomeAdapter latestAdapter;
    HomeAdapter mostviewAdapter;
    HomeAdapter ratedAdapter;

    /**
     * Created empty in onCreateView. Online the lists are appended to; offline they are replaced
     * by the lists the store returns.
     */
    ArrayList<Wallpaper> latestItems;
    ArrayList<Wallpaper> mostviewItems;
    ArrayList<Wallpaper> ratedItems;

    Button latestAll;
    Button mostviewAll;
    Button ratedAll;

    TextView latestTextEmpty;
    TextView mostViewTextEmpty;
    TextView ratedTextEmpty;

    WallpaperLoadTask loadTask;

    /**
     * Hidden by the task's onStart and shown again by updateEmptyState.
     */
    LinearLayout mainLayout;
    ProgressBar loadingBar;

    /**
     * Returning false from onQueryTextChange leaves typing to the SearchView's default handling;
     * returning true on submit marks the query as handled.
     */
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
           return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query travels through the shared AppConstants.searchQuery, not as an intent
            // extra, so it must be set before the activity starts.
            AppConstants.searchQuery = query;
            Intent i = new Intent(getActivity(), SearchWallActivity.class);
            HomeFragment.this.startActivity(i);
            return true;
        }
    };


    /**
     * Online, the adapters are built only when the task ends. Offline, they are built
     * synchronously, before onCreateView(...) returns.
     */
    private void loadData(){
        if (apiHelper.isNetworkAvailable()) {
            // One task returns all three rows together. onStart hides the content and shows the
            // spinner until setupAdapters calls updateEmptyState.
            loadTask = new WallpaperLoadTask(getActivity(), new HomeLoadCallback() {
                @Override
                public void onEnd(String success, ArrayList<Wallpaper> latest, ArrayList<Wallpaper> mostViewed, ArrayList<Wallpaper> mostRated) {
                    // Results that arrive while getActivity() returns null are dropped, and the views stay
                    // as onStart left them.
                    if (getActivity() != null) {
                        // addAll keeps the list objects created in onCreateView(...) and appends to them.
                        latestItems.addAll(latest);
                        mostviewItems.addAll(mostViewed);
                        HomeFragment.this.ratedItems.addAll(mostRated);
                        setupAdapters();
                    }
                }

                @Override
                public void onStart() {
                    mainLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                }
            });
            // homeUrl carries no page number. The rows are loaded once each time the view is
            // created, since loadData is called only from onCreateView.
            loadTask.execute(AppConstants.homeUrl);
        }else{
            // Offline: show the cached wallpapers
            latestItems=localStore.getWallpapers("latest","");
            // Unlike the online path, each read replaces the field with a new list. All three rows
            // come from the "latest" store and differ only in the second argument.
            mostviewItems=localStore.getWallpapers("latest","views");
            ratedItems=localStore.getWallpapers("latest","rate");
            setupAdapters();

        }
    }

    private void updateEmptyState(){
        // Also ends the loading state: the content is shown and the spinner removed before any row
        // is checked.
        mainLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        // Each row is checked on its own. With 5 latest items and 0 rated ones, the latest list
        // shows while the rated row shows only its empty text.
        if (latestItems.size()==0){
            latestTextEmpty.setVisibility(View.VISIBLE);
            latestList.setVisibility(View.GONE);
        } else{
            latestList.setVisibility(View.VISIBLE);
            latestTextEmpty.setVisibility(View.GONE);
        }
        if (mostviewItems.size()==0){
            mostViewTextEmpty.setVisibility(View.VISIBLE);
            mostviewList.setVisibility(View.GONE);
        } else{
            mostviewList.setVisibility(View.VISIBLE);
            mostViewTextEmpty.setVisibility(View.GONE);
        }
        if (ratedItems.size()==0){
            ratedTextEmpty.setVisibility(View.VISIBLE);
            ratedList.setVisibility(View.GONE);
        } else{
            ratedList.setVisibility(View.VISIBLE);
            ratedTextEmpty.setVisibility(View.GONE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // localStore and apiHelper must exist before loadData at the end of this method,
        // which calls apiHelper.isNetworkAvailable.
        localStore = new DbHelper(getActivity());
        apiHelper = new ApiHelper(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // Every case copies its row's list into the shared AppConstants.wallpaperList,
                // replacing what it held. The position is then an index into that copy.
                Intent intent;
                // The tag must be one of the strings setupAdapters passes to performItemClick; any
                // other tag opens nothing.
                switch (tag) {
                    case "latest":
                        intent= new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConstants.wallpaperList.clear();
                        AppConstants.wallpaperList.addAll(latestItems);
                        intent.putExtra("pos",position);
                        HomeFragment.this.startActivity(intent);
                        break;
                    case "viewed":
                        intent= new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConstants.wallpaperList.clear();
                        AppConstants.wallpaperList.addAll(mostviewItems);
                        intent.putExtra("pos", position);
                        HomeFragment.this.startActivity(intent);
                        break;
                    case "rated":
                        intent= new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConstants.wallpaperList.clear();
                        AppConstants.wallpaperList.addAll(ratedItems);
                        intent.putExtra("pos", position);
                        HomeFragment.this.startActivity(intent);
                        break;
                }
            }
        });

        // Must exist before loadData, because the online callback appends to these lists rather
        // than creating them.
        latestItems = new ArrayList<>();
        mostviewItems = new ArrayList<>();
        ratedItems = new ArrayList<>();

        latestAll = rootView.findViewById(R.id.button_latest_all);
        mostviewAll = rootView.findViewById(R.id.button_mostview_all);
        ratedAll = rootView.findViewById(R.id.button_rated_all);

        latestTextEmpty=rootView.findViewById(R.id.tv_empty_home_latest);
        mostViewTextEmpty=rootView.findViewById(R.id.tv_empty_home_mostview);
        ratedTextEmpty=rootView.findViewById(R.id.tv_empty_home_rated);

        latestList = rootView.findViewById(R.id.rv_home_latest);
        // Each row gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView at a time.
        latestList.setHasFixedSize(true);
        LinearLayoutManager latestLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        latestList.setLayoutManager(latestLayoutManager);

        mostviewList = rootView.findViewById(R.id.rv_home_mostview);
        mostviewList.setHasFixedSize(true);
        LinearLayoutManager mostLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mostviewList.setLayoutManager(mostLayoutManager);

        ratedList = rootView.findViewById(R.id.rv_home_rated);
        ratedList.setHasFixedSize(true);
        LinearLayoutManager ratedLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ratedList.setLayoutManager(ratedLayoutManager);

        mainLayout=rootView.findViewById(R.id.ll_main_home);
        loadingBar =rootView.findViewById(R.id.pb_home);

        // Clears the shared search flag each time the home view is created.
        AppConstants.isFromSearch = false;

        // The three "see all" buttons open WallpaperActivity with "pos" 0, 1 or 2, in the same
        // order as the rows.
        latestAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WallpaperActivity.class);
                i.putExtra("pos",0);
                startActivity(i);
            }
        });

        mostviewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WallpaperActivity.class);
                i.putExtra("pos",1);
                startActivity(i);
            }
        });
        ratedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WallpaperActivity.class);
                i.putExtra("pos",2);
                startActivity(i);
            }
        });
        loadData();
        // Without this call onCreateOptionsMenu is not invoked for this fragment, and the search
        // item never appears.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // IF_ROOM puts the search icon in the app bar when there is space. COLLAPSE_ACTION_VIEW
        // lets the SearchView expand from that icon and collapse back into it.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The menu resource must declare an androidx SearchView as this item's action view, or
        // this cast throws ClassCastException.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds new adapters over whatever the list fields hold at call time, so it must run after
     * loadData has filled or replaced them. Each row's click passes its tag to performItemClick, and
     * onCreateView(...) switches on that tag.
     */
    public void setupAdapters(){

        // Each HomeAdapter wraps the current list object of its field, so it must be built after
        // loadData has settled which object that is.
        latestAdapter = new HomeAdapter(getActivity(), latestItems, new PositionClickListener() {
            @Override
            public void onItemClick(int position) {
                apiHelper.performItemClick(position, "latest");
            }
        });
        AnimationAdapter latestAdapterWrapper = new SlideInLeftAnimationAdapter(latestAdapter);
        // Each item slides in from the left only the first time it appears, over 500 ms with a
        // slight overshoot. All three rows use the same settings.
        latestAdapterWrapper.setFirstOnly(true);
        latestAdapterWrapper.setDuration(500);
        latestAdapterWrapper.setInterpolator(new OvershootInterpolator(0.9f));
        latestList.setAdapter(latestAdapterWrapper);

        mostviewAdapter = new HomeAdapter(getActivity(), mostviewItems, new PositionClickListener() {
            @Override
            public void onItemClick(int position) {
                apiHelper.performItemClick(position, "viewed");
            }
        });
        AnimationAdapter mostviewAdapterWrapper = new SlideInLeftAnimationAdapter(mostviewAdapter);
        mostviewAdapterWrapper.setFirstOnly(true);
        mostviewAdapterWrapper.setDuration(500);
        mostviewAdapterWrapper.setInterpolator(new OvershootInterpolator(0.9f));
        mostviewList.setAdapter(mostviewAdapterWrapper);

        ratedAdapter = new HomeAdapter(getActivity(), ratedItems, new PositionClickListener() {
            @Override
            public void onItemClick(int position) {
                apiHelper.performItemClick(position, "rated");
            }
        });
        AnimationAdapter ratedAdapterWrapper = new SlideInLeftAnimationAdapter(ratedAdapter);
        ratedAdapterWrapper.setFirstOnly(true);
        ratedAdapterWrapper.setDuration(500);
        ratedAdapterWrapper.setInterpolator(new OvershootInterpolator(0.9f));
        ratedList.setAdapter(ratedAdapterWrapper);

        // Called after all three adapters are set, so the spinner goes away only once every row
        // has its adapter.
        updateEmptyState();
    }

}
