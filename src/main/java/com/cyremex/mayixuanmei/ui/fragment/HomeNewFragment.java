/*
 * Builds the home screen's category tabs: it asks the server for the product types and turns the
 * reply into one pager tab per type, placed after two fixed tabs. The success callback parses the
 * JSON array with Gson and posts the list to titleHandler as a what == 1 message. Because that
 * handler was created in onCreateView, it builds the tabs on the main thread. A tab whose id is
 * "0" opens PreSaleFragment. Every other tab opens TypeCommodityFragment with its id under "id".
 * Tapping the search bar opens SearchActivity.
 */
package com.cyremex.mayixuanmei.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HomeNewFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView and initEvent look up their children in it, so
     * it must be assigned before either runs.
     */
    private View view;
    private ViewPager mViewPager;
    private SmartTabLayout mViewPagerTab;
    private Handler titleHandler;
    /**
     * Tab order source: the two fixed entries followed by the server's types, rebuilt from scratch
     * on every what == 1 message.
     */
    private List<CommodityType> mTypeList;
    private LinearLayout msearch_linear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_newhome,container,false);

        initView();
        // titleHandler must exist before initTitleData's success callback calls obtainMessage on
        // it.
        initHandle();
        initTitleData();
        initEvent();
        return view;
    }

    private void initView() {
        msearch_linear = view.findViewById(R.id.search_linear);
        mViewPager = view.findViewById(R.id.viewpager);
        mViewPagerTab=view.findViewById(R.id.viewpagertab);
    }

    private void initHandle() {
        titleHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // what == 1 carries the parsed server type list in obj. A list that arrives after
                // the fragment has left its activity builds no tabs.
                if(msg.what==1&&getContext()!=null){
                    // Id "0" is what the tab loop below maps to PreSaleFragment rather than to a
                    // type page.
                    CommodityType commodityTypePresale=new CommodityType();
                    commodityTypePresale.setId("0");
                    commodityTypePresale.setTypeName("预售");

                    // Id "1" has no special case, so this tab becomes a TypeCommodityFragment
                    // given id "1".
                    CommodityType commodityTypeNew=new CommodityType();
                    commodityTypeNew.setId("1");
                    commodityTypeNew.setTypeName("新品");

                    mTypeList = new ArrayList<>();
                    mTypeList.add(commodityTypePresale);
                    mTypeList.add(commodityTypeNew);

                    List<CommodityType> commodityTypeList= (ArrayList<CommodityType>) msg.obj;
                    // Server types go after the fixed pair: a reply of types A and B gives four
                    // tabs, the presale tab, the new-items tab, A, then B. A server type whose id
                    // is also "0" would likewise get PreSaleFragment.
                    mTypeList.addAll(commodityTypeList);

                    final ArrayList<String> commodityTypeIDs=new ArrayList<>();
                    final ArrayList<String> commodityTypeNames=new ArrayList<>();
                    for(CommodityType ct:commodityTypeList){
                        commodityTypeIDs.add(ct.getId());
                        commodityTypeNames.add(ct.getTypeName());
                    }

                    FragmentPagerItems pages = new FragmentPagerItems(getContext());

                    for(CommodityType commodityType:mTypeList){
                        if(commodityType.getId().equals("0")){
                            pages.add(FragmentPagerItem.of(commodityType.getTypeName(), PreSaleFragment.class));
                        }else {
                            pages.add(FragmentPagerItem.of(commodityType.getTypeName(), TypeCommodityFragment.class, new Bundler().putString("id", commodityType.getId()).get()));
                        }
                    }

                    // The child fragment manager makes the page fragments children of this
                    // fragment rather than of the activity.
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
                    mViewPager.setAdapter(adapter);
                    // The tab strip takes its titles from the pager's adapter, so the adapter is
                    // set first.
                    mViewPagerTab.setViewPager(mViewPager);
                }
            }
        };
    }

    private void initTitleData() {
        String url= Config.catagoryTitleUrl;
        RequestManager.requestList(url, new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                // The reply is re-serialised to a string because Gson parses from JSON text, here
                // into a List<CommodityType>.
                JSONArray jsonRes= (JSONArray) result;
                List<CommodityType> typeList= CommonUtil.getGson().fromJson(jsonRes.toString(),new TypeToken<List<CommodityType>>(){}.getType());
                Message msg=titleHandler.obtainMessage();
                msg.what=1;
                msg.obj=typeList;
                titleHandler.sendMessage(msg);
            }
            @Override
            public void onFailure(int errorType, String message) {

            }
        },"get","");
    }

    private void initEvent() {
             msearch_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }
}
