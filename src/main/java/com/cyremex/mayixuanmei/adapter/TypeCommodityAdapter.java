/*
 * Shows CommodityBasic records as grid cards in a RecyclerView, each filled with name, tag, a
 * "¥"-prefixed agency price and an image. The list comes from the constructor or setLists, and
 * getItemCount treats a null list as empty. A click listener set before binding is attached to
 * each row and reports the row's position at tap time. resetData empties the list in place, and
 * addData appends to it and redraws every row.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityBasic;

import java.util.List;

public class TypeCommodityAdapter extends RecyclerView.Adapter {

    private List<CommodityBasic> lists;
    private Context mContext;
    private OnItemClickListener mListener;

    public TypeCommodityAdapter(Context mContext, List<CommodityBasic> lists){
        super();
        this.lists = lists;
        this.mContext = mContext;
    }

    public TypeCommodityAdapter(Context mContext){
        super();
        this.mContext = mContext;
    }

    public void setLists(List<CommodityBasic> lists) {
        this.lists = lists;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false keeps the layout's grid parameters and
        // leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_proctsnew_item, parent, false);
        return new CommodityMainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommodityMainViewHolder mainHolder = (CommodityMainViewHolder) holder;
        CommodityBasic commodityBasic = lists.get(position);

        mainHolder.commodityname.setText(commodityBasic.getCommodityName());
        mainHolder.commoditytag.setText(commodityBasic.getCommodityTag());
        mainHolder.commodityprice.setText("¥" + commodityBasic.getAngencyPrice());

        // Prefer the new image URL when one is set
        String imgUrl = commodityBasic.getImageURL();
        // A null or empty new URL falls back to getImageURL, so a record with only the plain URL
        // still shows an image.
        if (commodityBasic.getNewImageURL() != null && !"".equals(commodityBasic.getNewImageURL()))
            imgUrl = commodityBasic.getNewImageURL();
        GlideImageLoader.loadFitWidth(mContext, imgUrl, mainHolder.mImage);

        // The listener is read at bind time, so rows already bound get it only when they are bound
        // again.
        if (mListener != null) {

            holder.itemView.setOnClickListener(v ->  {
                // Position is read when the tap happens rather than captured at bind time, so it
                // follows items that moved without being rebound.
                int pos = mainHolder.getLayoutPosition();
                mListener.ItemClickListener(mainHolder.itemView, pos);
            });
        }

    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    public void resetData() {
        if (lists != null && lists.size() > 0)
            lists.removeAll(lists);
    }

    public void addData(List<CommodityBasic> list) {
        // Appends to the current list, so a list must already be set through the constructor or
        // setLists.
        lists.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        /**
         * Receives the tapped row's view and its layout position.
         */
        void ItemClickListener(View view, int pos);
    }
}
