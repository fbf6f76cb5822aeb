/*
 * Holds the title, agency price, retail price and image views of one category grid cell, found by
 * id once when the holder is created so that each later bind reuses them without searching the
 * layout again.
 */
package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyremex.mayixuanmei.R;

class CatagoryViewholder extends RecyclerView.ViewHolder {
    TextView mtitle;
    TextView mprice;
    TextView mretail;
    SimpleDraweeView mImage;
    public CatagoryViewholder(View itemView) {
        super(itemView);
        mtitle = itemView.findViewById(R.id.grid_procts_title);
        mprice = itemView.findViewById(R.id.grid_procts_price);
        mretail = itemView.findViewById(R.id.grid_procts_retailprice);
        mImage = itemView.findViewById(R.id.grid_iv_procts_image);
    }
}
