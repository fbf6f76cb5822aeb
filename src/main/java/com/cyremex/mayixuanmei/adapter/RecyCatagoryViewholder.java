/*
 * Looks up the title, price, retail price and image views of one category row once, when the
 * holder is built, so binding code reuses them for every item that lands in this row.
 */
package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyremex.mayixuanmei.R;

/**
 * Uses the grid_procts ids, so layou_recy_catagory_item must declare all four.
 */
class RecyCatagoryViewholder extends RecyclerView.ViewHolder {
    TextView mtitle;
    TextView mprice;
    TextView mretail;
    /**
     * SimpleDraweeView is Fresco's image view, so this row's image is loaded through Fresco rather
     * than GlideImageLoader.
     */
    SimpleDraweeView mImage;
    public RecyCatagoryViewholder(View itemView) {
        super(itemView);
        mtitle = itemView.findViewById(R.id.grid_procts_title);
        mprice = itemView.findViewById(R.id.grid_procts_price);
        mretail = itemView.findViewById(R.id.grid_procts_retailprice);
        mImage = itemView.findViewById(R.id.grid_iv_procts_image);
    }
}
