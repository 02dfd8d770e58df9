package valbebex.sportspoint.bean;

import valbebex.sportspoint.util.SPUtils;

/**
 * Sport bean holding its title and the URL derived from it.
 */
public class SPSport {
    public SPSport(String title) {
        mTitle = title;
        // The URL is derived once here; no setter exists, so it always matches the constructor
        // title.
        mUrl = SPUtils.getUrlFromTitle(title);
        parseUrl();
    }

    private void parseUrl() {
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    private String mTitle;
    private String mUrl;
}
