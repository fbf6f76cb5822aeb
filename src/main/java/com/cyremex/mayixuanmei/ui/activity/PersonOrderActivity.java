/*
 * Shows the user's orders as five swipeable tabs. Each tab is an AllStatusOrderFragment and
 * differs from the others only by the comma-separated status filter in its arguments. An optional
 * "index" extra picks which tab opens first, and a toolbar menu item opens the order search
 * screen.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.ui.fragment.AllStatusOrderFragment;
import com.cyremex.mayixuanmei.utils.Utils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class PersonOrderActivity extends ToolBarActivity {


    /**
     * Tab shown at start: 0 is the all-orders tab, and 1 to 4 follow the order in which the tabs
     * are added.
     */
    private int index = 0;

    private ViewPager mViewPager;
    private FragmentPagerItems pagerItems;
    private SmartTabLayout mViewPagerTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // getInt gives 0 when the key is absent, so extras without an index still open the first
        // tab, as does a launch with no extras at all.
        if (extras != null) {
            index = extras.getInt("index");
        }
        setContentView(R.layout.activity_person_order);
        init();
        initFragment();
    }

    private void init() {
        mViewPager = findViewById(R.id.viewpager);
        mViewPagerTab = findViewById(R.id.viewpagertab);
        mTextView.setText("我的订单");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(v -> finish());

    }

    private void initFragment() {
        // The guard builds the tabs only once per activity instance; a second call leaves the
        // existing adapter in place.
        if (pagerItems == null) {
            pagerItems = new FragmentPagerItems(this);

            Bundle bundle = new Bundle();
            // The first tab asks for statuses 0 to 5, the next three for a single status each, and
            // the last for 3, 4 and 5 together.
            bundle.putString("status", "0,1,2,3,4,5");
            pagerItems.add(FragmentPagerItem.of("全部单", AllStatusOrderFragment.class, bundle));

            Bundle bundle1 = new Bundle();
            bundle1.putString("status", "0");
            pagerItems.add(FragmentPagerItem.of("待支付", AllStatusOrderFragment.class,bundle1));

            Bundle bundle2 = new Bundle();
            bundle2.putString("status", "1");
            pagerItems.add(FragmentPagerItem.of("待发货", AllStatusOrderFragment.class,bundle2));

            Bundle bundle3 = new Bundle();
            bundle3.putString("status", "2");
            pagerItems.add(FragmentPagerItem.of("待收货", AllStatusOrderFragment.class,bundle3));

            Bundle bundle4 = new Bundle();
            bundle4.putString("status", "3,4,5");
            pagerItems.add(FragmentPagerItem.of("退单项", AllStatusOrderFragment.class,bundle4));

            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagerItems);
            // Keeps one page on each side of the current tab alive, so the fragment next to the
            // visible one is not rebuilt when the user swipes to it.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setAdapter(adapter);
            // Comes after setAdapter, because the pager can only select a page of an adapter it
            // already has; index 2, for example, opens the third tab, whose filter is "2".
            mViewPager.setCurrentItem(index);
            mViewPagerTab.setViewPager(mViewPager);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.order_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens the search screen and is still passed on to the superclass; all
        // other items go straight there.
        if (item.getItemId() == R.id.order_search){
            startActivity(new Intent(this,OrderSearchActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
