/*
 * Fills a home grid from two parallel arrays: an icon resource id and a title for each cell,
 * matched by index. Each call to getView inflates or reuses layout_grid_home_item and sets both
 * views.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

/**
 * Home grid: one icon with its title per entry, images and titles in the same order.
 */
public class GridViewAdapter extends BaseAdapter {

    private int[] images;
    private String[] titles;
    private Context context;

    public GridViewAdapter(int[] images, String[] titles, Context context) {
        this.images = images;
        this.titles = titles;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows titles only. images must be at least as long, or getView throws for
        // the extra positions.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        // The item returned is the title string.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // There is no holder, so both findViewById lookups run on every bind, recycled cells
            // included.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_grid_home_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.grid_home_image)).setImageResource(images[position]);
        ((TextView) convertView.findViewById(R.id.grid_home_title)).setText(titles[position]);
        return convertView;
    }
}
