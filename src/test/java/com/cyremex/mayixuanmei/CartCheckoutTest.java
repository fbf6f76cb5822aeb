/*
 * Robolectric tests run the cart tab, the standalone cart screen, the checkout and both payment
 * paths against a local server started anew for each test. Most tests build their cart through
 * cartTab, which logs in, adds rows on the server and opens the tab. They then drive the screens
 * with clicks and synthetic drags, and check both the shown texts and the server's stored carts
 * and orders. checkout waits until coins, postage and coupon have loaded. The PaidPayTask shadow
 * answers Alipay as paid and shares the static server and offlineAfterPay fields with the tests;
 * wxPay feeds WeChat answers in.
 */
package com.cyremex.mayixuanmei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyremex.mayixuanmei.AppRun.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.mvp.model.CommodityModel;
import com.cyremex.mayixuanmei.ui.activity.CartActivity;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.ui.activity.OrderActivity;
import com.cyremex.mayixuanmei.ui.activity.PersonOrderActivity;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Issue 10: the cart tab and CartActivity, the checkout (OrderActivity) and payment. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {
    /**
     * Static rather than per instance because the PaidPayTask shadow is a static class and reaches
     * the server only through this field to post its payment notification.
     */
    private static LocalServer server;
    /** The network goes as soon as a paid payment is through. */
    private static boolean offlineAfterPay;
    /**
     * Set by cartTab, or directly by the empty-cart test; drain and product(list, row) read it to
     * find the screens it starts.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Reassigned before every test, so the static field the shadow reads always points at this
        // test's running server.
        server = AppRun.startServer();
        // the edit flag is app-wide
        Config.is_Edit = false;
        // Static, so it must be reset here. Only the offline payment test sets it, and without the
        // reset every later paid test would lose its server in the middle of payment.
        offlineAfterPay = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Alipay answering paid: the provider notifies the server, then the app hears "9000". */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String info, boolean loading) throws Exception {
            // The order string comes URL-encoded; decoding it first lets the regex capture the
            // digits of out_trade_no, which are then sent back in the notify body.
            Matcher m = Pattern.compile("\"out_trade_no\":\"(\\d+)\"").matcher(URLDecoder.decode(info, "UTF-8"));
            m.find();
            // Posting to /pay/notify before returning marks the order paid on the server ahead of
            // the app's own follow-up. Reading the input stream is what makes HttpURLConnection
            // send the request and wait for the answer.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/pay/notify").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"out_trade_no\":\"" + m.group(1) + "\"}").getBytes("UTF-8"));
            c.getInputStream().close();
            // When the flag is set, the server stops after the payment is recorded. The order
            // stays paid, while every later request the app makes, such as removing the paid cart
            // rows, fails.
            if (offlineAfterPay) {
                server.stop();
            }
            // Only resultStatus is put in the map, and the app reads "9000" as paid.
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    /**
     * Row 10:101:2 is a 59 item taken twice and row 14:141:1 a 49 item taken once. Ticking row 0
     * gives 59 x 2 = 118 over 2 pieces. Tick-all adds 49, making 167 over 3 pieces. Tapping
     * tick-all again clears every tick, back to 0 and 0.
     */
    @Test
    public void cartTabShowsRowsTicksGiveTotalAndRowOpensProduct() throws Exception {
        View cart = cartTab("13800000001", "123456", "10:101:2", "14:141:1");
        String rows = shownTexts(cart);
        // Each row's texts are joined by "|" in layout order: name, colour-size, stock label,
        // stock, currency, price, "x" and quantity.
        assertTrue(rows, rows.contains("纯棉圆领T恤|白色-M|库存：|20|¥|59|x|2"));
        assertTrue(rows, rows.contains("丝绒口红|正红-3.5g|库存：|25|¥|49|x|1"));
        ListView list = cart.findViewById(R.id.cart_listView);
        list.getChildAt(0).findViewById(R.id.cart_item_check).performClick();
        assertFooter(cart, "118", "结算(2)");
        cart.findViewById(R.id.cart_b_check).performClick();
        assertFooter(cart, "167", "结算(3)");
        cart.findViewById(R.id.cart_b_check).performClick();
        assertFooter(cart, "0", "结算(0)");

        // Earlier screens such as the new-user popup are still in the started-activity queue.
        // Draining it first makes the next getNextStartedActivity return the product page that the
        // row click opens.
        drain(main);
        list.performItemClick(list.getChildAt(1), 1, 0);
        CommodityBasic shown = (CommodityBasic) shadowOf(main).getNextStartedActivity().getSerializableExtra("commodityBasic");
        assertEquals("14", shown.getId());
    }

    @Test
    public void cartTabPullRefreshSwipeDeleteAndEditSavesQuantities() throws Exception {
        View cart = cartTab("13800000001", "123456", "10:101:2", "14:141:1");
        ListView list = cart.findViewById(R.id.cart_listView);
        // The third row is added on the server behind the shown list, so only the pull-to-refresh
        // drag can bring it in.
        add("1", "20:201:1");
        // Dragging the spring view from y 10 to 400 pulls the content down; the five moves pass y
        // 88, 166, 244 and 322 on the way.
        drag(cart.findViewById(R.id.springview), 100, 10, 100, 400);
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() == 3));

        View row = list.getChildAt(1);
        // A leftward swipe from x 300 to 40 across the middle of row 1 scrolls that row sideways
        // to reveal its hidden menu.
        drag(list, 300, row.getTop() + 20, 40, row.getTop() + 20);
        // A positive scroll offset shows the menu is open. The row's second child is that menu,
        // and its first child is the delete button clicked next; deleting leaves two rows, on
        // screen and on the server.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() == 2));
        assertFalse(shownTexts(cart).contains("丝绒口红"));
        assertEquals(2, server.state().cart("1").size());

        // The edit toggle sits in MainActivity's toolbar, outside the cart fragment's view, so it
        // is looked up on main.
        View edit = main.findViewById(R.id.toolbar_bianji);
        edit.performClick();
        // In edit mode the footer is hidden and the rows show plus and minus buttons.
        assertFalse(cart.findViewById(R.id.cart_buttom).isShown());
        // Row 0 is 10:101:2 and goes up to 3. Row 1 is the added 20 item at quantity 1, and its
        // minus leaves it at 1, as the server check below confirms.
        list.getChildAt(0).findViewById(R.id.cart_item_add).performClick();
        list.getChildAt(1).findViewById(R.id.cart_item_minu).performClick();
        assertTrue(AppRun.await(() -> text(list.getChildAt(0), R.id.cart_item_count).equals("3")));
        // The stored quantities are checked only after the second toggle has brought the footer
        // back.
        edit.performClick();
        assertTrue(AppRun.await(() -> cart.findViewById(R.id.cart_buttom).isShown()));
        assertEquals(3, server.state().cart("1").get(0).get("buyNum").getAsInt());
        assertEquals(1, server.state().cart("1").get(1).get("buyNum").getAsInt());
    }

    @Test
    public void cartRowWhoseVariantWentOffSaleShowsSoldOutWithoutColourOrSize() throws Exception {
        View cart = cartTab("13800000001", "123456", "10:101:2", "14:141:1");
        ListView list = cart.findViewById(R.id.cart_listView);
        // Keeping the old adapter lets the wait tell a finished reload, which installs a new
        // adapter, apart from the rows still shown from before.
        Object before = list.getAdapter();
        // Variant 101 is taken off sale while its row stays in the cart.
        server.state().takeOffSale("101");
        drag(cart.findViewById(R.id.springview), 100, 10, 100, 400);
        assertTrue(AppRun.await(() -> list.getAdapter() != before && list.getChildCount() == 2));
        String rows = shownTexts(cart);
        // The off-sale row loses its colour-size text and shows stock 0 and the sold-out tag,
        // while the other row is unchanged.
        assertTrue(rows, rows.contains("纯棉圆领T恤|库存：|0|¥|59|x|2"));
        assertTrue(list.getChildAt(0).findViewById(R.id.sell_out_tag).isShown());
        assertTrue(rows, rows.contains("丝绒口红|正红-3.5g|库存：|25|¥|49|x|1"));
    }

    @Test
    public void emptyCartShowsEmptyViewAndItsControlsDoNothing() throws Exception {
        main = AppRun.startApp();
        AppRun.login("13800000001", "123456");
        // Before the cart tab is opened, the screen dump has no edit toggle; clicking it further
        // down works only after the tab is shown.
        assertFalse(AppRun.screen(main).contains("toolbar_bianji"));
        main.findViewById(R.id.linear_iv_but_cart).performClick();
        // Runs the app clock for 500 ms so the tab switch and the cart load can proceed.
        AppRun.pass(500);
        View cart = main.cartFragment.getView();
        assertTrue(AppRun.await(() -> cart.findViewById(R.id.nodata).isShown()));
        assertTrue(AppRun.screen(main).contains("\"购物车是空的\""));
        // On an empty cart, tick-all and two edit toggles must leave the footer as it was. The
        // total shows "0.0", which is how an empty cart shows it, unlike the "0" seen after
        // unticking rows. Nothing is counted, and the footer is still visible.
        cart.findViewById(R.id.cart_b_check).performClick();
        main.findViewById(R.id.toolbar_bianji).performClick();
        main.findViewById(R.id.toolbar_bianji).performClick();
        assertFooter(cart, "0.0", "结算(0)");
        assertTrue(cart.findViewById(R.id.cart_buttom).isShown());

        // CartActivity started on its own shows the same empty state; its edit toggle is a menu
        // item here rather than a toolbar view.
        CartActivity alone = AppRun.start(new Intent(main, CartActivity.class));
        assertTrue(AppRun.await(() -> alone.findViewById(R.id.nodata).isShown()));
        alone.findViewById(R.id.cart_b_check).performClick();
        assertFooter(alone.getWindow().getDecorView(), "0.0", "结算(0)");
        shadowOf(alone).clickMenuItem(R.id.toolbar_bianji);
        shadowOf(alone).clickMenuItem(R.id.toolbar_bianji);
        assertTrue(alone.findViewById(R.id.cart_buttom).isShown());
    }

    @Test
    public void cartActivityFromProductPageChecksStockThenChecksOutTickedRow() throws Exception {
        // Row 10:101:25 asks for 25 of a variant whose stock the first test shows as 20. Row
        // 13:131:1 is one piece at 88.
        View cart = cartTab("13800000001", "123456", "10:101:25", "13:131:1");
        ListView list = cart.findViewById(R.id.cart_listView);
        // Opens the product page from row 0; its cart icon leads to CartActivity.
        Activity product = product(list, 0);
        product.findViewById(R.id.persion_cart).performClick();
        CartActivity cartActivity = AppRun.follow(product);
        View root = cartActivity.getWindow().getDecorView();
        ListView rows = cartActivity.findViewById(R.id.cart_listView);
        assertTrue(AppRun.await(() -> rows.getChildCount() == 2));
        cartActivity.findViewById(R.id.cart_b_check).performClick();
        // 59 x 25 + 88 x 1 = 1475 + 88 = 1563, over 26 pieces.
        assertFooter(root, "1563", "结算(26)");
        // Checking out the over-stock row is refused with a message, and no screen is started.
        cartActivity.findViewById(R.id.cart_b_jiesuan).performClick();
        assertTrue(AppRun.await(() -> AppRun.screen(cartActivity).contains("\"部分商品库存不足!\"")));
        assertNull(shadowOf(cartActivity).getNextStartedActivity());

        // Tick-all again unticks both rows; ticking only row 1 leaves 88 and 1.
        cartActivity.findViewById(R.id.cart_b_check).performClick();
        rows.getChildAt(1).findViewById(R.id.cart_item_check).performClick();
        assertFooter(root, "88", "结算(1)");
        OrderActivity order = checkout(cartActivity, cartActivity.findViewById(R.id.cart_b_jiesuan));
        // Cart ids are passed as a comma-ended list, here the single id "1002,", and the checkout
        // lists only that row.
        assertEquals("1002,", order.getIntent().getStringExtra("carts_id"));
        assertTrue(AppRun.screen(order).contains("cart_item_name [AppCompatTextView] \"保湿面霜\""));
        assertFalse(AppRun.screen(order).contains("纯棉圆领T恤"));
    }

    @Test
    public void checkoutShowsAddressPostageCouponCoinsAndPicksAnotherAddress() throws Exception {
        // User 1 has a default address, and one 59 item taken twice gives a 118 total.
        View cart = cartTab("13800000001", "123456", "10:101:2");
        cart.findViewById(R.id.cart_b_check).performClick();
        OrderActivity order = checkout(main, cart.findViewById(R.id.cart_b_jiesuan));
        String screen = AppRun.screen(order);
        for (String shown : new String[]{"王小美", "上海市 浦东新区世纪大道100号", "纯棉圆领T恤", "全场通用券"}) {
            assertTrue(shown + "\n" + screen, screen.contains("\"" + shown + "\""));
        }
        // The ¥10 coupon takes 118 down to 108.00; postage is free, and user 1 holds 20.00 coins.
        assertEquals("¥10.00", text(order, R.id.text_coupon_price));
        assertEquals("包邮", text(order, R.id.text_courier_price));
        assertEquals("20.00蚂蚁币", text(order, R.id.my_jifen));
        assertPrice(order, "108.00");

        EditText coins = order.findViewById(R.id.use_jifen);
        CheckBox useCoins = order.findViewById(R.id.pay_jifen_check);
        // Each pair is an input and the toast it must raise. For empty, non-numeric, more than the
        // 20 held, and 0, the checkbox stays unticked.
        String[][] refused = {{"", "请输入使用蚂蚁币值"}, {"a", "使用蚂蚁币值请输入数字"}, {"21", "蚂蚁币余额不足"}, {"0", "使用使用值不可小于0"}};
        for (String[] r : refused) {
            coins.setText(r[0]);
            useCoins.performClick();
            assertFalse(useCoins.isChecked());
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        // 5 coins take 108.00 down to 103.00, and unticking puts the 5 back.
        coins.setText("5");
        useCoins.performClick();
        assertPrice(order, "103.00");
        useCoins.performClick();
        assertPrice(order, "108.00");

        // a remote address pays postage even above the free-shipping total; back home it is free
        JSONObject far = new JSONObject().put("userID", "1").put("reciverName", "李四").put("tell", "13700000000")
                .put("address", "新疆 乌鲁木齐市天山路1号").put("isDefault", 0);
        // The second address is added straight through RequestManager rather than the address
        // screens; done sets the flag only on success.
        AtomicBoolean added = new AtomicBoolean();
        RequestManager.requestObject(Config.userAddressAdd, done(added), "post", far.toString());
        assertTrue(AppRun.await(added::get));
        // Index 1 is the new remote address: its ¥20.00 postage makes 108 + 20 = 128.00. Index 0
        // restores free postage and 108.00.
        pick(order, 1);
        assertTrue(AppRun.await(() -> "¥20.00".equals(text(order, R.id.text_courier_price))));
        assertEquals("李四", text(order, R.id.tv_address_name));
        assertPrice(order, "128.00");
        pick(order, 0);
        assertTrue(AppRun.await(() -> "包邮".equals(text(order, R.id.text_courier_price))));
        assertPrice(order, "108.00");
    }

    @Test
    public void agentWithoutAddressGetsAgencyPricesAndCannotSubmit() throws Exception {
        // 13900000002 is user 2, who sees 45 where user 1 sees 59 and has no address.
        View cart = cartTab("13900000002", "888888", "10:101:1");
        assertTrue(shownTexts(cart).contains("|45|x|1"));
        cart.findViewById(R.id.cart_b_check).performClick();
        OrderActivity order = checkout(main, cart.findViewById(R.id.cart_b_jiesuan));
        assertEquals("请选择收货地址", text(order, R.id.is_null_tishi));
        ((EditText) order.findViewById(R.id.use_jifen)).setText("5");
        // Ticking coins before any address is chosen is refused with a toast asking for one, and
        // submitting is refused the same way.
        order.findViewById(R.id.pay_jifen_check).performClick();
        assertEquals("请选择收件地址", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.order_btn_tijiao).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Settling gives any order request time to reach the server before checking that user 2
        // has no orders and that the checkout is still open.
        AppRun.settle(500);
        assertEquals(0, server.state().orders("2").size());
        assertFalse(order.isFinishing());
    }

    @Test
    public void alipayUnpaidLeavesOrderToPayAndCartRowThenSoldOut() throws Exception {
        // Five of variant 161 come with ¥10.00 postage to an order total of 1495.00. PayTask is
        // not shadowed in this test, and it does not answer paid.
        View cart = cartTab("13800000001", "123456", "16:161:5");
        cart.findViewById(R.id.cart_b_check).performClick();
        OrderActivity order = checkout(main, cart.findViewById(R.id.cart_b_jiesuan));
        assertEquals("¥10.00", text(order, R.id.text_courier_price));
        order.findViewById(R.id.order_btn_tijiao).performClick();
        // A drag with equal start and end is a plain second tap sent as touch events before the
        // first answer. The single hit on /order/create/ali at the end shows that only one order
        // was created.
        drag(order.findViewById(R.id.order_btn_tijiao), 10, 10, 10, 10); // a second tap before the answer
        // On the unpaid answer the checkout closes and PersonOrderActivity opens at index 1.
        assertTrue(AppRun.await(order::isFinishing));
        assertEquals("支付失败，请到个人中心未支付订单重新支付！", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(PersonOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index", 0));
        // Index 1 is user 1's second stored order, the one just placed; its status is "0", not
        // paid.
        JsonObject placed = server.state().orders("1").get(1);
        assertEquals("0", placed.get("orderStatus").getAsString());
        assertEquals("1495.00", placed.get("orderTotal").getAsString());
        assertEquals(1, server.state().cart("1").size());
        // the unpaid order holds the stock, so the reloaded cart row shows sold out
        ListView list = cart.findViewById(R.id.cart_listView);
        // The wait covers both the reloaded row appearing and its sold-out tag showing.
        assertTrue(AppRun.await(() -> list.getChildAt(0) != null && list.getChildAt(0).findViewById(R.id.sell_out_tag).isShown()));
        assertEquals("0", text(list.getChildAt(0), R.id.cart_item_stock));
        assertEquals(1, server.hits("/order/create/ali"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay")
    public void alipayPaidRemovesPaidCartRowsAndBuyNowOpensOrdersToShip() throws Exception {
        // Row 0 is 14:141:1 and row 1 is 20:201:2. Only row 1 is ticked, so the order total is
        // 60.00 and only the 20 row leaves the cart.
        View cart = cartTab("13800000001", "123456", "14:141:1", "20:201:2");
        ListView list = cart.findViewById(R.id.cart_listView);
        list.getChildAt(1).findViewById(R.id.cart_item_check).performClick();
        OrderActivity order = checkout(main, cart.findViewById(R.id.cart_b_jiesuan));
        order.findViewById(R.id.order_btn_tijiao).performClick();
        // The shadow answers "9000", so the checkout shows its success toast and closes, and the
        // order is stored with status "1".
        assertTrue(AppRun.await(order::isFinishing));
        assertEquals("成功支付", ShadowToast.getTextOfLatestToast());
        JsonObject placed = server.state().orders("1").get(1);
        assertEquals("1", placed.get("orderStatus").getAsString());
        assertEquals("60.00", placed.get("orderTotal").getAsString());
        assertEquals("14", server.state().cart("1").get(0).get("commodityID").getAsString());
        assertEquals(1, server.state().cart("1").size());
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() == 1));

        // Buy-now from the lipstick's page: the first colour chip and the first size chip are
        // picked before buying.
        Activity product = product(list, 0);
        product.findViewById(R.id.desc_btn_shopping).performClick();
        assertTrue(AppRun.await(() -> popup(product) != null));
        View popup = popup(product);
        ((ViewGroup) popup.findViewById(R.id.pu_fl_color)).getChildAt(0).performClick();
        ((ViewGroup) popup.findViewById(R.id.pu_fl_size)).getChildAt(0).performClick();
        popup.findViewById(R.id.pu_btn_goumai).performClick();
        // Buy-now starts the checkout itself, so no button is passed; that checkout shows 54.00
        // for one lipstick.
        order = checkout(product, null);
        assertTrue(AppRun.screen(order).contains("cart_item_shuxing [AppCompatTextView] \"正红-3.5g\""));
        assertPrice(order, "54.00");
        order.findViewById(R.id.order_btn_tijiao).performClick();
        assertTrue(AppRun.await(order::isFinishing));
        placed = server.state().orders("1").get(2);
        assertEquals("1", placed.get("orderStatus").getAsString());
        // This order is stored with type "seckill" and opens the orders screen at index 2, while
        // the cart still holds its one row.
        assertEquals("seckill", placed.get("type").getAsString());
        assertEquals(2, shadowOf(order).getNextStartedActivity().getIntExtra("index", 0));
        assertEquals(1, server.state().cart("1").size());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay")
    public void paidOrderWhoseCartRowsCannotBeRemovedSaysSoAndCloses() throws Exception {
        // A single 20:201:1 row, ticked through tick-all.
        View cart = cartTab("13800000001", "123456", "20:201:1");
        cart.findViewById(R.id.cart_b_check).performClick();
        OrderActivity order = checkout(main, cart.findViewById(R.id.cart_b_jiesuan));
        // Set only now, after the checkout has loaded, so the server goes down inside the shadow's
        // payV2 after the payment is recorded.
        offlineAfterPay = true;
        order.findViewById(R.id.order_btn_tijiao).performClick();
        assertTrue(AppRun.await(order::isFinishing));
        // Removing the paid row then fails, so the app says so and still closes; the order stays
        // paid and the row stays in the cart.
        assertTrue(AppRun.shows(order, "数据请求失败！"));
        assertEquals("1", server.state().orders("1").get(1).get("orderStatus").getAsString());
        assertEquals(1, server.state().cart("1").size());
    }

    @Test
    public void wechatPayResponsesReachTheCheckout() throws Exception {
        View cart = cartTab("13800000001", "123456", "20:201:1");
        cart.findViewById(R.id.cart_b_check).performClick();
        OrderActivity order = checkout(main, cart.findViewById(R.id.cart_b_jiesuan));
        // WXPayEntryActivity shows the cancel text and closes, leaving the checkout open for
        // another try.
        Activity cancelled = wxPay(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(AppRun.screen(cancelled).contains("\"已取消微信支付\""));
        assertTrue(cancelled.isFinishing());
        assertFalse(order.isFinishing());

        // ERR_COMM closes the checkout and opens the orders screen at index 1, and the cart row is
        // kept.
        wxPay(BaseResp.ErrCode.ERR_COMM);
        assertTrue(AppRun.await(order::isFinishing));
        assertEquals(1, shadowOf(order).getNextStartedActivity().getIntExtra("index", 0));
        assertEquals(1, server.state().cart("1").size());

        // The cart tab reloads with nothing ticked. Tick-all, a new checkout and ERR_OK then close
        // both screens and empty the cart.
        assertTrue(AppRun.await(() -> text(cart, R.id.cart_b_jiesuan).equals("结算(0)")));
        cart.findViewById(R.id.cart_b_check).performClick();
        OrderActivity again = checkout(main, cart.findViewById(R.id.cart_b_jiesuan));
        assertTrue(wxPay(BaseResp.ErrCode.ERR_OK).isFinishing());
        assertTrue(AppRun.await(again::isFinishing));
        assertTrue(AppRun.await(() -> server.state().cart("1").isEmpty()));
    }

    // ---------------------------------------------------------------- helpers

    private static CallBack done(AtomicBoolean flag) {
        // A callback that only records success. onFailure leaves the flag false, so an await over
        // it never sees true.
        return new CallBack() {
            @Override
            public void onSuccess(Object data) {
                flag.set(true);
            }

            @Override
            public void onFailure(String msg) {
            }
        };
    }

    /** Starts the app, logs in, puts "commodity:variant:count" rows in the cart, opens its tab. */
    private View cartTab(String tel, String password, String... rows) throws Exception {
        // Rows are "commodity:variant:count" and are added in the given order for the user the
        // server holds for this phone number.
        main = AppRun.startApp();
        AppRun.login(tel, password);
        // The user id is read from the server's user record for the phone number rather than
        // assumed.
        add(server.state().user(tel).get("id").getAsString(), rows);
        main.findViewById(R.id.linear_iv_but_cart).performClick();
        AppRun.pass(500);
        View cart = main.cartFragment.getView();
        ListView list = cart.findViewById(R.id.cart_listView);
        // Waiting for rows.length children means each added row must show as its own row; with no
        // rows, this waits for an empty list.
        assertTrue(AppRun.await(() -> list.getChildCount() == rows.length));
        return cart;
    }

    private static void add(String uid, String... rows) throws Exception {
        for (String row : rows) {
            // Splitting on ":" gives commodity id, variant id and count. A row without three
            // parts, or with a non-numeric count, throws.
            String[] r = row.split(":");
            AtomicBoolean added = new AtomicBoolean();
            // Each addCart is awaited before the next one, so rows reach the server one at a time,
            // in the given order.
            new CommodityModel().addCart(uid, r[0], r[1], Integer.parseInt(r[2]), done(added));
            assertTrue(AppRun.await(added::get));
        }
    }

    private Activity product(ListView list, int row) throws Exception {
        // Draining older screens first makes the screen that follow(main) picks up the product
        // page the row click queues.
        drain(main);
        list.performItemClick(list.getChildAt(row), row, 0);
        return AppRun.follow(main);
    }

    /** Taps "结算" (if given) and opens the checkout started, once coins, address, postage are in. */
    private static OrderActivity checkout(Activity from, View button) throws Exception {
        // A null button means the caller has already started the checkout, as buy-now does.
        if (button != null) {
            drain(from);
            button.performClick();
        }
        // peek leaves the intent in the queue for AppRun.follow to take and start.
        assertTrue(AppRun.await(() -> shadowOf(from).peekNextStartedActivity() != null));
        OrderActivity order = AppRun.follow(from);
        // Postage and coupon are waited for only when the logged-in id is "1". User 2 has no
        // address, so for that user only the coins text is waited for.
        boolean addressed = "1".equals(PreUtils.getString("u_id", "", order));
        assertTrue(AppRun.await(() -> !text(order, R.id.my_jifen).isEmpty()
                && (!addressed || !text(order, R.id.text_courier_price).isEmpty() && !text(order, R.id.text_coupon_price).isEmpty())));
        return order;
    }

    /** Taps the address, picks the n-th one of the list it opens, and hands it back. */
    private static void pick(OrderActivity order, int n) throws Exception {
        // The address list is started from the intent the tap queued, and it must show both of
        // user 1's addresses before row n is tapped.
        order.findViewById(R.id.order_address).performClick();
        Intent intent = shadowOf(order).getNextStartedActivity();
        Activity list = AppRun.start(intent);
        ListView addresses = list.findViewById(R.id.address_listView);
        assertTrue(AppRun.await(() -> addresses.getChildCount() == 2));
        addresses.getChildAt(n).performClick();
        // Tapping a row finishes the list with a result, which receiveResult hands to the checkout
        // as its activity result.
        assertTrue(list.isFinishing());
        shadowOf(order).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** WeChat answers a payment: the response reaches WXPayEntryActivity as WeChat sends it. */
    private static Activity wxPay(int errCode) throws Exception {
        // The response goes through toBundle and MMessageActV2.send, so WXPayEntryActivity
        // receives an intent built the way the SDK builds it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts the activity through the application context, so its intent is taken from
        // the application's queue and started; settling then lets it handle the response.
        Activity entry = AppRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppRun.settle(200);
        return entry;
    }

    /** The shown "buy" popup (the page may show another one, a reading reward). */
    private static View popup(Activity a) {
        // Each popup is its own window root in the window manager shadow. The first root
        // containing the buy button is returned, or null if none does.
        ShadowWindowManagerImpl windows = Shadow.extract(a.getWindowManager());
        for (View v : windows.getViews()) {
            if (v.findViewById(R.id.pu_btn_goumai) != null) {
                return v;
            }
        }
        return null;
    }

    private static void drain(Activity a) {
        // getNextStartedActivity removes one intent per call, so looping until null empties the
        // queue.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // screens started before (the new-user popup)
        }
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Down at t, then five moves 10 ms apart, each a fifth further along, then up at t + 60 on
        // the end point.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void assertFooter(View root, String total, String count) {
        // cart_tv_titol holds the ticked total, and cart_b_jiesuan holds the checkout label with
        // the ticked piece count.
        assertEquals(total, text(root, R.id.cart_tv_titol));
        assertEquals(count, text(root, R.id.cart_b_jiesuan));
    }

    private static void assertPrice(Activity order, String price) throws Exception {
        // Waits rather than reads once, because the price changes after asynchronous answers such
        // as a picked address's postage.
        assertTrue(price + " != " + text(order, R.id.order_price), AppRun.await(() -> price.equals(text(order, R.id.order_price))));
    }

    /** The shown texts of a view tree, each followed by "|". */
    private static String shownTexts(View v) {
        StringBuilder out = new StringBuilder();
        // isShown also requires every ancestor to be visible, so hidden subtrees drop out; empty
        // texts are skipped so "|" follows only real texts.
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('|');
        }
        // Recurses depth-first in child order, so the texts come out in layout order within each
        // row.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(shownTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }
}
