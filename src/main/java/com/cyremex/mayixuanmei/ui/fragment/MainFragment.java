/*
 * Builds a tab pager: it requests the category list from the server, parses it with Gson and posts
 * it to titleHandler. The handler puts two fixed tabs ahead of the server types and binds a
 * FragmentPagerItemAdapter to the ViewPager and the SmartTabLayout strip. Tapping the search bar
 * opens SearchActivity. onDestroy drops pending messages so a late answer does not build tabs.
 */
package com.cyremex.mayixuanmei.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityType;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.ui.activity.SearchActivity;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.Utils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainFragment extends Fragment {
    private View view;
    private ViewPager mViewPager;
    private SmartTabLayout mViewPagerTab;
    private FragmentManager childFragMang;

    private Handler titleHandler;
    private LinearLayout msearch_linear;
    private List<CommodityType> mTypeList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        initView();
        // Views are found before the handler that uses them is made, and the handler exists before
        // the request whose answer posts to it.
        initHandle();
        initTitleData();
        initEvent();
        return view;
    }

    private void initView() {
        msearch_linear = view.findViewById(R.id.search_linear);
        mViewPager = view.findViewById(R.id.viewpager);
        mViewPagerTab = view.findViewById(R.id.viewpagertab);
        // The child fragment manager keeps the tab fragments nested in this fragment's lifecycle.
        childFragMang = getChildFragmentManager();
    }

    private void initHandle() {
        titleHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Two fixed tabs always come first, home and seckill, followed by the server types
                // in the order received. IDs "1" and "2" are reserved: a server type with either
                // ID would also be routed to the home or seckill fragment. A list that arrives after
                // the fragment has left its activity builds no tabs.
                if (msg.what == 1 && getContext() != null) {
                    CommodityType homeType = new CommodityType();
                    homeType.setId("1");
                    homeType.setTypeName("首页");
                    CommodityType seckillType = new CommodityType();
                    seckillType.setId("2");
                    seckillType.setTypeName("秒杀");
                    mTypeList = new ArrayList<>();
                    mTypeList.add(homeType);
                    mTypeList.add(seckillType);
                    // The request's answer is handed over in msg.obj as the parsed list.
                    List<CommodityType> ctypeList = (ArrayList<CommodityType>) msg.obj;
                    mTypeList.addAll(ctypeList);
                    ArrayList<String> pagetitle = new ArrayList<>();
                    ArrayList<String> pagetitleName = new ArrayList<>();
                    for (CommodityType tt : ctypeList) {
                        pagetitle.add(tt.getId());
                        pagetitleName.add(tt.getTypeName());
                    }
                    // For example, server types [{"7", X}] give three tabs: a
                    // TypeCommodityFragmentHome, a SkillFragment, and a TypeCommodityFragment
                    // whose arguments hold id "7".
                    FragmentPagerItems pages = new FragmentPagerItems(getContext());
                    for (CommodityType t : mTypeList) {
                        if (t.getId().equals("1"))
                            pages.add(FragmentPagerItem.of(t.getTypeName(), TypeCommodityFragmentHome.class));
                        else if (t.getId().equals("2"))
                            pages.add(FragmentPagerItem.of(t.getTypeName(), SkillFragment.class));
                        else
                            pages.add(FragmentPagerItem.of(t.getTypeName(), TypeCommodityFragment.class, new Bundler().putString("id", t.getId()).get()));
                    }
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(childFragMang, pages);
                    // 非重复最好用的加载方式
                    mViewPager.setOffscreenPageLimit(1);

                    mViewPager.setAdapter(adapter);
                    // The tab strip is bound after the adapter is set, so it can read the page
                    // titles from it.
                    mViewPagerTab.setViewPager(mViewPager);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment added and removed in one transaction never made its view or its handler.
        if (titleHandler != null) {
            // Passing null removes every pending message, so a list arriving after destroy builds
            // no tabs.
            titleHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initTitleData() {
        RequestManager.requestList(Config.catagoryTitleUrl, new HttpListener() {
            @Override
            public void onSuccess(Object o) {
                // The success result is cast to a JSONArray and turned back into text for Gson to
                // parse.
                JSONArray jsonArray = (JSONArray) o;
                // This list only carries the parsed types to the handler, which rebuilds mTypeList
                // with the fixed tabs.
                List<CommodityType> typeList = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<CommodityType>>() {
                }.getType());
                Message msg = titleHandler.obtainMessage();
                msg.what = 1;
                msg.obj = typeList;
                titleHandler.sendMessage(msg);
            }

            // On failure no adapter is set, and the pager stays empty; the user is told.
            @Override
            public void onFailure(int statusCode, String error_msg) {
                Utils.showSnackbar(getActivity(), "数据加载失败");
            }
        }, "get", "");
    }

    private void initEvent() {
        // The search bar only opens SearchActivity and passes no data.
        msearch_linear.setOnClickListener(v -> {
                    startActivity(new Intent(getContext(), SearchActivity.class));
                }
        );
    }
}
