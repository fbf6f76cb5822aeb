/*
 * Binds CommodityBasic items into rows inflated from layou_recy_catagory_item and held by
 * RecyCatagoryViewholder, showing name, agency price, retail price and image. The list is taken by
 * reference and the adapter itself never changes it, so the rows change only when the caller edits
 * that list and notifies. Clicks go to the listener registered through setOnClickListener, and
 * only rows bound after it is set carry the handler.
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

public class MyRecyAdapterCatagory extends RecyclerView.Adapter<RecyCatagoryViewholder> {

    private List<CommodityBasic> lists;
    private Context context;
    private OnItemClickListener mListener;
    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);
    }

    public MyRecyAdapterCatagory(Context context, List<CommodityBasic> lists) {
        this.lists = lists;
        this.context = context;
    }

    public void setOnClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @Override
    public RecyCatagoryViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layou_recy_catagory_item,
                parent, false);
        return new RecyCatagoryViewholder(view);
    }

    @Override
    public void onBindViewHolder(RecyCatagoryViewholder holder, final int position) {
        CommodityBasic commodityBasic = lists.get(position);
        holder.mtitle.setText(commodityBasic.getCommodityName());
        holder.mprice.setText(commodityBasic.getAngencyPrice());
        holder.mretail.setText(commodityBasic.getRetailPrice());
        // Each "small" in the URL is replaced by "large", so the larger image is requested; the
        // tag holds the same string.
        String s_image = commodityBasic.getImageURL().replace("small", "large");
        holder.mImage.setTag(commodityBasic.getImageURL().replace("small", "large"));
        holder.mImage.setImageURI(s_image);

        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time, so the index matches the row's
                    // current place in the layout.
                    int pos = holder.getLayoutPosition();
                    mListener.ItemClickListener(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data exists.
        return lists == null ? 0 : lists.size();
    }

}
