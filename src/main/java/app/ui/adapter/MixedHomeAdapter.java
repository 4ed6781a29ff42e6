package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.wallpaper.core.listener.PositionClickListener;
import app.wallpaper.core.model.Wallpaper;

import java.util.ArrayList;

/**
 * Wallpaper list followed by one extra progress footer row, which shows while more items may load.
 */
public class MixedHomeAdapter extends RecyclerView.Adapter {

    private ArrayList<Wallpaper> items;
    private Context context;
    private PositionClickListener clickListener;
    private DbHelper favourites;
    private ApiHelper toaster;

    public MixedHomeAdapter(Context context, ArrayList<Wallpaper> items, PositionClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.favourites = new DbHelper(context);
        this.toaster = new ApiHelper(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // One row is added for the footer. With no items the count is 1 and only the footer shows.
        return items.size()+1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the footer's id moves each time items grow.
        return position;
    }

    // 1 for a wallpaper item, 0 for the progress footer
    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than 1 gets the footer layout, which matches the 0 returned for the
        // footer position.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
            return new WallViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WallViewHolder) {
            WallViewHolder viewHolder = (WallViewHolder) holder;
            // Update the toggle button with it's favourite state
            final boolean isWallpaperFavourite = this.favourites.isWallpaperFavourite(items.get(position).getId());
            viewHolder.likeButton.setLiked(isWallpaperFavourite);
            // The category name goes into the view with id tv_wall_cat, held here as categoryView.
            viewHolder.categoryView.setText(items.get(position).getCategoryName());
            // Resize the overlay view
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppConstants.itemWidth, (int) (AppConstants.itemHeight*0.3));
            // The overlay spans the cell width and 30% of cell height, truncated (e.g. 1920
            // gives 576), and is pinned to the bottom.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            viewHolder.overlayView.setLayoutParams(layoutParams);
            // Resize the image view
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image gets the grid cell's box. CENTER_CROP scales it to cover the box and crops
            // the overflow.
            layoutParams = new RelativeLayout.LayoutParams(AppConstants.itemWidth, AppConstants.itemHeight);
            viewHolder.imageView.setLayoutParams(layoutParams);
            // Load the image from the url with picasso
            RequestCreator creator = Picasso.get().load(items.get(position).getThumbUrl());
            creator.placeholder(R.drawable.placeholder_wall);
            creator.into(viewHolder.imageView);
            // Add a like listener to update the favourites
            viewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                // unLiked removes the favourite by id and liked stores the whole Wallpaper. Both
                // show a message on the row's root layout.
                @Override
                public void unLiked(LikeButton likeButton) {
                    int pos = holder.getAdapterPosition();
                    // A row being removed or rebound has no position, so the tap is dropped.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    favourites.removeWallpaperFavourite(items.get(pos).getId());
                    toaster.showMessage(viewHolder.rootLayout, context.getString(R.string.removed_from_fav));
                }
                @Override
                public void liked(LikeButton likeButton) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    favourites.addWallpaperFavourite(items.get(pos));
                    toaster.showMessage(viewHolder.rootLayout, context.getString(R.string.added_to_fav));
                }
            });
            // Add a click listener to report the clicked position
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is read from the holder at click time, not from the bind-time
                    // position.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else {
            // A count of 1 means the item list is empty, so the spinner is hidden rather than left
            // spinning alone.
            if (getItemCount() == 1) {
                ProgressViewHolder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This is true only for the index one past the last item. Every other valid position is a
     * wallpaper.
     */
    public boolean isFooter(int position) {
        return position == items.size();
    }

    /**
     * progressBar is static, so this hides the bar of the footer holder created most recently by
     * any instance. Call it only after a footer holder exists; before that the field is null.
     */
    public void hideProgress() {
        ProgressViewHolder.progressBar.setVisibility(View.GONE);
    }

    private class WallViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private RoundedImageView imageView;
        private LikeButton likeButton;
        private View overlayView;
        private TextView categoryView;

        private WallViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.rootlayout);
            this.imageView = itemView.findViewById(R.id.iv_wall);
            this.likeButton = itemView.findViewById(R.id.button_wall_fav);
            this.categoryView = itemView.findViewById(R.id.tv_wall_cat);
            this.overlayView = itemView.findViewById(R.id.view_wall);
        }
    }

    /**
     * Each new footer holder overwrites the shared static progressBar with its own bar.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {

        private static ProgressBar progressBar;

        private ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
