/*
 * Shows one sport's chapters. It reads the sport title from the Intent extra, uses it as the
 * screen title, and passes it to SPHttpUtils.populateChapters. The public methods take the fetched
 * results: the chapter map fills the list, a tapped chapter's URL goes to populateContent, its
 * HTML goes into the WebView, and any message goes into a toast.
 */
package valbebex.sportspoint.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import valbebex.sportspoint.R;
import valbebex.sportspoint.bean.SPSport;
import valbebex.sportspoint.util.SPHttpUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the chapters of the sport named in the Intent, and shows a tapped chapter's text below them.
 */
public class ChildActivity extends Activity {
    /**
     * MainActivity puts the tapped cell's display title, such as "Table Tennis", under this key.
     */
    public static final String EXTRA_SPORT = "sport";

    private ListView mChapterList;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);
        mChapterList = findViewById(R.id.chapters);
        mWebView = findViewById(R.id.content);

        SPSport sport = new SPSport(getIntent().getStringExtra(EXTRA_SPORT));
        setTitle(sport.getTitle());
        SPHttpUtils.getInstance().populateChapters(this, sport.getTitle());
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A LinkedHashMap keeps its insertion order, so the titles list and the rows follow the map's
     * order, and a row's position finds its title.
     */
    public void setCategoriesToUrlMap(LinkedHashMap<String, String> categoriesToUrl) {
        List<String> titles = new ArrayList<>(categoriesToUrl.keySet());
        mChapterList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // For example, tapping position 1 looks up titles[1] and loads that chapter's URL from the
        // map.
        mChapterList.setOnItemClickListener((parent, view, position, id) ->
                SPHttpUtils.getInstance().populateContent(this, categoriesToUrl.get(titles.get(position))));
    }

    public void loadContentIntoView(String content) {
        // The content is given as an HTML string and is not fetched by the WebView.
        mWebView.loadData(content, "text/html", null);
    }
}
