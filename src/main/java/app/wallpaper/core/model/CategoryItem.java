/*
 * Holds one category as five strings that are set once in the constructor and only read through
 * getters.
 */
package app.wallpaper.core.model;

public class CategoryItem {

    /**
     * count is kept as text, so a caller that needs a number must parse it and handle bad input.
     */
    private String id, name, imageUrl, thumbUrl, count;

    public CategoryItem(String id, String name, String imageUrl, String thumbUrl, String count) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * The number of wallpapers in the category.
     */
    public String getCount() {
        return count;
    }
}
