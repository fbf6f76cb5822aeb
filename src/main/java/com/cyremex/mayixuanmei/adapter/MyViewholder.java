/*
 * Holds the views of one product grid cell, found once by id when the cell is created, so that
 * binding a recycled cell only sets values. MyRecyclerAdapter fills the title, tag, price, stock
 * count and image fields.
 */
package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

class MyViewholder extends RecyclerView.ViewHolder {

    TextView mtitle;
    TextView mtag;
    TextView mprice;
    TextView total;
    ImageView mImage;
    TextView grid_procts_typestatus;
    TextView grid_procts_type;
    LinearLayout grid_procts_typelinear;

    public MyViewholder(View view) {
        super(view);
        grid_procts_typelinear = view.findViewById(R.id.grid_procts_typelinear);
        mtitle = view.findViewById(R.id.grid_procts_title);
        grid_procts_type = view.findViewById(R.id.grid_procts_type);
        grid_procts_typestatus = view.findViewById(R.id.grid_procts_typestatus);
        mtag = view.findViewById(R.id.grid_procts_tags);
        mprice = view.findViewById(R.id.grid_procts_price);
        total = view.findViewById(R.id.grid_procts_total);
        // The image view id is the same one NewCommodityMainViewHolder uses.
        mImage = view.findViewById(R.id.grid_iv_procts_image);
    }

}
