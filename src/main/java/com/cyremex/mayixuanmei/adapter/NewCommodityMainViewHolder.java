/*
 * Caches the name, tag, price and image views of a commodity item, found by id once when the
 * holder is created.
 */
package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

class NewCommodityMainViewHolder extends RecyclerView.ViewHolder {

    TextView commodityname;
    TextView commoditytag;
    TextView commodityprice;
    ImageView mImage;

    public NewCommodityMainViewHolder(View itemView) {
        super(itemView);
        commodityname = itemView.findViewById(R.id.commodityname);
        commoditytag = itemView.findViewById(R.id.commoditytag);
        commodityprice = itemView.findViewById(R.id.commodityprice);
        // Uses the same image id as the product grid cell in MyViewholder.
        mImage = itemView.findViewById(R.id.grid_iv_procts_image);
    }

}
