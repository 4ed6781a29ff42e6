/*
 * Shows category rows with a name, an item count and an image, and narrows them by a name search
 * through an Android Filter. The adapter keeps two lists: allCategories, the full list given to
 * the constructor, and categories, the list the rows read from. getFilter hands out one
 * CategoryFilter that builds a matching list off the main thread and then, in publishResults,
 * swaps categories and redraws. Each bind first loads imageUrl and then, whether that succeeds or
 * fails, loads thumbUrl into the same view.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.veldenix.wallpapers.wallpaperdownload.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.wallpaper.core.model.CategoryItem;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Rows, counts and getCategoryTitle all index this list, so positions follow the current
     * filter.
     */
    private ArrayList<CategoryItem> categories;
    /**
     * The unfiltered source; the filter searches it and never replaces it, so clearing the search
     * restores every category.
     */
    private ArrayList<CategoryItem> allCategories;
    private CategoryFilter filter;

    /**
     * Both fields start as the same list object, so before any filtering the rows show exactly the
     * given categories.
     */
    public CategoryAdapter(ArrayList<CategoryItem> categories) {
        this.categories = categories;
        this.allCategories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_categories, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.titleView.setText(categories.get(position).getName());
        // With a count of 12 the label reads "Items (12)".
        viewHolder.countView.setText("Items (" + categories.get(position).getCount() + ")");
        // Load the image with Picasso
        String imageUrl = categories.get(position).getImageUrl().replace(" ", "%20");
        // Only spaces are escaped, e.g. "city night.jpg" becomes "city%20night.jpg"; other
        // characters go to Picasso unchanged.
        RequestCreator creator = Picasso.get().load(imageUrl);
        creator.placeholder(R.drawable.placeholder_cat);
        // The thumbnail request starts only after the first request ends. The callback looks the
        // item up again by its current position, because the bind-time position may be stale by
        // then.
        creator.into(viewHolder.imageView, new Callback() {
            @Override
            public void onSuccess() {
                // Once loaded, load the image from thumbUrl
                int holderPosition = holder.getAdapterPosition();
                // A filter that changed the list since the bind leaves the holder without a
                // position until it is bound again, and that bind loads the row anew.
                if (holderPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // This request has no callback, so the chain stops after the thumbnail.
                String thumbUrl = categories.get(holderPosition).getThumbUrl().replace(" ", "%20");
                RequestCreator creator = Picasso.get().load(thumbUrl);
                creator.placeholder(R.drawable.placeholder_cat);
                creator.into(viewHolder.imageView);
            }
            @Override
            public void onError(Exception e) {
                // On Error, load the image from thumbUrl
                int holderPosition = holder.getAdapterPosition();
                if (holderPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                String thumbUrl = categories.get(holderPosition).getThumbUrl().replace(" ", "%20");
                RequestCreator creator = Picasso.get().load(thumbUrl);
                creator.placeholder(R.drawable.placeholder_cat);
                creator.into(viewHolder.imageView);
            }
        });
    }

    /**
     * The position indexes the filtered list, not allCategories. The value comes from getName,
     * the same name the row displays.
     */
    public String getCategoryTitle(int position) {
        return categories.get(position).getName();
    }

    public Filter getFilter() {
        // Created on first use and reused, so every caller shares one filter.
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;
        private TextView titleView;
        private TextView countView;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            // Find all the views
            imageView = itemView.findViewById(R.id.iv_cat);
            titleView = itemView.findViewById(R.id.tv_cat_title);
            countView = itemView.findViewById(R.id.tv_cat_number);
        }
    }

    private class CategoryFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Both the query and each name are lowercased, so matching ignores case: "nat" matches
            // "Nature" and "Dark Nature".
            String filterString = constraint.toString().toLowerCase();
            // An empty query skips the scan and returns the full list itself, not a copy.
            if (filterString.length() > 0) {
                int count = allCategories.size();
                ArrayList<CategoryItem> filteredList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    String searchTitle = allCategories.get(i).getName();
                    if (searchTitle.toLowerCase().contains(filterString)) {
                        CategoryItem categoryInfo = allCategories.get(i);
                        filteredList.add(categoryInfo);
                    }
                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
            } else {
                synchronized (this) {
                    filterResults.values = allCategories;
                    filterResults.count = allCategories.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after performFiltering. The cast holds because both branches
            // set values to an ArrayList of CategoryItem.
            categories = (ArrayList<CategoryItem>) results.values;
            // The whole list is redrawn, since the filtered list can differ at any position.
            notifyDataSetChanged();
        }
    }
}
