/*
 * Holds one GIF's fields as strings fixed at construction. GIFsDetailsActivity reads only
 * getImageUrl from the shared list.
 */
package app.wallpaper.core.model;

/**
 * One GIF as the server sends it. The server gives no category, so GifLoadTask passes "".
 */
public class Gif {

    /**
     * The image field is exposed through getImageUrl rather than getImage, unlike Wallpaper.
     */
    private String id, image, totalViews, totalRate, averageRating, category, tags;

    /**
     * The argument order is id, image, views, rate count, average, category and tags; all are
     * strings, so a swapped pair still compiles.
     */
    public Gif(String id, String image, String totalViews, String totalRate, String averageRating, String category, String tags) {
        this.id = id;
        this.image = image;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.averageRating = averageRating;
        this.category = category;
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return image;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getCategory() {
        return category;
    }

    public String getTags() {
        return tags;
    }
}
