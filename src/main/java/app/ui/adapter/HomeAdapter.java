/*
 * Binds a list of Wallpaper items to rows inflated from layout_image_home, one row per item with
 * no footer. Each bind reads the item's favourite state from DbHelper to set the like button,
 * shows the category name and loads the thumbnail with Picasso. The like listener writes the
 * change back through DbHelper and shows a message on the row. A tap on the image passes the row's
 * position to the PositionClickListener. Rows keep the sizes from the layout, since no layout
 * params are set on bind.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.wallpaper.core.listener.PositionClickListener;
import app.wallpaper.core.model.Wallpaper;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and only read, so rows index whatever the caller's list holds at bind
     * time.
     */
    private ArrayList<Wallpaper> items;
    private Context context;
    private PositionClickListener clickListener;
    /**
     * One database helper per adapter, used for the favourite lookup on every bind and for the
     * writes on every like change.
     */
    private DbHelper favourites;
    private ApiHelper toaster;

    public HomeAdapter(Context context, ArrayList<Wallpaper> items, PositionClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.favourites = new DbHelper(context);
        this.toaster = new ApiHelper(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with the item whenever the list changes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeViewHolder viewHolder = (HomeViewHolder) holder;
        // Update the toggle button with it's favourite state
        final boolean isWallpaperFavourite = this.favourites.isWallpaperFavourite(items.get(position).getId());
        // The state comes from the database on each bind, so a recycled row never keeps the liked
        // state of its previous item.
        viewHolder.likeButton.setLiked(isWallpaperFavourite);
        // categoryView holds the wallpaper's category name in this layout.
        viewHolder.categoryView.setText(items.get(position).getCategoryName());
        // Load the image from the url with picasso
        RequestCreator creator = Picasso.get().load(items.get(position).getThumbUrl());
        // The placeholder covers the image while the thumbnail loads, replacing the picture a
        // recycled row still holds.
        creator.placeholder(R.drawable.placeholder_wall);
        creator.into(viewHolder.imageView);
        // Add a like listener to update the favourites
        viewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
            // unLiked removes the favourite by id and liked stores the whole Wallpaper. These are
            // the wallpaper calls, kept apart from the Gif favourite calls.
            @Override
            public void unLiked(LikeButton likeButton) {
                // The position is read at tap time, not taken from the bind, so the item still
                // matches the row after inserts or removals.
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
                // The position is read when tapped and passed on as is, without the NO_POSITION
                // check the like handlers make.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    private class HomeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private RoundedImageView imageView;
        private LikeButton likeButton;
        private TextView categoryView;

        private HomeViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind of that holder.
            this.rootLayout = itemView.findViewById(R.id.rootlayout);
            this.imageView = itemView.findViewById(R.id.iv_home_latest);
            this.likeButton = itemView.findViewById(R.id.button_home_fav);
            this.categoryView = itemView.findViewById(R.id.tv_home_cat);
        }
    }
}
