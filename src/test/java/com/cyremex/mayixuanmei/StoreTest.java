/*
 * Robolectric tests for the store owner's screens, each run against a fresh LocalServer that setUp
 * starts and tearDown stops. Each test logs in through AppRun and starts a screen by Intent. It
 * waits with AppRun.await for server data to appear, then taps views and checks shown texts,
 * toasts, the Intents the app started and the server's state. The Pay shadow takes over
 * PayTask.payV2 and records the order the server holds for the paid order number. The static paid
 * flag picks whether payV2 runs the real SDK method or notifies the server and reports success.
 * The server field is shared with Pay, so it must be set before any checkout.
 */
package com.cyremex.mayixuanmei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyremex.mayixuanmei.AppRun.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.ui.activity.DailyOrdersActivity;
import com.cyremex.mayixuanmei.ui.activity.DeleteStockActivity;
import com.cyremex.mayixuanmei.ui.activity.OrderDescActivity;
import com.cyremex.mayixuanmei.ui.activity.PersonMyShopActivity;
import com.cyremex.mayixuanmei.ui.activity.PersonShareHolderActivity;
import com.cyremex.mayixuanmei.ui.activity.StockDetailActvity;
import com.cyremex.mayixuanmei.ui.activity.StoreOrderActivity;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Issue 15: the store owner's screens, started by Intent (nothing in the app opens them). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = StoreTest.Pay.class, instrumentedPackages = "com.alipay")
public class StoreTest {
    /**
     * Static because the nested Pay shadow, which Robolectric creates on its own, must reach the
     * running server; setUp replaces it for every test.
     */
    private static LocalServer server;

    /** Alipay: notes the order as the server holds it; paid: notifies the server, "9000"; else the stand-in. */
    @Implements(PayTask.class)
    public static class Pay {
        /**
         * False sends payV2 into the real SDK method, which the unpaid test expects to end in the
         * payment-failed toast; tests set it to true to take the notify path. setUp resets it so
         * one test's choice cannot leak into the next.
         */
        static boolean paid;
        /**
         * The server's record of the order for the last payV2 call; it stays null until payV2
         * runs, so assertNull(Pay.asked) proves no payment was started.
         */
        static JsonObject asked;
        /**
         * Injected by Robolectric with the PayTask being shadowed; Shadow.directlyOn needs it to
         * run the real payV2.
         */
        @RealObject
        private PayTask real;

        /**
         * Used only because the Config annotation lists Pay among its shadows and instruments
         * com.alipay, so calls to PayTask.payV2 reach this method.
         */
        @Implementation
        protected Map<String, String> payV2(String info, boolean loading) throws Exception {
            // The order info arrives URL-encoded; after UTF-8 decoding, the regex captures the
            // quoted digits, e.g. decoded text containing "out_trade_no":"52" gives group 1 =
            // "52".
            Matcher m = Pattern.compile("\"out_trade_no\":\"(\\d+)\"").matcher(URLDecoder.decode(info, "UTF-8"));
            // The result of find() is not checked; if the info holds no such field, m.group(1)
            // throws IllegalStateException and the test fails inside the payment call.
            m.find();
            // Read before the branch so asked is filled on both the paid and the unpaid path;
            // tests later read storeID, orderTotal, orderDetailList and orderNumber from it.
            asked = server.state().order(m.group(1));
            if (!paid) {
                // Runs the SDK's own payV2, bypassing this shadow, with the same two arguments.
                return Shadow.directlyOn(real, PayTask.class, "payV2",
                        ClassParameter.from(String.class, info), ClassParameter.from(boolean.class, loading));
            }
            // Paid path: the order number is posted back to the same server's /pay/notify, so the
            // server marks the order paid before the app sees the result.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/pay/notify").openConnection();
            // setDoOutput(true) turns the default GET of HttpURLConnection into a POST with a
            // body.
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"out_trade_no\":\"" + m.group(1) + "\"}").getBytes("UTF-8"));
            // Opening the input stream sends the request and waits for the reply. The order status
            // has therefore changed by the time this method returns.
            c.getInputStream().close();
            // The status the paid test sees the app turn into its success toast; no other result
            // keys are given.
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps orders, stock and hit counts from one test out of the next.
        server = AppRun.startServer();
        // Both Pay statics are reset here because they outlive each test instance.
        Pay.paid = false;
        Pay.asked = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myShopShowsTheStoreAndOpensItsScreens() throws Exception {
        PersonMyShopActivity shop = open("13900000002", "888888", PersonMyShopActivity.class);
        // The shop data loads asynchronously, so the test waits for the name; the other fields are
        // read once it shows.
        assertTrue(AppRun.await(() -> text(shop, R.id.my_shop_name).equals("静安体验店")));
        assertEquals("23", text(shop, R.id.my_shop_stock));
        assertEquals("28", text(shop, R.id.my_shop_total));
        assertEquals("118", text(shop, R.id.my_shop_turnover));
        // rows and opens are parallel arrays: tapping rows[i] must start opens[i]. started() drops
        // Intents for other screens while looking, so each check consumes the queue up to its
        // match.
        int[] rows = {R.id.single_delete_stock, R.id.single_dayly_orders, R.id.single_stock_detail};
        Class<?>[] opens = {DeleteStockActivity.class, DailyOrdersActivity.class, StockDetailActvity.class};
        for (int i = 0; i < rows.length; i++) {
            shop.findViewById(rows[i]).performClick();
            assertNotNull(opens[i].getName(), started(opens[i]));
        }
    }

    @Test
    public void shareHolderShowsTurnoverAndGross() throws Exception {
        PersonShareHolderActivity a = open("13900000002", "888888", PersonShareHolderActivity.class);
        assertTrue(AppRun.await(() -> text(a, R.id.my_shop_name).equals("静安体验店")));
        assertEquals("118", text(a, R.id.my_shop_turnover));
        // The same turnover shows as "118" in one view and with two decimals in the other.
        assertEquals("118.00", text(a, R.id.my_total_turnover));
        assertEquals("58.00", text(a, R.id.my_total_profit));
        // The month and previous-period turnovers are not pinned one by one; only their sum must
        // equal the total 118, whatever split the current date gives.
        assertEquals(118.0, Double.parseDouble(text(a, R.id.my_month_turnover)) + Double.parseDouble(text(a, R.id.my_last_turnover)), 0);
    }

    @Test
    public void deleteStockSearchesPagesAndTotalsTheTickedRows() throws Exception {
        DeleteStockActivity ds = open("13900000002", "888888", DeleteStockActivity.class);
        ListView list = ds.findViewById(R.id.expand_list);
        // rows() joins the names with commas, so this waits for exactly these three rows in this
        // order.
        assertTrue(AppRun.await(() -> rows(list, R.id.deletestock_item_name).equals("纯棉圆领T恤,保湿面霜,白茶香薰蜡烛")));
        search(ds, "面霜");
        // Searching for the cream leaves only its row; clearSearch then brings back all three.
        assertTrue(AppRun.await(() -> rows(list, R.id.deletestock_item_name).equals("保湿面霜")));
        clearSearch(ds);
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() == 3));

        // + stops at the store stock (8), - at 1
        for (int i = 0; i < 9; i++) {
            // Nine taps from a start of 1 would reach 10; the count must stop at the store stock
            // of 8.
            row(list, 0).findViewById(R.id.deletestock_item_add).performClick();
        }
        // Row 1 starts at 1, so minus leaves it at 1.
        row(list, 1).findViewById(R.id.deletestock_item_minu).performClick();
        row(list, 0).findViewById(R.id.deletestock_item_check).performClick();
        row(list, 1).findViewById(R.id.deletestock_item_check).performClick();
        assertEquals("8", text(row(list, 0), R.id.deletestock_item_count));
        // Ticked total: 8 × 59 for the T-shirt plus 1 × 88 for the cream = 472 + 88 = 560.
        assertEquals("560", text(ds, R.id.deletestock_tv_price));
        ds.findViewById(R.id.deletestock_b_check).performClick();
        // Select-all also ticks the candle: 560 + 49.50 = 609.50, now shown with two decimals.
        assertEquals("609.50", text(ds, R.id.deletestock_tv_price));

        // pulling up asks for page 2, which is empty; pulling down starts again untouched
        ((BGARefreshLayout) ds.findViewById(R.id.bga_refresh)).beginLoadingMore();
        // Page 2 is empty, so the no-more-data toast shows. The ticked total is cleared to "0",
        // but the three loaded rows stay.
        assertTrue(AppRun.shows(ds, "没有更多的数据了"));
        assertEquals("0", text(ds, R.id.deletestock_tv_price));
        assertEquals(3, list.getAdapter().getCount());
        ((BGARefreshLayout) ds.findViewById(R.id.bga_refresh)).beginRefreshing();
        // A refresh reloads page 1 with the counts back at 1.
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() == 3 && text(row(list, 0), R.id.deletestock_item_count).equals("1")));

        // nothing ticked: checkout starts nothing
        ds.findViewById(R.id.deletestock_b_jiesuan).performClick();
        // After the refresh nothing is ticked, so checkout starts no order screen.
        assertNull(started(StoreOrderActivity.class));
        assertOpensProductWithoutBuyButtons(list, 2, "白茶香薰蜡烛", "49.50");
        // This stops the server, so it must be the last step of the test.
        assertRefreshWithoutAnswerLeavesNoRows(ds, list);
    }

    @Test
    public void storeOrderIsCreatedThenDeletedWhenUnpaid() throws Exception {
        // checkout with 2 makes row 0 two T-shirts and also ticks one cream: 2 × 59 + 88 = 206.
        StoreOrderActivity order = checkout(open("13900000002", "888888", DeleteStockActivity.class), 2);
        assertEquals("纯棉圆领T恤|白色-M|59|2,保湿面霜|默认-50ml|88|1", rows(order.findViewById(R.id.order_listView),
                R.id.cart_item_name, R.id.cart_item_shuxing, R.id.cart_item_price, R.id.cart_number));
        assertEquals("206", text(order, R.id.order_price));
        order.findViewById(R.id.order_btn_tijiao).performClick();
        // With paid false the real SDK path fails, and the order screen finishes with the
        // payment-failed toast.
        assertTrue(AppRun.await(order::isFinishing));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Pay.asked.get("storeID").getAsString());
        assertEquals("206", Pay.asked.get("orderTotal").getAsString());
        assertEquals(2, Pay.asked.getAsJsonArray("orderDetailList").get(0).getAsJsonObject().get("buyNum").getAsInt());
        // The server no longer holds the unpaid order under its number: it was deleted after the
        // failed payment.
        assertNull(server.state().order(Pay.asked.get("orderNumber").getAsString()));
        // The app reopens the stock screen after the failed payment; this starts the Intent it
        // queued.
        DeleteStockActivity again = AppRun.start(started(DeleteStockActivity.class));
        ListView rows = again.findViewById(R.id.expand_list);
        assertTrue(AppRun.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));

        // a delete that fails is told, and not asked again
        server.answerNext("/order/delnum", null);
        StoreOrderActivity failed = checkout(again, 2);
        failed.findViewById(R.id.order_btn_tijiao).performClick();
        assertTrue(AppRun.shows(failed, "服务器错误"));
        // Waits long enough for any repeated delete to reach the server; exactly one hit shows it
        // was not retried.
        AppRun.settle(500);
        assertEquals(1, server.hits("/order/delnum"));
        assertFalse(failed.isFinishing());
    }

    @Test
    public void paidStoreOrderTakesStockLeavesTheUnpaidListAndAStaleScreenIsRefused() throws Exception {
        DeleteStockActivity ds = open("13900000002", "888888", DeleteStockActivity.class);
        // With count 8, only row 0 is ticked (8 T-shirts), which uses the whole store stock.
        StoreOrderActivity order = checkout(ds, 8);
        Pay.paid = true;
        order.findViewById(R.id.order_btn_tijiao).performClick();
        assertTrue(AppRun.await(() -> "成功支付".equals(ShadowToast.getTextOfLatestToast())));
        // The notify from Pay set the server's orderStatus to "1", and the order screen stays open
        // after a successful payment.
        assertEquals("1", server.state().order(Pay.asked.get("orderNumber").getAsString()).get("orderStatus").getAsString());
        assertFalse(order.isFinishing());
        DailyOrdersActivity daily = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DailyOrdersActivity.class));
        ListView list = daily.findViewById(R.id.order_all_listview);
        assertTrue(AppRun.await(() -> list.getAdapter() != null));
        // Only the earlier order is listed; the newly paid order does not appear among the day's
        // orders.
        assertEquals("20000000000000000052", rows(list, R.id.order_item_no_number));

        // the first screen still shows 8 in stock; the server has none left
        Pay.paid = false;
        // Cleared so that the assertNull at the end shows this second checkout never reached
        // payV2.
        Pay.asked = null;
        // The ticks from the first checkout are still on this screen, so checkout starts a new
        // order for 8 T-shirts that the server can no longer supply.
        ds.findViewById(R.id.deletestock_b_jiesuan).performClick();
        StoreOrderActivity stale = AppRun.start(started(StoreOrderActivity.class));
        stale.findViewById(R.id.order_btn_tijiao).performClick();
        // The order screen refuses before paying, naming the product short of stock.
        assertTrue(AppRun.shows(stale, "纯棉圆领T恤 库存不足"));
        assertNull(Pay.asked);
    }

    @Test
    public void dailyOrdersListTodaysUnpaidOrdersAndOpenOne() throws Exception {
        DailyOrdersActivity daily = open("13900000002", "888888", DailyOrdersActivity.class);
        ListView list = daily.findViewById(R.id.order_all_listview);
        assertTrue(AppRun.await(() -> list.getAdapter() != null));
        // The order row shows its number and the price 88.
        assertEquals("20000000000000000052|88", rows(list, R.id.order_item_no_number, R.id.order_price));
        list.performItemClick(row(list, 0), 0, 0);
        OrderDescActivity desc = AppRun.start(started(OrderDescActivity.class));
        // Gives the detail screen time to load its lines before they are read.
        AppRun.settle(300);
        assertEquals("保湿面霜|88|1", rows(desc.findViewById(R.id.order_listView), R.id.cart_item_name, R.id.cart_item_price, R.id.cart_isnot_price));

        // a list request that fails is told
        server.answerNext("/order/store", null);
        DailyOrdersActivity failed = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DailyOrdersActivity.class));
        assertTrue(AppRun.shows(failed, "服务器错误"));
    }

    @Test
    public void stockDetailSearchesPagesAndOpensTheProduct() throws Exception {
        StockDetailActvity sd = open("13900000002", "888888", StockDetailActvity.class);
        ListView list = sd.findViewById(R.id.expand_list);
        assertTrue(AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        search(sd, "T恤");
        assertTrue(AppRun.await(() -> rows(list, R.id.deletestock_item_name).equals("纯棉圆领T恤")));
        ((BGARefreshLayout) sd.findViewById(R.id.bga_refresh)).beginLoadingMore();
        assertTrue(AppRun.shows(sd, "没有更多的数据了"));
        // After the empty page 2, the filtered list still holds its single row.
        assertEquals(1, list.getAdapter().getCount());
        // a second screen of the stock keeps its own rows
        StockDetailActvity second = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), StockDetailActvity.class));
        ListView all = second.findViewById(R.id.expand_list);
        assertTrue(AppRun.await(() -> all.getAdapter() != null && all.getAdapter().getCount() == 3));
        // Loading all three rows on the second screen leaves the first screen's filtered single
        // row untouched.
        assertEquals(1, list.getAdapter().getCount());
        assertOpensProductWithoutBuyButtons(list, 0, "纯棉圆领T恤", "59");
        assertRefreshWithoutAnswerLeavesNoRows(sd, list);
    }

    @Test
    public void aUserWithoutAStoreGetsNothing() throws Exception {
        // This user has no store, so the stock list fails to load and holds no rows.
        DeleteStockActivity ds = open("13800000001", "123456", DeleteStockActivity.class);
        assertTrue(AppRun.shows(ds, "数据加载失败"));
        // select-all with no rows selects nothing
        ds.findViewById(R.id.deletestock_b_check).performClick();
        // Select-all over an empty list leaves the box unticked.
        assertFalse(((CheckBox) ds.findViewById(R.id.deletestock_b_check)).isChecked());
        PersonMyShopActivity shop = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PersonMyShopActivity.class));
        // Both screens are started before either is checked, so their requests run side by side.
        DailyOrdersActivity daily = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DailyOrdersActivity.class));
        assertTrue(AppRun.shows(shop, "门店不存在"));
        // Waits so that any late answer would have filled the name; it must stay empty.
        AppRun.settle(1000);
        assertEquals("", text(shop, R.id.my_shop_name));
        assertEquals(0, ((ListView) daily.findViewById(R.id.order_all_listview)).getChildCount());
    }

    /** Starts the app, logs in, then starts the screen by Intent. */
    private static <T extends Activity> T open(String tel, String password, Class<T> screen) throws Exception {
        // The app is started and logged in before the screen, so the screen's first request
        // carries the login.
        AppRun.startApp();
        AppRun.login(tel, password);
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Ticks row 0 with that quantity (and row 1 below 8), then checks out. */
    private static StoreOrderActivity checkout(DeleteStockActivity ds, int count) throws Exception {
        ListView list = ds.findViewById(R.id.expand_list);
        // The count begins at 1 after a load, so count − 1 taps of + give that quantity, e.g.
        // count 2 gives one tap.
        assertTrue(AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        for (int i = 1; i < count; i++) {
            row(list, 0).findViewById(R.id.deletestock_item_add).performClick();
        }
        row(list, 0).findViewById(R.id.deletestock_item_check).performClick();
        // Below 8, row 1 (one cream at 88) is ticked too; at 8 the order is row 0 alone, 8 × 59 =
        // 472.
        if (count < 8) {
            row(list, 1).findViewById(R.id.deletestock_item_check).performClick();
        }
        ds.findViewById(R.id.deletestock_b_jiesuan).performClick();
        StoreOrderActivity order = AppRun.start(started(StoreOrderActivity.class));
        // Lets the order screen load its lines and total before the caller reads them.
        AppRun.settle(200);
        return order;
    }

    /** The next Intent the app started for that screen, passing over others (the new-user popup). */
    private static Intent started(Class<?> screen) {
        Intent next;
        do {
            // Each call removes an Intent from the application's queue, so those for other screens
            // are dropped, not kept for later calls.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    private static void search(Activity a, String key) {
        ((TextView) a.findViewById(R.id.search_ed_content)).setText(key);
        a.findViewById(R.id.search_queren).performClick();
    }

    /** Taps the clear icon at the right end of the search box. */
    private static void clearSearch(Activity a) {
        View box = a.findViewById(R.id.search_ed_content);
        long t = SystemClock.uptimeMillis();
        // Only an UP event is sent, 2 px inside the right edge and at half height; the box must
        // have been laid out with a real width for this to land on the icon.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, box.getWidth() - 2, box.getHeight() / 2f, 0));
    }

    /** Taps a stock row: the product page opens with the stock's price and no cart or buy buttons. */
    private static void assertOpensProductWithoutBuyButtons(ListView list, int i, String name, String price) throws Exception {
        // The row view, its position and id 0 are passed as if the user tapped the row.
        list.performItemClick(row(list, i), i, 0);
        CommodityActivity product = AppRun.start(started(CommodityActivity.class));
        assertTrue(AppRun.await(() -> text(product, R.id.desc_tv_name).equals(name)));
        // cart_btns not shown means the product page was opened from stock, without cart or buy
        // controls.
        assertFalse(product.findViewById(R.id.cart_btns).isShown());
        assertEquals(price, text(product, R.id.desc_tv_newprice));
    }

    /** A refresh that gets no answer says so and leaves no rows of the list it cleared. */
    private static void assertRefreshWithoutAnswerLeavesNoRows(Activity screen, ListView list) throws Exception {
        // With the server stopped, the refresh gets no answer at all; tearDown stops it again
        // afterwards.
        server.stop();
        ((BGARefreshLayout) screen.findViewById(R.id.bga_refresh)).beginRefreshing();
        assertTrue(AppRun.shows(screen, "数据加载失败"));
        // The list was cleared for the refresh, so it must end with no child views.
        assertTrue(AppRun.await(() -> list.getChildCount() == 0));
    }

    private static View row(ListView list, int i) {
        AppRun.pass(0);
        // getChildAt counts only views laid out on screen; the tall h2000dp screen in Config keeps
        // these short lists fully on screen, so the child index matches the row position.
        return list.getChildAt(i);
    }

    /** The shown rows: the texts of those views in each row joined by "|", rows by ",". */
    private static String rows(ListView list, int... ids) {
        // For example, ids for name and price over one cream row give "保湿面霜|88"; an empty list
        // gives "".
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            for (int id : ids) {
                row.add(text(list.getChildAt(i), id));
            }
            out.add(String.join("|", row));
        }
        return String.join(",", out);
    }
}
