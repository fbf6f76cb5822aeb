/*
 * Caches the seven views of one pre-sale grid cell (title, description, tag, agency price, retail
 * price, stock total and image), each looked up once by id when the holder is built so that every
 * bind by PreSaleRecyclerAdapter writes straight to them.
 */
package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyremex.mayixuanmei.R;

class PreSaleViewholder extends RecyclerView.ViewHolder {
    TextView mtitle;
    TextView mtitledesc;
    TextView mtag;
    TextView mprice;
    TextView mretail;
    TextView total;
    SimpleDraweeView mImage;
    public PreSaleViewholder(View itemView) {
        super(itemView);
        mtitle = itemView.findViewById(R.id.grid_procts_title);
        mtitledesc = itemView.findViewById(R.id.grid_procts_title_desc);
        mtag = itemView.findViewById(R.id.grid_procts_tags);
        mprice = itemView.findViewById(R.id.grid_procts_price);
        mretail = itemView.findViewById(R.id.grid_procts_retailprice);
        total = itemView.findViewById(R.id.grid_procts_total);
        mImage = itemView.findViewById(R.id.grid_iv_procts_image);
    }
}
