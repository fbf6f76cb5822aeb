package com.cyremex.mayixuanmei.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.adapter.TypeCommodityAdapter;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.utils.Config;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 分类商品列表. One MainFragment tab per commodity type (Bundle "id"): its goods page by page, with
 * pull to refresh and load-more; a tap opens the product page.
 */
public class TypeCommodityFragment extends CommodityPagesFragment<CommodityBasic> {

    @Override
    RecyclerView.Adapter<?> newAdapter() {
        TypeCommodityAdapter adapter = new TypeCommodityAdapter(getContext(), recydata);
        adapter.setOnClickListener((itemView, position) -> {
            Intent intent = new Intent(getContext(), CommodityActivity.class);
            intent.putExtra("commodityBasic", recydata.get(position));
            startActivity(intent);
        });
        return adapter;
    }

    /**
     * For example, type "3", page 1 and size 20 give catagoryListUrl + "/3/1/20".
     */
    @Override
    String pageUrl(int pageIndex, int size) {
        return Config.catagoryListUrl+"/"+getArguments().getString("id")+"/"+pageIndex+"/"+size;
    }

    @Override
    Type pageType() {
        return new TypeToken<List<CommodityBasic>>() {}.getType();
    }
}
