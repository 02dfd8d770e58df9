package valbebex.sportspoint.bean;

import valbebex.sportspoint.util.SPUtils;

/**
 * Chapter bean holding a title and the URL derived from it.
 */
public class SPSport {
    public SPSport(String title) {
        mChapterTitle = title;
        // The URL is derived once here; no setter exists, so it always matches the constructor
        // title.
        mChapterUrl = SPUtils.getUrlFromTitle(title);
        parseChapterUrl();
    }

    private void parseChapterUrl() {
    }

    public String getChapterUrl() {
        return mChapterUrl;
    }

    public String getChapterTitle() {
        return mChapterTitle;
    }

    private String mChapterTitle;
    private String mChapterUrl;
}
