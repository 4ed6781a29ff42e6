/*
 * Holds ten About values that are set once in the constructor and are only read afterwards, since
 * no setters exist. DataLoadTask builds it from the first HD_WALLPAPER entry and replaces the
 * shared instance on each successful load.
 */
package app.wallpaper.core.model;

/**
 * The app's About data, held in AppConstants.AppInfo. Every value is a string, "" when the server
 * leaves it out.
 */
public class AboutInfo {

    /**
     * noAds stays text, exactly as the server gives it; nothing here parses it into a flag.
     */
    private String appName, logo, description, version, company, contact, email, website, noAds, developer;

    /**
     * Arguments are stored in field order. All ten are strings, so a call that swaps two of them
     * still compiles and silently mislabels the values.
     */
    public AboutInfo(String appName, String logo, String description, String version, String company, String contact, String email, String website, String noAds, String developer) {
        this.appName = appName;
        this.logo = logo;
        this.description = description;
        this.version = version;
        this.company = company;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.noAds = noAds;
        this.developer = developer;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getCompany() {
        return company;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getNoAds() {
        return noAds;
    }

    public String getDeveloper() {
        return developer;
    }
}
