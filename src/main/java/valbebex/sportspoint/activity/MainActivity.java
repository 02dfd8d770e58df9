/*
 * Builds a grid of sports from a fixed list of drawables, with each label taken from its
 * drawable's resource name. A tap starts ChildActivity with the tapped sport's title.
 */
package valbebex.sportspoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import valbebex.sportspoint.R;
import valbebex.sportspoint.adapter.SPGridAdapter;
import valbebex.sportspoint.util.SPUtils;

/**
 * Dashboard: a grid of sports; a tap opens that sport's chapters.
 */
public class MainActivity extends Activity {
    /**
     * The order of this array sets the grid order and the titles. Adding a sport here also adds
     * its cell and its label.
     */
    private final int[] logos = {R.drawable.football, R.drawable.cricket, R.drawable.table_tennis};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each title comes from its logo's name, e.g. table_tennis gives "Table Tennis".
        String[] titles = new String[logos.length];
        for (int i = 0; i < logos.length; i++) {
            titles[i] = SPUtils.toCamelCase(getResources().getResourceEntryName(logos[i]));
        }

        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new SPGridAdapter(getApplicationContext(), logos, titles));
        // The tapped position indexes the same titles array, so position 2 sends "Table Tennis".
        grid.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, ChildActivity.class).putExtra(ChildActivity.EXTRA_SPORT, titles[position])));
    }
}
