/*
 * Holds one wallpaper's server fields as strings. Identity, category, image addresses and tags are
 * fixed at construction, while views, rate count, average and downloads have setters so one shared
 * object can be updated.
 */
package app.wallpaper.core.model;

/**
 * One wallpaper as the server sends it. Counts stay strings, as they arrive; the details screen
 * updates views, downloads and ratings in place.
 */
public class Wallpaper {

    /**
     * totalDownloads arrives as "" from WallpaperListLoadTask, which has no download count to give
     * it.
     */
    private String id, cid, categoryName, image, thumb, totalViews, totalRate, averageRating, totalDownloads, tags;

    /**
     * Ten strings in this exact order. WallpaperListLoadTask passes them by position, so
     * reordering the parameters means changing that call too.
     */
    public Wallpaper(String id, String cid, String categoryName, String image, String thumb, String totalViews, String totalRate, String averageRating, String totalDownloads, String tags) {
        this.id = id;
        this.cid = cid;
        this.categoryName = categoryName;
        this.image = image;
        this.thumb = thumb;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.averageRating = averageRating;
        this.totalDownloads = totalDownloads;
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * The full-size image, shown on the details screen, saved, shared and set.
     */
    public String getImage() {
        return image;
    }

    /**
     * The thumbnail, shown in the list cells.
     */
    public String getThumbUrl() {
        return thumb;
    }

    public String getTotalViews() {
        return totalViews;
    }

    /**
     * The setters replace the text outright; a caller that increments a count must parse it, add
     * and format it back itself.
     */
    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public void setTotalRate(String totalRate) {
        this.totalRate = totalRate;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    public String getTotalDownloads() {
        return totalDownloads;
    }

    public void setTotalDownloads(String totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    public String getTags() {
        return tags;
    }
}
