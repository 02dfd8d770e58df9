/*
 * Builds one grid cell per entry of the logos array, each showing the logo and the title at the
 * same index, so titles must be at least as long as logos.
 */
package valbebex.sportspoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import valbebex.sportspoint.R;

public class SPGridAdapter extends BaseAdapter {
    Context context;
    int[] logos;
    String[] titles;
    LayoutInflater inflater;

    public SPGridAdapter(Context applicationContext, int[] logos, String[] titles) {
        this.context = applicationContext;
        this.logos = logos;
        this.titles = titles;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return logos.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh dashboard_gridview cell with no parent and fills its icon and
        // topic views by position i; the incoming view is replaced, not refilled.
        view = inflater.inflate(R.layout.dashboard_gridview, null);
        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(logos[i]);
        TextView topic = view.findViewById(R.id.topic);
        topic.setText(titles[i]);
        return view;
    }
}
