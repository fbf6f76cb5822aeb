/*
 * Shows a list of CommodityBasic items as grid cells in a RecyclerView. Each cell is inflated from
 * layout_grid_catagory_item and filled through a CatagoryViewholder with the name, agency price,
 * retail price and an image. The list given to the constructor is stored by reference, so addData
 * appends to the caller's own list and then asks the RecyclerView to rebind every row. A listener
 * passed to setOnClickListener is attached to each row as it binds and is handed the row's current
 * layout position when clicked.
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

public class CatagoryRecylerAdapter extends RecyclerView.Adapter<CatagoryViewholder> {

    /**
     * Must be non-null: getItemCount and addData use it without a check.
     */
    private List<CommodityBasic> lists;
    private Context context;
    /**
     * Null until setOnClickListener is called; rows bound while it is null get no click handler
     * until they are bound again.
     */
    private OnItemClickListener mListener;
    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);
    }

    public CatagoryRecylerAdapter(Context context, List<CommodityBasic> lists) {
        this.lists = lists;
        this.context = context;
    }

    public void setOnClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @Override
    public CatagoryViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_grid_catagory_item,
                parent, false);
        return new CatagoryViewholder(view);
    }

    @Override
    public void onBindViewHolder(CatagoryViewholder holder, final int position) {
        CommodityBasic commodityBasic = lists.get(position);
        holder.mtitle.setText(commodityBasic.getCommodityName());
        holder.mprice.setText(commodityBasic.getAngencyPrice());
        holder.mretail.setText(String.valueOf(commodityBasic.getRetailPrice()));
        // Every occurrence of "small" in the URL becomes "large", so a path segment small turns
        // into large before the image loads; the same rewritten string is also stored as the
        // view's tag.
        String s_image = commodityBasic.getImageURL().replace("small", "large");
        holder.mImage.setTag(commodityBasic.getImageURL().replace("small", "large"));
        holder.mImage.setImageURI(s_image);

        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so a row shifted by later inserts still reports where it now sits.
                    int pos = holder.getLayoutPosition();
                    mListener.ItemClickListener(holder.itemView, pos);
                }
            });
        }
    }
    public void addData(List<CommodityBasic> newdata) {
        lists.addAll(newdata);
        // Refreshes the whole list, so every visible row is rebound, not only the appended ones.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lists.size();

    }

}
