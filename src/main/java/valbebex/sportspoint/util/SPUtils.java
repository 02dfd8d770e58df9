/*
 * Derives display titles and page URLs from sport names: a name maps to a lower-case,
 * underscore-joined path segment placed into the base URL, and relative chapter links are joined
 * to a page's directory.
 */
package valbebex.sportspoint.util;

public class SPUtils {

    private final static String BASE_URL = "https://www.tutorialspoint.com/game/index.htm";

    private static String toProperCase(String s) {
        return s.substring(0, 1).toUpperCase() +
                s.substring(1).toLowerCase();
    }

    /**
     * Splits on underscores and capitalises each word, joining with spaces; e.g. "TABLE_TENNIS"
     * gives "Table Tennis", the trailing space being dropped by the final substring.
     */
    public static String toCamelCase(final String init) {
        final StringBuilder ret = new StringBuilder(init.length());

        for (final String word : init.split("_")) {
            ret.append(toProperCase(word)).append(" ");
        }

        return ret.substring(0, ret.length() - 1);
    }

    public static String getUrlPartFromTitle(String sportName) {
        return "/" + sportName.replace(" ", "_").toLowerCase() + "/";
    }

    public static String getUrlFromTitle(String sportName) {
        // Spaces become underscores and the path's "game" is swapped, e.g. "Table Tennis" gives
        // .../table_tennis/index.htm. The system property sportspoint.baseTitle points it elsewhere.
        return System.getProperty("sportspoint.baseTitle", BASE_URL).replace("game", sportName
                .replace(" ", "_")
                .toLowerCase());
    }

    /**
     * Keeps the base URL up to and including its last slash, e.g. ".../table_tennis/index.htm"
     * plus "rules.htm" gives ".../table_tennis/rules.htm".
     */
    public static String prepareCategoriesURL(String baseUrl, String relativeUrl) {
        return baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1) + relativeUrl;
    }
}
