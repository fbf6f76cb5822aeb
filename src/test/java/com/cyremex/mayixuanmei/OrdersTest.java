/*
 * Robolectric tests that drive the app's order screens against a LocalServer started anew for each
 * test. Each test first places orders by HTTP calls to that server, the way checkout and the
 * payment provider would, then opens a tab of PersonOrderActivity through myOrders. From there it
 * taps row buttons, confirms dialogs and waits for toasts, row counts or server state. The static
 * helpers share the server field set in setUp. call logs in before every request so that a token
 * exists. texts joins several view texts so one assertEquals checks many fields at once.
 */
package com.cyremex.mayixuanmei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.ui.activity.ExpressInfoActivity;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.ui.activity.OrderDescActivity;
import com.cyremex.mayixuanmei.ui.activity.PersonOrderActivity;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: my orders, order details and summary, tracking and order search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrdersTest {
    /**
     * Order lines are JSON objects that place joins into the orderDetailList array; several lines
     * are joined with ",". SHIRT is the line that carries the receiver fields the details test
     * reads back. CREAM asks for two units.
     */
    private static final String SHIRT = "{\"commodityID\":\"10\",\"commodityColor\":\"白色\",\"commoditySize\":\"L\",\"buyNum\":1,\"reciverName\":\"王小美\",\"reciverAddress\":\"上海市 浦东新区世纪大道100号\"}";
    private static final String CREAM = "{\"commodityID\":\"13\",\"commodityColor\":\"默认\",\"commoditySize\":\"50ml\",\"buyNum\":2}";
    /**
     * Static so that the static helpers and the shadow can reach it; setUp replaces it for each
     * test and tearDown stops it.
     */
    private static LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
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
            // The whole decoded order info is replaced by the digits of out_trade_no. Order
            // numbers from place are digits only, so the regex matches them. Posting the notify
            // before returning "9000" means the server already counts the order as paid when the
            // app handles the result.
            String no = java.net.URLDecoder.decode(info, "UTF-8").replaceAll(".*\"out_trade_no\":\"(\\d+)\".*", "$1");
            call("/pay/notify", "{\"out_trade_no\":\"" + no + "\"}");
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Test
    public void toPayTabPaysAgainUnpaidThenDeletes() throws Exception {
        // Only the unpaid order may appear on the to-pay tab (index 1), so exactly one row is
        // awaited.
        String unpaid = place("Android-Ali", false, SHIRT);
        place("Android-Ali", true, SHIRT);
        PersonOrderActivity orders = myOrders(R.id.order_daizhifu);
        ListView list = rows(orders, 1, 1);
        assertEquals(unpaid + "|待支付|纯棉圆领T恤", texts(list, R.id.order_item_no_number, R.id.order_item_status, R.id.cart_item_name));

        // Without the PaidPayTask shadow the real PayTask runs, and the test expects a failure
        // toast with the status still "0".
        tap(list, R.id.order_item_pay);
        assertTrue(AppRun.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0", status(unpaid));

        // After the confirm, the order is gone from server state and the tab falls back to its
        // empty view.
        tap(list, R.id.order_item_delete);
        confirm();
        assertTrue(AppRun.shows(orders, "删除成功!"));
        assertNull(server.state().order(unpaid));
        assertTrue(AppRun.await(() -> page(orders, 1).findViewById(R.id.nodata).isShown()));
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay")
    public void payAgainByAppTypeAndPaidOrderMovesToShip() throws Exception {
        // The assertions below rely on rows being listed newest first: child 0 is Android-WX, 1 is
        // appletwx, 2 is the second Android-Ali order and 3 is the first.
        String unpaid = place("Android-Ali", false, SHIRT);
        String ali = place("Android-Ali", false, SHIRT);
        place("appletwx", false, SHIRT);
        place("Android-WX", false, SHIRT);
        PersonOrderActivity orders = myOrders(R.id.order_daizhifu);
        ListView list = rows(orders, 1, 4);
        tap(list.getChildAt(0), R.id.order_item_pay);
        assertTrue(AppRun.shows(orders, "您还未安装微信客户端"));
        tap(list.getChildAt(1), R.id.order_item_pay);
        assertTrue(AppRun.shows(orders, "小程序订单，请移步到小程序继续支付!"));

        // paid meanwhile elsewhere: the server refuses to sign, the waiting dialog goes
        call("/pay/notify", "{\"out_trade_no\":\"" + ali + "\"}");
        // Because the notify above already marked this order paid, the server refuses to sign it;
        // the test expects a retry toast and a dismissed waiting dialog.
        tap(list.getChildAt(2), R.id.order_item_pay);
        assertTrue(AppRun.shows(orders, "支付失败，请重试!"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The shadow pays the oldest order, so its status goes from "0" to "1". The to-pay tab
        // drops from 4 rows to 2, because both Alipay orders are now paid. The to-ship tab (index
        // 2) lists those two, with the older one second.
        tap(list.getChildAt(3), R.id.order_item_pay);
        assertTrue(AppRun.await(() -> "成功支付".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", status(unpaid));
        rows(orders, 1, 2);
        select(orders, 2);
        assertEquals(unpaid, texts(rows(orders, 2, 2).getChildAt(1), R.id.order_item_no_number));
    }

    @Test
    public void refundMovesOrderToRefundTabAndStaleRowsShowRefusals() throws Exception {
        // Both orders are paid, so the to-ship tab holds two rows; child 1 is the older order,
        // paid.
        String paid = place("Android-Ali", true, SHIRT);
        String other = place("Android-Ali", true, SHIRT);
        PersonOrderActivity orders = myOrders(R.id.order_daifahuo);
        ListView list = rows(orders, 2, 2);
        assertEquals(paid, texts(list.getChildAt(1), R.id.order_item_no_number));
        tap(list.getChildAt(1), R.id.order_item_apply_money);
        confirm();
        assertTrue(AppRun.shows(orders, "申请成功!"));
        // A refund application leaves the order in status "3" and takes it off the to-ship tab,
        // which shrinks to one row.
        assertEquals("3", status(paid));
        assertEquals(other, texts(rows(orders, 2, 1), R.id.order_item_no_number));

        // the other order refunded elsewhere: its row is stale, the server says why
        refundElsewhere(other);
        // list still shows the old row of other, so its refund button is live, and the refusal
        // text has to come from the server.
        tap(list, R.id.order_item_apply_money);
        confirm();
        assertTrue(AppRun.shows(orders, "当前订单状态不可申请"));

        // The refund tab (index 4) holds both orders with the pending status text, and its rows
        // hide the refund button.
        select(orders, 4);
        ListView refunds = rows(orders, 4, 2);
        assertEquals("申请待处理", texts(refunds, R.id.order_item_status));
        assertFalse(refunds.getChildAt(0).findViewById(R.id.order_item_apply_money).isShown());
    }

    @Test
    public void waitingGroupBuyOrderInvitesThroughWeChatWithItsImage() throws Exception {
        // A paid order with type "groupon" lands on the to-ship tab and shows the waiting-group
        // tag instead of a plain row.
        String no = place("Android-Ali", "groupon", true, "{\"commodityID\":\"15\",\"commodityColor\":\"默认\",\"commoditySize\":\"10片\",\"buyNum\":1}");
        PersonOrderActivity orders = myOrders(R.id.order_daifahuo);
        ListView list = rows(orders, 2, 1);
        assertEquals("待成团", texts(list, R.id.groupon_order_tag));
        List<SendMessageToWX.Req> sent = new CopyOnWriteArrayList<>();
        // A dynamic proxy stands in for the WeChat API and records each sendReq request. Any
        // method with a boolean result answers false; all others answer null.
        App.wxapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((SendMessageToWX.Req) args[0]);
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        tap(list, R.id.order_item_share);
        // The share finishes asynchronously, after the thumbnail has been fetched, so the test
        // waits for the request.
        assertTrue(AppRun.await(() -> !sent.isEmpty()));
        SendMessageToWX.Req req = sent.get(0);
        // The shared link uses the order's server id, not its order number.
        assertEquals(server.baseUrl() + "/groupon/record/" + server.state().order(no).get("id").getAsString(),
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("【已开启团购之门】-补水面膜十片装", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.thumbData.length > 0); // the image, fetched from the server
    }

    @Test
    public void allTabListsEachOrderOnceAndPages() throws Exception {
        // Ten unpaid orders fill exactly the first page of the all tab (index 0).
        for (int i = 0; i < 10; i++) {
            place("Android-Ali", false, SHIRT);
        }
        PersonOrderActivity orders = myOrders(R.id.person_Linea_order);
        ListView list = rows(orders, 0, 10);
        // Settling and then counting again shows that no late second load has appended rows.
        AppRun.settle(500);
        assertEquals(10, list.getCount());
        View spring = page(orders, 0).findViewById(R.id.springview);
        // Per its comment, the next /order/list answer fails. The first pull up from row 9 must
        // show the error, and the second pull must fetch that same page again. This yields 11
        // rows, because the server already holds order 20000000000000000001 besides the ten placed
        // here.
        server.answerNext("/order/list", null); // a load-more that fails is told, and its page asked again
        pull(list, 9, spring, false);
        assertTrue(AppRun.shows(orders, "服务器错误"));
        pull(list, 9, spring, false);
        rows(orders, 0, 11);
        assertEquals("20000000000000000001", ((AppOrderDetailMix) list.getItemAtPosition(10)).getOrder().getOrderNumber());
        // From row 10 the pull up finds no further page; the pull down from row 0 then refreshes
        // back to 10 rows.
        pull(list, 10, spring, false);
        assertTrue(AppRun.shows(orders, "没有更多数据了"));
        pull(list, 0, spring, true);
        rows(orders, 0, 10);
        // the WeChat payment broadcast twice: two reloads at once still list each order once
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("WXPAYSUCCESS"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("WXPAYSUCCESS"));
        AppRun.settle(500);
        assertEquals(10, list.getCount());
    }

    @Test
    public void detailsReturnAnItemAndTheListReloads() throws Exception {
        // One paid order with two lines, so the details screen lists two items.
        String paid = place("Android-Ali", true, SHIRT + "," + CREAM);
        PersonOrderActivity orders = myOrders(R.id.order_daifahuo);
        tap(rows(orders, 2, 1), R.id.order_item_showdetail);
        // The details screen is started for a result; the intent is captured here so that
        // receiveResult can answer it later.
        Intent open = shadowOf(orders).getNextStartedActivityForResult().intent;
        Activity details = AppRun.start(open);
        View root = details.getWindow().getDecorView();
        // Price and courier fee come back exactly as place sent them: orderTotal "100.00" and
        // courierPrice 10.
        assertEquals(paid + "|" + server.state().order(paid).get("createTime").getAsString()
                + "|王小美|13800000001|上海市 浦东新区世纪大道100号|100.00|10", texts(root, R.id.order_item_order_number,
                R.id.order_item_cerate_time, R.id.order_item_reciver_name, R.id.order_item_reciver_tel,
                R.id.order_item_reciver_address, R.id.order_item_order_price, R.id.order_item_order_courier));
        ListView items = details.findViewById(R.id.order_listView);
        View cream = items.getChildAt(1);
        // On the details screen the attributes are joined as color-size with "-"; the summary
        // screen below uses four spaces instead.
        assertEquals("保湿面霜|默认-50ml|88|2", texts(cream, R.id.cart_item_name, R.id.cart_item_shuxing, R.id.cart_item_price, R.id.cart_isnot_price));

        // Returning one item sets that detail's orderDetailStatus to 4 on the server, and hides
        // that row's return button once the row has reloaded.
        tap(cream, R.id.order_desc_detial_apply);
        confirm();
        assertTrue(AppRun.await(() -> "退单处理中".equals(texts(items.getChildAt(1), R.id.detail_description))));
        assertFalse(items.getChildAt(1).findViewById(R.id.order_desc_detial_apply).isShown());
        assertEquals(4, server.state().order(paid).getAsJsonArray("orderDetailList").get(1).getAsJsonObject().get("orderDetailStatus").getAsInt());

        // refunded meanwhile: the other item may no longer be returned
        refundElsewhere(paid);
        // With the whole order refunded elsewhere (status 3), returning the remaining item is
        // refused.
        tap(items.getChildAt(0), R.id.order_desc_detial_apply);
        confirm();
        assertTrue(AppRun.shows(details, "申请失败!"));

        ViewGroup bar = details.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child; clicking it must finish the
        // details screen.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(details.isFinishing());
        // Robolectric does not pass the result back on its own, so it is handed to the orders
        // screen here. After that, the to-ship tab must reload and come up empty.
        shadowOf(orders).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertTrue(AppRun.await(() -> page(orders, 2).findViewById(R.id.nodata).isShown()));
    }

    @Test
    public void summaryShowsTheOrderHandedToIt() throws Exception {
        place("Android-Ali", false, SHIRT + "," + CREAM);
        // Takes the first row the server lists and parses it with the app's Gson, so the extras
        // carry the same objects a list screen would hold.
        String row = new JSONObject(call("/order/list/0/1/1/10", null)).getJSONArray("data").get(0).toString();
        AppOrderDetailMix mix = CommonUtil.getGson().fromJson(row, AppOrderDetailMix.class);
        // as DailyOrdersActivity hands a row over
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDescActivity.class);
        intent.putExtra("appOrder", mix.getOrder());
        intent.putExtra("orderDetailList", mix.getOrderDetailList());
        intent.putExtra("orderCommodityList", mix.getOrderCommodityList());
        OrderDescActivity summary = AppRun.start(intent);
        ListView items = summary.findViewById(R.id.order_listView);
        // Two items: one for each joined order line.
        assertTrue(AppRun.await(() -> items.getChildCount() == 2));
        assertEquals("保湿面霜|默认    50ml|88|2", texts(items.getChildAt(1), R.id.cart_item_name, R.id.cart_item_shuxing, R.id.cart_item_price, R.id.cart_isnot_price));
        summary.findViewById(R.id.desc_close).performClick();
        assertTrue(summary.isFinishing());
    }

    @Test
    public void trackingListsNodesOrShowsTheMessagePanel() throws Exception {
        // No order is placed here. The to-receive tab (index 3) shows the server's existing order
        // 20000000000000000001, which has a courier number.
        PersonOrderActivity orders = myOrders(R.id.order_daishouhuo);
        tap(rows(orders, 3, 1), R.id.order_item_courierview);
        ExpressInfoActivity tracking = AppRun.follow(orders);
        ListView nodes = tracking.findViewById(R.id.lv_express_data);
        assertTrue(AppRun.await(() -> nodes.getChildCount() == 3));
        // The header shows the tracking status, company and number, and the first node's text
        // comes from the first listed node.
        assertEquals("派送中|顺丰速运|SF1234567890|快件正在派送，派送员：张师傅", texts(tracking.getWindow().getDecorView(),
                R.id.express_sign, R.id.express_company, R.id.express_no, R.id.express_item_context));

        // the number is looked up without what follows a space
        ExpressInfoActivity spaced = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ExpressInfoActivity.class)
                .putExtra("imageUrl", "").putExtra("courierNumber", "SF1234567890 顺丰速运"));
        assertTrue(AppRun.await(() -> ((ListView) spaced.findViewById(R.id.lv_express_data)).getChildCount() == 3));

        // An unknown number and an empty number both hide the node list and show the message panel
        // instead.
        for (String number : new String[]{"YT000", ""}) {
            ExpressInfoActivity none = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ExpressInfoActivity.class)
                    .putExtra("imageUrl", "").putExtra("courierNumber", number));
            assertTrue(AppRun.await(() -> none.findViewById(R.id.msg_linear).isShown()));
            assertFalse(none.findViewById(R.id.list_linear).isShown());
        }

        // Confirming receipt empties the to-receive tab and leaves that order with status "3".
        tap(rows(orders, 3, 1), R.id.order_item_apply_order);
        confirm();
        assertTrue(AppRun.await(() -> page(orders, 3).findViewById(R.id.nodata).isShown()));
        assertEquals("3", status("20000000000000000001"));
    }

    @Test
    public void searchFindsOrdersKeepsHistoryAndClears() throws Exception {
        String paid = place("Android-Ali", true, SHIRT + "," + CREAM);
        PersonOrderActivity orders = myOrders(R.id.person_Linea_order);
        // The search screen is opened from the orders screen's menu item.
        shadowOf(orders).clickMenuItem(R.id.order_search);
        Activity search = AppRun.follow(orders);
        EditText box = search.findViewById(R.id.search_ed_content);
        ListView results = search.findViewById(R.id.search_result_list);
        // The keyword matches a commodity name of the order, not its number, and finds exactly one
        // row; the pull up then finds no further page.
        box.setText("面霜");
        search.findViewById(R.id.search_queren).performClick();
        assertTrue(AppRun.await(() -> results.getChildCount() == 1));
        assertEquals(paid, texts(results, R.id.order_item_no_number));
        pull(results, 0, search.findViewById(R.id.springview), false);
        assertTrue(AppRun.shows(search, "没有更多数据了！"));

        // A refund applied from the search results updates that row's status in place.
        tap(results, R.id.order_item_apply_money);
        confirm();
        assertTrue(AppRun.await(() -> "申请待处理".equals(texts(results, R.id.order_item_status))));
        assertEquals("3", status(paid));

        // A search with no match shows the history panel and an empty-result toast; history is
        // listed newest first.
        box.setText("无此订单");
        search.findViewById(R.id.search_queren).performClick();
        assertTrue(AppRun.await(() -> search.findViewById(R.id.sousoujilu).isShown()));
        assertTrue(AppRun.shows(search, "搜索记录为空！"));
        ViewGroup tags = search.findViewById(R.id.tagcontainerLayout2);
        assertEquals("无此订单|面霜|", tags(tags));
        // Tapping the older tag puts its text back in the box and searches again.
        tags.getChildAt(1).performClick();
        assertTrue(AppRun.await(() -> results.isShown() && results.getChildCount() == 1));
        assertEquals("面霜", box.getText().toString());
        // a refresh that finds nothing leaves no rows of the list it cleared
        box.setText("无此订单");
        pull(results, 0, search.findViewById(R.id.springview), true);
        assertTrue(AppRun.await(() -> results.getChildCount() == 0));
        // The new entry ends the same way as an existing one, yet is added as its own entry at the
        // front.
        box.setText("订单"); // the ending of an entry is an entry of its own
        search.findViewById(R.id.search_queren).performClick();
        assertTrue(AppRun.await(() -> "订单|无此订单|面霜|".equals(tags(tags))));

        search.findViewById(R.id.clean_btn).performClick();
        confirm();
        assertTrue(AppRun.await(() -> tags(tags).isEmpty()));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs user 1 in, opens the person tab and taps one of its order rows. */
    private static PersonOrderActivity myOrders(int row) throws Exception {
        // Clearing the recorded started activities makes follow return the screen opened by the
        // row click, not one started earlier by startApp or login.
        MainActivity main = AppRun.startApp();
        login();
        main.findViewById(R.id.linear_iv_but_person).performClick();
        AppRun.pass(500);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(row).performClick();
        return AppRun.follow(main);
    }

    private static void login() throws Exception {
        // Logs in only when no X-Token is stored, so repeated calls reuse one session.
        if (PreUtils.getString("X-Token", "", RuntimeEnvironment.getApplication()).isEmpty()) {
            AppRun.login("13800000001", "123456");
        }
    }

    private static String place(String appType, boolean paid, String lines) throws Exception {
        // Orders default to type "normal"; only the group-buy test passes its own type.
        return place(appType, "normal", paid, lines);
    }

    /** Places an order of user 1 of that type as the checkout's request does; paid: the provider's notify follows. */
    private static String place(String appType, String type, boolean paid, String lines) throws Exception {
        // nanoTime gives each call its own all-digit order number, which the PaidPayTask regex
        // depends on.
        String no = String.valueOf(System.nanoTime());
        call("/order/create/ali", "{\"order\":{\"appUserID\":\"1\",\"orderNumber\":\"" + no + "\",\"orderTotal\":\"100.00\","
                + "\"courierPrice\":10,\"appType\":\"" + appType + "\",\"type\":\"" + type + "\"},\"orderDetailList\":[" + lines + "]}");
        // Posting the notify is what marks the order paid, as the provider's callback would.
        if (paid) {
            call("/pay/notify", "{\"out_trade_no\":\"" + no + "\"}");
        }
        return no;
    }

    private static void refundElsewhere(String no) throws Exception {
        // Looks up the order's server id by its number and sets status 3 directly, bypassing the
        // app.
        call("/order/status", "{\"id\":\"" + server.state().order(no).get("id").getAsString() + "\",\"orderStatus\":3}");
    }

    /** A request to the local server with the logged-in user's token (GET when body is null). */
    private static String call(String path, String body) throws Exception {
        login();
        // HTTP header names are case-insensitive, so "X-token" carries the stored X-Token value.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("X-token", PreUtils.getString("X-Token", "", RuntimeEnvironment.getApplication()));
        if (body != null) {
            // Setting doOutput turns HttpURLConnection's default GET into a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // The "\A" delimiter reads the whole body as one token. The assertion then fails the test
        // on any answer without success true, with the answer as its message.
        String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(answer, answer.contains("\"success\":true"));
        return answer;
    }

    private static String status(String no) {
        // The tests compare the status as text: "0" unpaid, "1" paid, "3" after a refund or
        // confirmed receipt.
        return server.state().order(no).get("orderStatus").getAsString();
    }

    private static View page(PersonOrderActivity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.viewpager);
        // The fragment or its view may not exist yet for a tab not yet created, so callers check
        // for null first.
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(tab).getView();
    }

    private static void select(PersonOrderActivity orders, int tab) {
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(tab);
        AppRun.pass(500);
    }

    /** The tab's order list once it shows that many rows. */
    private static ListView rows(PersonOrderActivity orders, int tab, int rows) throws Exception {
        // Waits for three things: the tab's fragment exists, its refresh container is shown, and
        // its list reports exactly the given count. A smaller or larger count keeps waiting until
        // AppRun.await gives up.
        assertTrue(AppRun.await(() -> page(orders, tab) != null && page(orders, tab).findViewById(R.id.springview).isShown()
                && ((ListView) page(orders, tab).findViewById(R.id.order_all_listview)).getCount() == rows));
        return page(orders, tab).findViewById(R.id.order_all_listview);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void tap(View row, int id) {
        // Given a ListView, findViewById returns the first matching view, that is, the first row's
        // button.
        row.findViewById(id).performClick();
    }

    /** The texts of those views (the first of each id), joined by "|". */
    private static String texts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between entries, so one id gives its text alone.
            out.append(out.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        }
        return out.toString();
    }

    private static String tags(ViewGroup tags) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Each tag is followed by "|", so an empty container gives "".
            out.append(((TextView) tags.getChildAt(i)).getText()).append('|');
        }
        return out.toString();
    }

    /** Scrolls the list to a row, then pulls the refresh container down or up. */
    private static void pull(ListView list, int row, View spring, boolean down) throws Exception {
        // Scrolling first puts the list at its end for a load more, or at its top for a refresh,
        // before the drag.
        list.setSelection(row);
        AppRun.settle(100);
        long t = SystemClock.uptimeMillis();
        // Each drag covers 550 px: down goes from 50 to 600, up goes from 300 to -250. In five
        // equal moves 10 ms apart, the first down move reaches 160.
        float y0 = down ? 50 : 300, y1 = down ? 600 : -250;
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 5; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 5, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y1, 0));
    }
}
