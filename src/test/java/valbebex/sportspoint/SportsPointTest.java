/*
 * Serves files under stubs/site from a local HTTP server and points the "sportspoint.baseTitle"
 * system property at its index page. It then drives the activities through Robolectric. All tests
 * share that property. One test changes it and restores it in a finally block so that later tests
 * still get the index page. Loads that finish later are waited for by polling while the main
 * looper runs.
 */
package valbebex.sportspoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import valbebex.sportspoint.activity.ChildActivity;
import valbebex.sportspoint.activity.MainActivity;
import valbebex.sportspoint.util.SPHttpUtils;
import valbebex.sportspoint.util.SPUtils;

/**
 * The app's jobs, started from its launcher activity, with stubs/site served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsPointTest {

    @BeforeClass
    public static void serveStubSite() throws Exception {
        // Port 0 asks the system for any free port, and the real port is read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/site. A missing file makes readAllBytes
            // throw before any header is sent, so no 200 response goes out, and the failure tests
            // depend on this.
            byte[] page = Files.readAllBytes(Paths.get("stubs/site", exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // The app's chapter pages come from this URL. Tests swap "index" in it for other page
        // names.
        System.setProperty("sportspoint.baseTitle", "http://localhost:" + server.getAddress().getPort() + "/game/index.htm");
    }

    /** Taps the dashboard's "Table Tennis" cell and opens the screen that the tap starts. */
    private static ChildActivity openTableTennis() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.grid);
        // Position 2 is the third logo, table_tennis. A null view is enough for the click
        // listener.
        grid.performItemClick(null, 2, 0);
        // Robolectric only records the started Intent, so the test builds ChildActivity from that
        // Intent itself.
        return Robolectric.buildActivity(ChildActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Checks up to 200 times, 25 ms apart, which is about 5 seconds. Idling the main looper runs
     * any callbacks posted to it. The final assert fails if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * A viewId of 0 joins the adapter's own items. Any other viewId inflates each row and reads
     * the TextView with that id. Every entry ends with '|', as in "Football|Cricket|Table
     * Tennis|".
     */
    private static String items(Adapter adapter, int viewId) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.append(viewId == 0 ? adapter.getItem(i)
                    : ((TextView) adapter.getView(i, null, null).findViewById(viewId)).getText()).append('|');
        }
        return items.toString();
    }

    @Test
    public void dashboardShowsSportsAndOpensTheTappedOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.grid);
        assertEquals("Football|Cricket|Table Tennis|", items(grid.getAdapter(), R.id.topic));
        grid.performItemClick(null, 2, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChildActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Table Tennis", next.getStringExtra(ChildActivity.EXTRA_SPORT));
    }

    @Test
    public void chaptersAreListedInPageOrder() throws Exception {
        ChildActivity chapters = openTableTennis();
        assertEquals("Table Tennis", chapters.getTitle());
        ListView list = chapters.findViewById(R.id.chapters);
        // The list has no adapter until the chapter map arrives.
        await(() -> list.getAdapter() != null);
        // "&amp;" reads "and"; the link into football's folder is left out.
        assertEquals("Overview|Rules and Scoring|Equipment|", items(list.getAdapter(), 0));
    }

    @Test
    public void chaptersThatFailToLoadOrParseShowToastAndClose() throws Exception {
        // The original URL is kept so the finally block can restore it for the later tests.
        String base = System.getProperty("sportspoint.baseTitle");
        try {
            // A missing page, then a chapter page, which has no chapter list.
            for (String page : new String[] {"missing", "game_overview"}) {
                // For example, ".../game/index.htm" becomes ".../game/missing.htm", and then
                // ".../game/game_overview.htm".
                System.setProperty("sportspoint.baseTitle", base.replace("index", page));
                ChildActivity chapters = openTableTennis();
                // Failure shows up as the activity finishing.
                await(chapters::isFinishing);
                assertEquals(chapters.getString(R.string.load_failed_content), ShadowToast.getTextOfLatestToast());
            }
        } finally {
            System.setProperty("sportspoint.baseTitle", base);
        }
    }

    @Test
    public void noNetworkShowsToastAndCloses() {
        // With no active network the toast and finish come without any wait, so no await is used.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChildActivity chapters = openTableTennis();
        assertEquals(chapters.getString(R.string.no_network_content), ShadowToast.getTextOfLatestToast());
        assertTrue(chapters.isFinishing());
    }

    @Test
    public void tappedChapterTextIsShown() throws Exception {
        ChildActivity chapters = openTableTennis();
        ListView list = chapters.findViewById(R.id.chapters);
        await(() -> list.getAdapter() != null);
        // Position 1 is "Rules and Scoring". The expected HTML is that chapter's text.
        list.performItemClick(null, 1, 0);
        WebView webView = chapters.findViewById(R.id.content);
        await(() -> shadowOf(webView).getLastLoadData() != null);
        assertEquals("<hr/><p>A game is won by the first player to reach eleven points.</p>\n",
                shadowOf(webView).getLastLoadData().data);
        // A missing page, then the index page, which has no chapter text.
        for (String page : new String[] {"missing.htm", "index.htm"}) {
            // The reset keeps the await from passing on the toast left over from the previous
            // loop.
            ShadowToast.reset();
            // Calling populateContent directly sends a chosen URL without going through the list.
            SPHttpUtils.getInstance().populateContent(chapters,
                    SPUtils.getUrlFromTitle("Table Tennis").replace("index.htm", page));
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(chapters.getString(R.string.load_failed_content), ShadowToast.getTextOfLatestToast());
        }
    }
}
