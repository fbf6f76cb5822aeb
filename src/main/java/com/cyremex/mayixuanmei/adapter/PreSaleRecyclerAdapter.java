/*
 * Fills a pre-sale grid from CommodityBasic items, showing name, description, tag, agency price,
 * retail price, stock and image in each cell inflated from layout_grid_presale_item. The list can
 * be given at construction or later through setLists. Neither path triggers a refresh; only
 * addData calls notifyDataSetChanged. resetData and addData work on whatever list is currently
 * held, so one must have been supplied before they are called. Row clicks reach the listener set
 * through setOnClickListener with the row's current layout position.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityBasic;

import java.util.List;

public class PreSaleRecyclerAdapter extends RecyclerView.Adapter<PreSaleViewholder> {

    private List<CommodityBasic> lists;
    private Context context;
    private OnItemClickListener mListener;
    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);
    }

    public PreSaleRecyclerAdapter(Context context, List<CommodityBasic> lists) {
        this.lists = lists;
        this.context = context;
    }

    /**
     * Leaves the list null; getItemCount then reports zero rows until setLists supplies one.
     */
    public PreSaleRecyclerAdapter(Context context) {

        this.context = context;
    }

    /**
     * Replaces the reference only; the RecyclerView is not told, so rows change on its next layout
     * or an explicit notify.
     */
    public void setLists(List<CommodityBasic> lists) {
        this.lists = lists;
    }

    public void setOnClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @Override
    public PreSaleViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_grid_presale_item,
                parent, false);
        return new PreSaleViewholder(view);
    }

    @Override
    public void onBindViewHolder(PreSaleViewholder holder, final int position) {
        CommodityBasic commodityBasic = lists.get(position);
        holder.mtitle.setText(commodityBasic.getCommodityName());
        holder.mtitledesc.setText(commodityBasic.getCommodityNameDesc());
        holder.mtag.setText(commodityBasic.getCommodityTag());
        holder.mprice.setText(commodityBasic.getAngencyPrice());
        holder.mretail.setText(commodityBasic.getRetailPrice());
        // Stock is turned into text first, so the number itself is shown.
        holder.total.setText(String.valueOf(commodityBasic.getCommodityStock()));
        // Every "small" in the URL becomes "large" before loading, and the view's tag gets the
        // same rewritten string.
        String s_image = commodityBasic.getImageURL().replace("small", "large");
        holder.mImage.setTag(commodityBasic.getImageURL().replace("small", "large"));
        holder.mImage.setImageURI(s_image);

        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is taken at click time rather than from the bound position, so it
                    // reflects later inserts or removals.
                    int pos = holder.getLayoutPosition();
                    mListener.ItemClickListener(holder.itemView, pos);
                }
            });
        }
    }
    public void resetData() {
        // Empties the held list in place, which also empties the caller's list when it was shared;
        // no notify follows, so the screen still shows the old rows until a refresh.
        lists.removeAll(lists);
    }

    public void addData(List<CommodityBasic> newdata) {
        // Appends to the held list and rebinds all rows; after resetData this loads a fresh page
        // from scratch.
        lists.addAll(newdata);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been set.
        return lists == null ? 0 : lists.size();

    }

}
