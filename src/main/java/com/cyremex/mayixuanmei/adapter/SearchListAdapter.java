/*
 * Shows search results as ListView rows from one list of products, inflating each row once and
 * reusing it through the holder stored in its tag. Each row shows the enlarged image, name, name
 * description and tag text. It also shows the agency and retail prices side by side, with no role
 * check.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityBasic;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    private List<CommodityBasic> commodityBasics;
    private Context context;

    public SearchListAdapter(List<CommodityBasic> commodityBasics, Context context) {
        this.commodityBasics = commodityBasics;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return commodityBasics == null ? 0 : commodityBasics.size();
    }

    @Override
    public Object getItem(int position) {
        return commodityBasics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;

        // New rows are inflated and their views cached in the holder; recycled rows take the
        // holder back from their tag.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_list_item, null);
            holder.mImage = convertView.findViewById(R.id.seach_shop_iamges);
            holder.mtitle = convertView.findViewById(R.id.seach_shop_name);
            holder.mtitledesc = convertView.findViewById(R.id.seach_shop_name_desc);
            holder.mtag = convertView.findViewById(R.id.grid_procts_tags);
            holder.mprice = convertView.findViewById(R.id.grid_procts_price);
            holder.mretail = convertView.findViewById(R.id.grid_procts_retailprice);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Every "small" in the URL becomes "large" to load the bigger image.
        String imageUrl = commodityBasics.get(position).getImageURL().replace("small", "large");
        String title = commodityBasics.get(position).getCommodityName();

        GlideImageLoader.loadTransfer(context, imageUrl, holder.mImage);
        holder.mtitle.setText(title);
        holder.mtitledesc.setText(commodityBasics.get(position).getCommodityNameDesc());

        holder.mtag.setText(commodityBasics.get(position).getCommodityTag());
        // Both agency and retail price are shown to every user. The "" concatenation turns any
        // value, including null, into text.
        holder.mprice.setText(commodityBasics.get(position).getAngencyPrice() + "");
        holder.mretail.setText(commodityBasics.get(position).getRetailPrice() + "");
        return convertView;
    }


    /**
     * Caches a row's child views so the lookups run once per inflated row.
     */
    class viewHolder {
        TextView mtitle;
        TextView mtitledesc;
        TextView mtag;
        TextView mprice;
        TextView mretail;
        ImageView mImage;

    }
}
