/*
 * Shows wallpaper categories in a two-column grid, filters them from a toolbar search field, and
 * opens a category screen on tap. onCreateView fills the categories list in one of two ways: from
 * CategoryLoadTask when the network is up, or from DbHelper when it is not. Each path ends in
 * setupAdapter, which builds a new CategoryAdapter over that list and sets the empty-state view.
 * clickListener maps a tapped row back to the full list by its title, then starts
 * WallpaperByCatActivity with that category's id and name.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CategoryAdapter;
import app.wallpaper.core.listener.CategoryListener;
import app.wallpaper.core.listener.ItemClickListener;
import app.wallpaper.core.model.CategoryItem;
import app.wallpaper.loader.CategoryLoadTask;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.utils.RecyclerItemClickListener;
import com.veldenix.wallpapers.wallpaperdownload.R;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class CategoriesFragment extends Fragment {

    RecyclerView recyclerView;
    ApiHelper apiHelper;
    DbHelper dataStore;
    ItemClickListener clickListener;
    ArrayList<CategoryItem> categories;
    CategoryAdapter categoryAdapter;
    TextView emptyView;
    ProgressBar progressBar;
    SearchView searchView;
    CategoryLoadTask loadTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_categories, container, false);

        clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // The adapter position may be in a filtered view, so the title at that position is
                // looked up in the full list. For example, if "Nature" is shown alone at position
                // 0 but stored at index 3, categoryPos becomes 3.
                int categoryPos = findCategoryPosition(categoryAdapter.getCategoryTitle(position));
                Intent intent = new Intent(getActivity(), WallpaperByCatActivity.class);
                intent.putExtra("cid", categories.get(categoryPos).getId());
                intent.putExtra("cname", categories.get(categoryPos).getName());
                startActivity(intent);
            }
        };

        dataStore = new DbHelper(getActivity());
        apiHelper = new ApiHelper(getActivity(), clickListener);

        categories = new ArrayList<>();
        progressBar = v.findViewById(R.id.pb_cat);
        emptyView = v.findViewById(R.id.tv_empty_cat);
        recyclerView = v.findViewById(R.id.rv_cat);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // Load from the server when online, else from the local database
        if (apiHelper.isNetworkAvailable()) {
            // onStart shows the spinner. onEnd appends the loaded list and builds the adapter only
            // while the fragment still has an activity, so a result that arrives after the
            // fragment is detached is dropped.
            loadTask = new CategoryLoadTask(getActivity(), new CategoryListener() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }
                @Override
                public void onEnd(String response, ArrayList<CategoryItem> categoryList) {
                    if (getActivity() != null) {
                        categories.addAll(categoryList);
                        progressBar.setVisibility(View.INVISIBLE);
                        setupAdapter();
                    }
                }
            });

            // Until onEnd runs, no adapter exists, so typing in the search field does nothing
            // during the load.
            loadTask.execute(AppConstants.categoryUrl);

        }
        else {
            // The field is replaced by the stored list. When that is null, no adapter is set and
            // the empty view is never updated.
            categories = dataStore.getCategories();
            if(categories != null){
                setupAdapter();
            }
            progressBar.setVisibility(View.GONE);
        }

        // Taps go through apiHelper, which was given clickListener above. An empty string is passed
        // as the tag.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                apiHelper.performItemClick(position, "");
            }
        }));


        setHasOptionsMenu(true);
        return v;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Kept in a field because queryListener reads it to check whether the search field is
        // open.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }


    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submit is consumed with no action; the list already filters as the text changes.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Filtering runs only while the search field is open and after setupAdapter has made
            // an adapter. Returning false leaves the SearchView's default handling in place.
            if (!searchView.isIconified() && categoryAdapter != null) {
                // Filter the categories by the typed text
                categoryAdapter.getFilter().filter(newText);
                categoryAdapter.notifyDataSetChanged();
            }
            return false;
        }
    };

    /**
     * Called after categories is filled. Each call wraps a fresh CategoryAdapter in a scale-in
     * animation that plays only the first time each row appears, lasting 500 ms with an overshoot
     * tension of 0.9.
     */
    public void setupAdapter() {
        categoryAdapter = new CategoryAdapter(categories);
        AnimationAdapter scaleAnimationAdapter = new ScaleInAnimationAdapter(categoryAdapter);
        scaleAnimationAdapter.setFirstOnly(true);
        scaleAnimationAdapter.setDuration(500);
        scaleAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recyclerView.setAdapter(scaleAnimationAdapter);
        updateEmptyState();
    }

    // Index of the category with the given name in the full list, or 0
    private int findCategoryPosition(String catTitle) {
        // Falls back to 0 when no name matches, and the first match wins for duplicate names.
        // catTitle must not be null, since equals is called on it.
        int catPos = 0;
        for (int i = 0; i < categories.size(); i++) {
            if(catTitle.equals(categories.get(i).getName())){
                catPos = i;
                break;
            }
        }
        return catPos;
    }


    /**
     * Reads only the size of the full list and is called only from setupAdapter, so filtering down
     * to no rows does not show the empty text.
     */
    private void updateEmptyState() {
        if (categories.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
