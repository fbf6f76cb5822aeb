package com.cyremex.mayixuanmei.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.adapter.TypeCommodityAdapterHome;
import com.cyremex.mayixuanmei.entry.CommodityMixPlus;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.utils.Config;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首页. The first MainFragment tab: the newest goods page by page, with pull to refresh and
 * load-more; a tap opens the product page with the item's seckill and preselect data.
 */
public class TypeCommodityFragmentHome extends CommodityPagesFragment<CommodityMixPlus> {

    @Override
    RecyclerView.Adapter<?> newAdapter() {
        TypeCommodityAdapterHome adapter = new TypeCommodityAdapterHome(getContext(), recydata);
        adapter.setOnClickListener((itemView, position) -> {
            Intent intent = new Intent(getContext(), CommodityActivity.class);
            CommodityMixPlus commodityMixPlus = recydata.get(position);
            intent.putExtra("commodityBasic", commodityMixPlus.getCommodityBasic());
            intent.putExtra("seckill", commodityMixPlus.getSecKill());
            intent.putExtra("preselect", commodityMixPlus.getPreSelect());
            startActivity(intent);
        });
        return adapter;
    }

    /**
     * For example, page 1 and size 20 give productNewListUrl + "/1/20".
     */
    @Override
    String pageUrl(int pageIndex, int size) {
        return Config.productNewListUrl+"/"+pageIndex+"/"+size;
    }

    @Override
    Type pageType() {
        return new TypeToken<List<CommodityMixPlus>>() {}.getType();
    }
}
