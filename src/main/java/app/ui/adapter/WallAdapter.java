package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import app.wallpaper.core.model.Gif;

import java.util.ArrayList;

/**
 * Gif wallpaper list with one row type and no footer. Every row is resized to the grid cell on
 * bind.
 */
public class WallAdapter extends RecyclerView.Adapter {

    private ArrayList<Gif> items;
    private Context context;
    private PositionClickListener clickListener;
    private DbHelper favourites;
    private ApiHelper toaster;

    public WallAdapter(Context context, ArrayList<Gif> items, PositionClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.favourites = new DbHelper(context);
        this.toaster = new ApiHelper(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // The count equals the item count, because there is no footer row.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot, not the Gif.
        return position;
    }

    // Every position is a wallpaper item
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The wallpaper layout is always used, since every view type is 1.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
        return new WallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WallViewHolder viewHolder = (WallViewHolder) holder;
        // Update the toggle button with it's favourite state
        final boolean isGifFav = this.favourites.isGifFavourite(items.get(position).getId());
        viewHolder.likeButton.setLiked(isGifFav);
        // The label is hidden but keeps its space. Its text is still set on the next line although
        // it is not shown.
        viewHolder.categoryView.setVisibility(View.INVISIBLE);
        viewHolder.categoryView.setText(items.get(position).getCategory());
        // Resize the overlay view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppConstants.itemWidth, (int) (AppConstants.itemHeight*0.3));
        // The overlay spans the cell width and 30% of cell height, truncated (e.g. 2400 gives 720),
        // and is pinned to the bottom.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewHolder.overlayView.setLayoutParams(layoutParams);
        // Resize the image view
        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image gets the grid cell's box. CENTER_CROP scales it to cover the box and crops the
        // overflow.
        layoutParams = new RelativeLayout.LayoutParams(AppConstants.itemWidth, AppConstants.itemHeight);
        viewHolder.imageView.setLayoutParams(layoutParams);
        // Load the image from the url with picasso
        RequestCreator creator = Picasso.get().load(items.get(position).getImageUrl());
        creator.placeholder(R.drawable.placeholder_wall);
        creator.into(viewHolder.imageView);
        // Add a like listener to update the favourites
        viewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
            // unLiked removes the favourite by id and liked stores the whole Gif. Both show a
            // message on the row's root layout.
            @Override
            public void unLiked(LikeButton likeButton) {
                int pos = holder.getAdapterPosition();
                // A row being removed or rebound has no position, so the tap is dropped.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                favourites.removeGifFavourite(items.get(pos).getId());
                toaster.showMessage(viewHolder.rootLayout, context.getString(R.string.removed_from_fav));
            }
            @Override
            public void liked(LikeButton likeButton) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                favourites.addGifFavourite(items.get(pos));
                toaster.showMessage(viewHolder.rootLayout, context.getString(R.string.added_to_fav));
            }
        });
        // Add a click listener to report the clicked position
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read from the holder at click time, not from the position captured
                // when the row was bound.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    private class WallViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private RoundedImageView imageView;
        private LikeButton likeButton;
        private View overlayView;
        private TextView categoryView;

        private WallViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.iv_wall);
            this.categoryView = itemView.findViewById(R.id.tv_wall_cat);
            this.overlayView = itemView.findViewById(R.id.view_wall);
            this.rootLayout = itemView.findViewById(R.id.rootlayout);
            this.likeButton = itemView.findViewById(R.id.button_wall_fav);
        }
    }
}
