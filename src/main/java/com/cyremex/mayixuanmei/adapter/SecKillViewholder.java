/*
 * Holds the child views of one flash-sale grid cell, looked up once when the holder is built so
 * SecKillRecyclerAdapter can fill them on each bind. mtag and mtag2 are shown alternately: the
 * adapter shows the status line outside the live sale window and the stock line inside it.
 */
package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

class SecKillViewholder extends RecyclerView.ViewHolder {

    TextView mtitle;
    TextView mtitledesc;
    TextView mtag;
    TextView mtag2;
    TextView mprice;
    TextView mretail;

    TextView total;
    ImageView mImage;

    public SecKillViewholder(View view) {
        super(view);
        mtitle = view.findViewById(R.id.grid_procts_title);
        mtitledesc = view.findViewById(R.id.grid_procts_title_desc);
        mtag = view.findViewById(R.id.grid_procts_tags);
        mtag2 = view.findViewById(R.id.grid_procts_tags2);
        mprice = view.findViewById(R.id.grid_procts_price);
        mretail = view.findViewById(R.id.grid_procts_retailprice);
        total = view.findViewById(R.id.grid_procts_total);
        mImage = view.findViewById(R.id.grid_iv_procts_image);

    }
}
