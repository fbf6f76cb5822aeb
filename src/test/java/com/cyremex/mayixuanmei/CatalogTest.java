/*
 * Robolectric tests walk the browsing screens against a local server started anew for each test:
 * the home pager's tabs and their lists, the seckill tab, search with its history tags, the
 * product page, and the category list started by intent. Product pages are reached either from a
 * list or through openFound, which searches and opens the one result; product then waits until the
 * variants are laid out. Pulls and taps are synthetic touch events, and snackbar and popup checks
 * poll while the app clock moves. The class-wide h720dp qualifier gives a taller screen, so lists
 * lay out more than their first rows.
 */
package com.cyremex.mayixuanmei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cyremex.mayixuanmei.AppRun.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.ui.activity.CatagoryActivity;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.ui.activity.LoginActivity;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.ui.activity.SearchActivity;
import com.cyremex.mayixuanmei.ui.fragment.SkillFragment;
import com.cyremex.mayixuanmei.ui.fragment.TypeCommodityFragment;
import com.cyremex.mayixuanmei.ui.fragment.TypeCommodityFragmentHome;
import com.cyremex.mayixuanmei.utils.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Browsing: the home tabs, seckill, search, the product page and the category list. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h720dp")
public class CatalogTest {
    private LocalServer server;
    /**
     * Set by startApp; tab and page read its pager and fragments.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.settle(300); // answers still on their way would reach the next test's screens
        server.stop();
    }

    @Test
    public void homeAndCategoryTabsPageAndOpenTheProduct() throws Exception {
        startApp();
        // The strip lists the home tab, the seckill tab and four category tabs, in this order; tab
        // index 2 below is the first category.
        assertEquals(Arrays.asList("首页", "秒杀", "服饰", "美妆", "家居", "食品"), texts(main.findViewById(R.id.viewpagertab)));
        View home = page(f -> f instanceof TypeCommodityFragmentHome);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The home list holds 12 products. With two per row, more than two laid-out children means
        // more than one row fits on the 720dp screen.
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 12));
        assertEquals("针织开衫", text(list.getChildAt(0), R.id.commodityname));
        assertTrue(list.getChildCount() > 2); // more than one row of two
        // After scrolling to the last item, an upward pull asks for more. A snackbar says there is
        // no more, and the count stays 12.
        list.scrollToPosition(11);
        AppRun.pass(100);
        pull(home.findViewById(R.id.springview), false);
        assertTrue(shows(main, "没有更多数据了"));
        assertEquals(12, list.getAdapter().getItemCount());

        tab(2);
        // The category page is matched by its "id" argument, which is "3" for the tab at index 2.
        View goods = page(f -> f instanceof TypeCommodityFragment && "3".equals(f.getArguments().getString("id")));
        RecyclerView typeList = goods.findViewById(R.id.recyclerView);
        assertTrue(AppRun.await(() -> typeList.getAdapter().getItemCount() == 3));
        // Without a login, the first product of that category shows ¥45 and opens product 10.
        assertEquals("¥45", text(typeList.getChildAt(0), R.id.commodityprice));
        typeList.getChildAt(0).performClick();
        assertEquals("10", basic(shadowOf(main).getNextStartedActivity()).getId());

        // Waiting lets answers already on their way land before the server stops, so only the
        // refresh pull meets the stopped server and shows the load failure.
        AppRun.settle(500);
        server.stop();
        pull(goods.findViewById(R.id.springview), true);
        assertTrue(shows(main, "数据加载失败"));
    }

    @Test
    public void yiqipinProductFromHomeShowsTheGroupProgressAndBuyButtons() throws Exception {
        startApp();
        RecyclerView list = page(f -> f instanceof TypeCommodityFragmentHome).findViewById(R.id.recyclerView);
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 12));
        // The product at row 3 shows 0 taken of a 50-piece threshold, together with the progress
        // bar and the cart buttons.
        assertEquals("每日坚果礼盒", text(list.getChildAt(3), R.id.commodityname));
        list.getChildAt(3).performClick();
        CommodityActivity product = product(shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("已拼抢 0 件", "满 50 件发货"), texts(product.getWindow().getDecorView(), R.id.current, R.id.total));
        assertTrue(product.findViewById(R.id.progress_linear).isShown());
        assertTrue(product.findViewById(R.id.cart_btns).isShown());
    }

    @Test
    public void seckillTabShowsSlotsCountdownAndGoodsWithTheirSeckill() throws Exception {
        startApp();
        tab(1);
        View skill = page(f -> f instanceof SkillFragment);
        RecyclerView list = skill.findViewById(R.id.recyclerView);
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(Arrays.asList("今天", "正在秒杀", "明日场", "即将开始", " 后结束"), texts(skill, R.id.sill_tab_title_0,
                R.id.sill_tab_content_0, R.id.sill_tab_title_1, R.id.sill_tab_content_1, R.id.sill_content_desc_tag));
        // The regex accepts only 01 or 02 hours left, such as 01:59:30.
        assertTrue(text(skill, R.id.sill_content_desc).matches("0[12]:\\d\\d:\\d\\d"));
        assertEquals("79", text(list.getChildAt(0), R.id.grid_procts_price));
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The list passes the seckill in the intent, and the page shows the seckill price 79 and
        // the seckill button.
        assertNotNull(open.getSerializableExtra("seckill"));
        CommodityActivity running = product(open);
        assertEquals(Arrays.asList("79", "立即秒杀"), texts(running.getWindow().getDecorView(), R.id.desc_tv_newprice, R.id.desc_btn_shopping));

        // Slot 1 has one product, so the list shrinks from two rows to one.
        skill.findViewById(R.id.sill_tab_1).performClick();
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 1));
        AppRun.pass(1000); // the gone row fades out
        assertEquals(1, list.getChildCount());
        assertEquals("即将开启 不容错过", text(skill, R.id.sill_content_desc_tag));
        assertEquals("挂耳咖啡", text(list.getChildAt(0), R.id.grid_procts_title));
        pull(skill.findViewById(R.id.springview), false);
        assertTrue(shows(main, "没有更多数据了"));
        // That slot has not started, so its product page shows the not-started label and hides the
        // buy button.
        list.getChildAt(0).performClick();
        CommodityActivity later = product(shadowOf(main).getNextStartedActivity());
        assertEquals("秒杀尚未开始", text(later, R.id.desc_btn_over));
        assertFalse(later.findViewById(R.id.desc_btn_shopping).isShown());

        server.answerNext("/seckill/goods", "[]"); // a slot with nothing (left) to sell shows no goods
        // Switching back to slot 0 sends the request that meets the canned empty answer.
        skill.findViewById(R.id.sill_tab_0).performClick();
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 0));
    }

    @Test
    public void searchShowsResultsOrEmptyMessageAndKeepsHistoryTags() throws Exception {
        SearchActivity search = search("面霜");
        ListView results = search.findViewById(R.id.search_result_list);
        // One match is found, and while results show, the history block is hidden.
        assertTrue(AppRun.await(() -> results.getChildCount() == 1));
        assertEquals("保湿面霜", text(results.getChildAt(0), R.id.seach_shop_name));
        assertFalse(search.findViewById(R.id.sousoujilu).isShown());

        // A search with no match shows the empty message and the history again, newest term first:
        // 没有这种, then 面霜.
        type(search, "没有这种");
        assertTrue(shows(search, "搜索记录为空！"));
        assertTrue(search.findViewById(R.id.sousoujilu).isShown());
        ViewGroup tags = search.findViewById(R.id.tagcontainerLayout2);
        assertEquals(Arrays.asList("没有这种", "面霜"), texts(tags));

        // Tapping the older tag fills the box with it and searches again; its result opens product
        // 13.
        tags.getChildAt(1).performClick();
        assertTrue(AppRun.await(() -> results.getChildCount() == 1));
        assertEquals("面霜", text(search, R.id.search_ed_content));
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("13", basic(shadowOf(search).getNextStartedActivity()).getId());

        TextView box = search.findViewById(R.id.search_ed_content);
        // A down and an up 5 px from the right edge of the box clear its text and the results, and
        // bring the history back.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            box.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, box.getWidth() - 5, 5, 0));
        }
        assertEquals("", box.getText().toString());
        assertEquals(0, results.getChildCount());
        assertTrue(search.findViewById(R.id.sousoujilu).isShown());
        type(search, "这种"); // the ending of an entry is an entry of its own
        assertTrue(AppRun.await(() -> texts(tags).equals(Arrays.asList("这种", "没有这种", "面霜"))));

        // Clearing the history asks for confirmation; the positive button removes every tag.
        search.findViewById(R.id.clean_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pass(100);
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void productPageShowsImagesPostageVariantsRewardShareAndSupplierPage() throws Exception {
        // Logged in as user 1, whose read reward and coin page are checked below.
        AppRun.login("13800000001", "123456");
        CommodityActivity product = openFound("圆领");
        // The banner pager has one picture and the detail area four.
        assertEquals(1, ((ViewPager) ((ViewGroup) product.findViewById(R.id.desc_banner)).getChildAt(0)).getAdapter().getCount());
        assertEquals(4, ((ViewGroup) product.findViewById(R.id.detail_img_relative)).getChildCount());
        assertEquals(Arrays.asList("45", "满68包邮，偏远地区、单拍商品除外", "满68元免邮费"),
                texts(product.getWindow().getDecorView(), R.id.desc_tv_newprice, R.id.curseiur, R.id.postage_desc));
        // Each variant shows colour, size and stock: 白色-M 20, 白色-L 15, 黑色-M 10.
        assertEquals(Arrays.asList("颜色：白色", "型号：M", "库存：20", "颜色：白色", "型号：L", "库存：15", "颜色：黑色", "型号：M", "库存：10"),
                texts(product.findViewById(R.id.colorsizelayout)));

        // Opening the page shows a reward popup ending in " +2", and user 1's sharesCount on the
        // server is 22.00 afterwards.
        PopupWindow reward = popup();
        assertTrue(text(reward.getContentView(), R.id.income_text).endsWith(" +2"));
        assertEquals("22.00", server.state().equity("1").get("sharesCount").getAsString());
        // The reward detail opens a web page whose URL carries user 1's id and a token.
        reward.getContentView().findViewById(R.id.income_detail).performClick();
        Activity coins = AppRun.follow(product);
        assertTrue(shadowOf((WebView) coins.findViewById(R.id.webView)).getLastLoadedUrl().contains("/h5/coins?userid=1&token="));

        // The description tap shows a postage popup titled with the same 68 rule.
        product.findViewById(R.id.showdesc).performClick();
        AppRun.settle(300);
        assertEquals("● 满68元免邮费", text(popup().getContentView(), R.id.postage_title));
        // Sharing without WeChat installed only shows a message.
        shadowOf(product).clickMenuItem(R.id.toolbar_share);
        assertTrue(shows(product, "您还未安装微信客户端"));
        // The suggest link opens a web page on Config.gongyingshangApply.
        product.findViewById(R.id.showSuggest).performClick();
        AppRun.settle(100);
        Activity supplier = AppRun.follow(product);
        assertEquals(Config.gongyingshangApply, shadowOf((WebView) supplier.findViewById(R.id.webView)).getLastLoadedUrl());

        // the reward comes once a day per product: opening it again gives none
        PopupWindow last = popup();
        // The latest popup window is kept before reopening. Getting the same window back
        // afterwards, with sharesCount still 22.00, shows that the second open gave no reward.
        openFound("圆领");
        assertSame(last, popup());
        assertEquals("22.00", server.state().equity("1").get("sharesCount").getAsString());
    }

    @Test
    public void productPageReloadKeepsOneCopyOfItsPicturesAndAsksTheRewardOnce() throws Exception {
        AppRun.login("13800000001", "123456");
        CommodityActivity product = openFound("四件套");
        ViewPager banner = (ViewPager) ((ViewGroup) product.findViewById(R.id.desc_banner)).getChildAt(0);
        // the product's picture and its fourth detail picture
        assertEquals(2, banner.getAdapter().getCount());
        // After the ADDCART_DATA broadcast, the banner must still hold two pictures rather than
        // four, and /read/add must have been hit only once.
        product.sendBroadcast(new Intent("ADDCART_DATA"));
        AppRun.settle(500);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(1, server.hits("/read/add"));

        // a page whose detail pictures never came: saving them finds none to save
        server.stop();
        // Started again from the same intent while the server is down, the page has no detail
        // pictures. The download menu's first item must then run without throwing, which is all
        // this part checks.
        CommodityActivity bare = AppRun.start(product.getIntent());
        shadowOf(bare).clickMenuItem(R.id.toolbar_download);
        AppRun.pass(100);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
    }

    @Test
    public void productPageStartedWithoutAProductCloses() throws Exception {
        // Started with no product extra, the page closes at once.
        CommodityActivity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CommodityActivity.class));
        assertTrue(page.isFinishing());
    }

    @Test
    public void collectNeedsLoginThenTogglesAndIsShownOnReopen() throws Exception {
        CommodityActivity product = openFound("面霜");
        // Without a login, collect opens LoginActivity instead of toggling.
        product.findViewById(R.id.desc_iv_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());

        AppRun.login("13800000001", "123456");
        // each open shows what the server keeps: not collected, collected, not collected again
        for (String shown : new String[]{"收藏", "已收藏", "收藏"}) {
            // A tap after each read flips the stored state, so the three opens see off, on, off,
            // and the third tap leaves it collected.
            product = openFound("面霜");
            assertEquals(shown, text(product, R.id.collect_info));
            product.findViewById(R.id.desc_iv_collect).performClick();
        }
    }

    @Test
    public void variantPopupAddsToCartAndBuysNowWithTheRolePrice() throws Exception {
        AppRun.login("13800000001", "123456");
        CommodityActivity product = openFound("圆领");
        // bar_num shows 0 before the add and 1 after it.
        assertEquals("0", text(product, R.id.bar_num));
        View popup = variantPopup(product, R.id.desc_btn_cart);
        // The cart popup shows user 1's price 59, and buying before a variant is picked is
        // refused.
        assertEquals("59", text(popup, R.id.pu_price));
        popup.findViewById(R.id.pu_btn_goumai).performClick();
        assertEquals("请选择颜色型号!", text(popup, R.id.tv_null_info));
        // 白色-L has stock 15. The plus makes the count 2, and the popup's buy button then adds 2 of
        // variant 102 to the cart.
        chips(popup, "白色", "L");
        assertEquals("15", text(popup, R.id.pu_number));
        popup.findViewById(R.id.pu_btn_add).performClick();
        popup.findViewById(R.id.pu_btn_goumai).performClick();
        assertTrue(AppRun.await(() -> server.state().cart("1").size() == 1));
        assertEquals("102", server.state().cart("1").get(0).get("commodityDetailID").getAsString());
        assertEquals(2, server.state().cart("1").get(0).get("buyNum").getAsInt());
        assertTrue(AppRun.await(() -> "1".equals(text(product, R.id.bar_num))));

        popup = variantPopup(product, R.id.desc_btn_shopping);
        chips(popup, "白色", "L");
        // Keeping L while switching the colour to 黑色 names no existing variant, so buying is
        // refused until M makes 黑色-M, stock 10.
        chips(popup, "黑色"); // there is no 黑色-L
        popup.findViewById(R.id.pu_btn_goumai).performClick();
        assertEquals("请选择颜色型号!", text(popup, R.id.tv_null_info));
        chips(popup, "M");
        ((TextView) popup.findViewById(R.id.pu_shop_count)).setText("11");
        // 11 is over a stock of 10 and is refused; 2 is accepted.
        popup.findViewById(R.id.pu_btn_goumai).performClick();
        assertEquals("购买数量大于库存!", text(popup, R.id.tv_null_info));
        ((TextView) popup.findViewById(R.id.pu_shop_count)).setText("2");
        popup.findViewById(R.id.pu_btn_goumai).performClick();
        // Buy-now opens the checkout with price 59 x 2 = 118 and variant 103 first in its list.
        Intent buy = shadowOf(product).getNextStartedActivity();
        assertEquals("118", buy.getStringExtra("price"));
        assertEquals("103", ((List<CommodityDetail>) buy.getSerializableExtra("detailList")).get(0).getId());
        Activity order = AppRun.start(buy);
        assertTrue(AppRun.await(() -> AppRun.screen(order).contains("[AppCompatTextView] \"黑色-M\"")));
    }

    @Test
    public void agentSeesTheAgencyPriceAndSeckillGoodsTheSeckillPrice() throws Exception {
        AppRun.login("13900000002", "888888");
        // Agent user 2 gets 45 in the buy popup.
        assertEquals("45", text(variantPopup(openFound("圆领"), R.id.desc_btn_shopping), R.id.pu_price));
        // opened from search the product page fetches the seckill itself
        CommodityActivity lipstick = openFound("口红");
        // The seckill answer arrives after the page loads, hence the wait. The seckill price 49
        // then shows on the page and in the popup.
        assertTrue(AppRun.await(() -> "立即秒杀".equals(text(lipstick, R.id.desc_btn_shopping))));
        assertEquals("49", text(lipstick, R.id.desc_tv_newprice));
        assertEquals("49", text(variantPopup(lipstick, R.id.desc_btn_shopping), R.id.pu_price));
    }

    @Test
    public void categoryListStartedByIntentPagesAndOpensTheProduct() throws Exception {
        // dataType "3" selects the list, which shows the toolbar title ODM and three goods.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatagoryActivity.class).putExtra("dataType", "3");
        CatagoryActivity list = AppRun.start(intent);
        RecyclerView goods = list.findViewById(R.id.recyclerViews);
        assertTrue(AppRun.await(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 3));
        assertEquals("ODM", text(list, R.id.toolbar_title));
        // A row shows the name, the currency sign, price 45, the original-price label and 59.
        assertEquals(Arrays.asList("纯棉圆领T恤", "¥", "45", "原价¥", "59"), texts(goods.getChildAt(0)));
        BGARefreshLayout refresh = list.findViewById(R.id.bga_refresh);
        // what the layout calls when its list reaches the end (it may already have, on its own)
        list.onBGARefreshLayoutBeginLoadingMore(refresh);
        assertTrue(shows(list, "没有更多数据了"));
        // A refresh reloads the same three goods; scrolling back to the top lays out row 0 again
        // so it can be clicked.
        refresh.beginRefreshing();
        AppRun.settle(500);
        assertEquals(3, goods.getAdapter().getItemCount());
        goods.scrollToPosition(0);
        AppRun.pass(100);
        goods.getChildAt(0).performClick();
        assertEquals("10", basic(shadowOf(list).getNextStartedActivity()).getId());

        // a refresh that fails: its cleared list shows no rows, and the failure is told
        server.stop();
        // With the server stopped, the refresh fails, the failure is shown, and the cleared list
        // ends with no children.
        refresh.beginRefreshing();
        assertTrue(shows(list, "数据加载失败"));
        assertTrue(AppRun.await(() -> goods.getChildCount() == 0));
    }

    // ---------------------------------------------------------------- helpers

    private void startApp() throws Exception {
        main = AppRun.startApp();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the new-user popup the main screen opens on top
        }
    }

    /** Taps a tab of the home pager; a device's next frame finishes the pager's scroll. */
    private void tab(int index) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildAt(index).performClick();
        // The tapped tab is the index-th child of the strip's inner layout; the clock then runs
        // 500 ms before the scroll is finished by hand.
        AppRun.pass(500);
        main.findViewById(R.id.viewpager).computeScroll();
    }

    private View page(Predicate<Fragment> which) {
        // The pages are child fragments of the top-level fragments, so only that second level is
        // searched; null comes back when nothing matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (which.test(c)) {
                    return c.getView();
                }
            }
        }
        return null;
    }

    private SearchActivity search(String keyword) throws Exception {
        startApp();
        // Each search starts the app anew and opens the search screen from the home bar.
        main.findViewById(R.id.search_linear).performClick();
        return type(AppRun.follow(main), keyword);
    }

    private static SearchActivity type(SearchActivity search, String keyword) {
        ((TextView) search.findViewById(R.id.search_ed_content)).setText(keyword);
        // Setting the text and tapping confirm runs the search and records the term in history.
        search.findViewById(R.id.search_queren).performClick();
        return search;
    }

    /** Finds the product by search and opens its page from the one result. */
    private CommodityActivity openFound(String keyword) throws Exception {
        SearchActivity search = search(keyword);
        ListView results = search.findViewById(R.id.search_result_list);
        // The keyword must match exactly one product; otherwise the wait fails.
        assertTrue(AppRun.await(() -> results.getChildCount() == 1));
        results.performItemClick(results.getChildAt(0), 0, 0);
        return product(shadowOf(search).getNextStartedActivity());
    }

    private CommodityActivity product(Intent intent) throws Exception {
        CommodityActivity product = AppRun.start(intent);
        // The variant layout fills only once the detail answer has arrived. Settling 300 ms more
        // lets later answers and popups land.
        assertTrue(AppRun.await(() -> ((ViewGroup) product.findViewById(R.id.colorsizelayout)).getChildCount() > 0));
        AppRun.settle(300);
        return product;
    }

    private View variantPopup(CommodityActivity product, int button) throws Exception {
        // The latest popup may already be the reward popup, so the wait looks for a different
        // latest popup, the one this button opens.
        PopupWindow before = popup();
        product.findViewById(button).performClick();
        assertTrue(AppRun.await(() -> popup() != before));
        return popup().getContentView();
    }

    private static PopupWindow popup() {
        // Popups from every activity are tracked on the application; the latest is the one most
        // recently shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void chips(View popup, String... picks) {
        // Every chip in either flow whose text is among picks gets clicked, colour flow first, so
        // chips(popup, "白色", "L") picks both.
        for (int flow : new int[]{R.id.pu_fl_color, R.id.pu_fl_size}) {
            ViewGroup chips = popup.findViewById(flow);
            for (int i = 0; i < chips.getChildCount(); i++) {
                if (Arrays.asList(picks).contains(((TextView) chips.getChildAt(i)).getText().toString())) {
                    chips.getChildAt(i).performClick();
                }
            }
        }
    }

    /** A finger pulling the content down (refresh) or up (load more). */
    private static void pull(View spring, boolean down) {
        long t = SystemClock.uptimeMillis();
        // A pull down goes from y 100 to 700; a pull up goes from 400 to -200 and passes 280, 160,
        // 40 and -80 in fifths.
        float from = down ? 100 : 400, to = down ? 700 : -200;
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 5; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 5, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /**
     * Waits until the screen shows the text, letting the app's clock run a little: a snackbar
     * queues behind the one before until that one has animated away.
     */
    private static boolean shows(Activity a, String text) throws Exception {
        return AppRun.await(() -> {
            AppRun.pass(20);
            return AppRun.screen(a).contains(text);
        });
    }

    private static CommodityBasic basic(Intent intent) {
        return (CommodityBasic) intent.getSerializableExtra("commodityBasic");
    }

    private static List<String> texts(View root, int... ids) {
        // One text per id, in id order, so lists compare position by position.
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(root, id));
        }
        return out;
    }

    /** The texts of the shown TextViews under a view, in order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Only the root's own visibility is checked, but recursion stops at any view that is not
        // visible, so a hidden layout hides its whole subtree; empty texts are skipped.
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
                out.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out;
    }
}
