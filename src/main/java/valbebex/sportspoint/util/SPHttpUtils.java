/*
 * Downloads tutorial pages on background threads and cuts the needed pieces out of their raw HTML
 * by searching for fixed marker strings. populateChapters checks connectivity, derives the sport's
 * index URL and starts a task that fetches the page and fills an ordered title-to-URL map, while
 * populateContent starts a task that slices one page's body text. Results sit in static fields and
 * reach the stored ChildActivity in onPostExecute, so a later call replaces the activity that
 * earlier tasks report to.
 */
package valbebex.sportspoint.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import valbebex.sportspoint.R;
import valbebex.sportspoint.activity.ChildActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Scanner;

/**
 * Class is responsible for parsing raw HTML data, and filter out required information from the requests.
 * It utilizes RetrieveChaptersTask and RetrieveContentTask to fetch data and populate chapters
 */
public class SPHttpUtils {

    /**
     * Maps chapter title to absolute URL in page order; it is null until a chapter fetch succeeds
     * and is reset to null at the start of each one.
     */
    private static LinkedHashMap<String, String> mCategoriesToUrl;
    /**
     * Set by populateChapters and read by parseSourceForCategories on the worker thread to build
     * the link prefix and absolute URLs.
     */
    private static String mBaseUrl, mSportName;
    private static SPHttpUtils instance;
    private ChildActivity mActivity;

    /**
     * The chapter slice runs from the first start marker up to the next end marker after it.
     */
    private static final String CATEGORY_START = "toc chapters";
    private static final String CATEGORY_END = "toc reading";

    private static final String CAT_URL_START_PREFIX = "<a href=\"";
    private static final String CAT_URL_END = "\">";
    private static final String CAT_TITLE_START = ">";
    private static final String CAT_TITLE_END = "</a>";
    /**
     * Body slice from the latest content task; it is static and shared, so each content task
     * overwrites it.
     */
    private static String content;

    private final static String CONTENT_START = "<p>";
    private final static String CONTENT_END = "<div class=\"pre-btn\">";
    private final static String CONTENT_PREFIX = "<hr/>";

    public static SPHttpUtils getInstance() {
        if (instance == null) {
            instance = new SPHttpUtils();
        }
        return instance;
    }

    /**
     * Checks network connectivity.
     *
     * @return : true if the network connection is active else false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    // Fetch chapters
    public void populateChapters(ChildActivity activity, String sportName) {
        // Stored before isOnline, which reaches the connectivity service through it.
        mActivity = activity;
        if (!isOnline()) {
            mActivity.showToast(activity.getString(R.string.no_network_content));
            mActivity.finish();
            return;
        }
        // Both fields must be set before execute, since the worker's parser reads them.
        mBaseUrl = SPUtils.getUrlFromTitle(sportName);
        mSportName = sportName;

        /* initialize task and execute */
        RetrieveChaptersTask retrieveChaptersTask = new RetrieveChaptersTask();
        retrieveChaptersTask.execute(mBaseUrl);
    }

    /**
     * Starts loading the content at the given URL into the activity.
     *
     * @param url
     */
    public void populateContent(ChildActivity activity, String url) {
        mActivity = activity;
        RetrieveContentTask retrieveContentTask = new RetrieveContentTask();
        retrieveContentTask.execute(url);
    }

    private static void parseSourceForCategories(String source) {
        mCategoriesToUrl = new LinkedHashMap<>();
        String urlPrefix = CAT_URL_START_PREFIX + SPUtils.getUrlPartFromTitle(mSportName);

        // Each pass consumes the first remaining link: the source is cut at the end of that link's
        // title, so the next indexOf finds the following link, and the loop ends once no link with
        // this sport's prefix remains.
        while (source.indexOf(urlPrefix) != -1) {
            int startIndex = source.indexOf(urlPrefix) + urlPrefix.length();
            int endIndex = source.indexOf(CAT_URL_END, startIndex);
            String url = source.substring(startIndex, endIndex);

            // Turn the relative link into a full URL
            url = SPUtils.prepareCategoriesURL(mBaseUrl, url);

            startIndex = source.indexOf(CAT_TITLE_START, endIndex) + 1;
            endIndex = source.indexOf(CAT_TITLE_END, startIndex);
            // E.g. "Rules &amp; Scoring" becomes "Rules and Scoring".
            String title = source.substring(startIndex, endIndex).replace("&amp;", "and");

            // A repeated title overwrites the earlier URL but keeps its first position in the map.
            mCategoriesToUrl.put(title, url);

            // continue loop
            source = source.substring(endIndex);
        }
    }

    class RetrieveChaptersTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays null, so that onPostExecute reports it, unless the page is fetched and parsed.
            mCategoriesToUrl = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();

                // The \A delimiter makes the whole stream a single token; an empty body yields an
                // empty string.
                Scanner s = new Scanner(in).useDelimiter("\\A");
                String response = s.hasNext() ? s.next() : "";
                s.close();
                urlConnection.disconnect();

                // Parsing code
                int categoryStart = response.indexOf(CATEGORY_START);
                // If the start marker is missing, indexOf from -1 searches from the beginning,
                // which is why both results are checked below.
                int categoryEnd = response.indexOf(CATEGORY_END, categoryStart);
                // A page without both markers, e.g. an error page, has no chapters.
                if (categoryStart != -1 && categoryEnd != -1) {
                    String categoryData = response.substring(categoryStart, categoryEnd);
                    parseSourceForCategories(categoryData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Null means a network error or missing markers; a page with markers but no matching
            // links still yields an empty map, which is passed on.
            if (mCategoriesToUrl == null) {
                mActivity.showToast(mActivity.getString(R.string.load_failed_content));
                mActivity.finish();
                return;
            }
            mActivity.setCategoriesToUrlMap(mCategoriesToUrl);
        }
    }

    class RetrieveContentTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            content = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();

                Scanner s = new Scanner(in).useDelimiter("\\A");
                String response = s.hasNext() ? s.next() : "";
                s.close();
                urlConnection.disconnect();

                // The body starts at the first paragraph tag and stops before the previous-button
                // div; the hr prefix is then prepended to the slice.
                int contentStart = response.indexOf(CONTENT_START);
                int contentEnd = response.indexOf(CONTENT_END, contentStart);
                if (contentStart != -1 && contentEnd != -1) {
                    String contentData = response.substring(contentStart, contentEnd);
                    content = CONTENT_PREFIX + contentData;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Unlike a failed chapter load, a failed content load leaves the activity open.
            if (content == null) {
                mActivity.showToast(mActivity.getString(R.string.load_failed_content));
                return;
            }
            mActivity.loadContentIntoView(content);
        }
    }
}
