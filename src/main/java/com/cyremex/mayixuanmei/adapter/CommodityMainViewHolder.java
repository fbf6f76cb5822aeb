/*
 * Holds the name, tag and price text views and the image view of a commodity grid item for a
 * RecyclerView, looking each one up once when the holder is built so binding code can fill them
 * directly.
 */
package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

class CommodityMainViewHolder extends RecyclerView.ViewHolder {

    TextView commodityname, commoditytag, commodityprice;
    ImageView mImage;

    public CommodityMainViewHolder(View itemView) {
        super(itemView);
        commodityname = itemView.findViewById(R.id.commodityname);
        commoditytag = itemView.findViewById(R.id.commoditytag);
        commodityprice = itemView.findViewById(R.id.commodityprice);
        mImage = itemView.findViewById(R.id.grid_iv_procts_image);
    }
}
