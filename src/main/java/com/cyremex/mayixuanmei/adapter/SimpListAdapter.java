/*
 * Lists category names in a ListView and highlights the row at the stored position. getView gives
 * that row its own background, text color and a visible marker view. Every other row gets the
 * plain colors with the marker hidden. setCurrenPosition only stores the new index, so the list
 * shows the change only after the caller triggers a redraw such as notifyDataSetChanged.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityType;

import java.util.ArrayList;

public class SimpListAdapter extends BaseAdapter {

    private ArrayList<CommodityType> typeList;
    private Context context;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    private int mPosition = 0;


    public SimpListAdapter(ArrayList<CommodityType> typeList, Context context) {
        this.typeList = typeList;
        this.context = context;
    }

    @Override
    public int getCount() {

        // A null list gives zero rows instead of throwing.
        return typeList == null ? 0 : typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;

        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_catagory_title, null);
            holder.catogary_name = convertView.findViewById(R.id.tv_title);
            holder.linearLayout = convertView.findViewById(R.id.cato_layout);
            holder.view = convertView.findViewById(R.id.ca_head);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Both branches set all three styles because a recycled row may still carry the other
        // state's styling.
        if (mPosition == position) {
            holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.layout_comm));
            holder.catogary_name.setTextColor(context.getResources().getColor(R.color.base_color_7));
            holder.view.setVisibility(View.VISIBLE);
            holder.catogary_name.setText(typeList.get(position).getTypeName());
        } else {
            holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_bg));
            holder.catogary_name.setTextColor(context.getResources().getColor(R.color.base_color_11));
            holder.view.setVisibility(View.GONE);
            holder.catogary_name.setText(typeList.get(position).getTypeName());
        }

        return convertView;
    }


    /**
     * Caches the name text, background layout and marker view of a row so they are looked up once
     * per inflated row.
     */
    class viewHolder {
        private TextView catogary_name;
        private LinearLayout linearLayout;
        private View view;


    }

    public void setCurrenPosition(int current) {

        this.mPosition = current;

    }

}
