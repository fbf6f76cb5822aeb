/*
 * Drives the app's user-centre screens under Robolectric against a LocalServer that is started
 * before each test and stopped after it. Each test starts MainActivity through AppRun and usually
 * logs in a seeded account. It then taps a view and follows the activity that the tap started.
 * Last, it checks the rendered screen text, or the URL the screen's WebView loaded along with what
 * the server returns for that URL. WeChat responses are packed into a bundle and sent through the
 * SDK's MMessageActV2, so WXEntryActivity receives them as if from the client.
 */
package com.cyremex.mayixuanmei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.cyremex.mayixuanmei.AppRun.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.ui.activity.AppSetActivity;
import com.cyremex.mayixuanmei.ui.activity.CouponActivity;
import com.cyremex.mayixuanmei.ui.activity.LoginActivity;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.ui.activity.PersonVipActivity;
import com.cyremex.mayixuanmei.ui.activity.WebViewActivity;
import com.cyremex.mayixuanmei.ui.activity.WebViewInviActivity;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.wxapi.WXEntryActivity;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: the person tab's pages, coupons, membership, settings and the WeChat entry screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonPagesTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private LocalServer server;
    /**
     * Set by personTab, coupons or the test itself. open() taps views on it, and screens started
     * later use it as their context.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void collectRowListsCollectedProductsAndOpensOne() throws Exception {
        personTab();
        // Adds commodity 10 to user 1's collects through the app's own request layer with
        // collectState 1, so the collect screen should list exactly that one product.
        AtomicBoolean collected = new AtomicBoolean();
        RequestManager.requestObject(Config.shopCollectAdd, new CallBack() {
            public void onSuccess(Object data) {
                collected.set(true);
            }

            public void onFailure(String msg) {
            }
        }, "post", "{\"userID\":\"1\",\"commodityID\":\"10\",\"collectState\":1}");
        // The callback runs asynchronously, so the flag is polled before the collect screen opens.
        // Otherwise the list could load before the add lands.
        assertTrue(AppRun.await(collected::get));
        Activity collects = open(R.id.person_Linea_collect);
        RecyclerView list = collects.findViewById(R.id.recyclerViews);
        assertTrue(AppRun.await(() -> list.getChildCount() == 1));
        // texts joins the title and price with "|", so this checks both fields of the single row
        // at once.
        assertEquals("纯棉圆领T恤|45", texts(list.getChildAt(0), R.id.grid_procts_title, R.id.grid_procts_price));
        list.getChildAt(0).performClick();
        // The row's click starts the product screen with the CommodityBasic as a serializable
        // extra, and its id must be the collected commodity.
        Intent product = shadowOf(collects).getNextStartedActivity();
        assertEquals("10", ((CommodityBasic) product.getSerializableExtra("commodityBasic")).getId());
    }

    @Test
    public void personTabAndTradeScreenOpenTheUsersPages() throws Exception {
        personTab();
        // Every user page URL carries user id 1 and the token saved under X-Token at login. It is
        // read after personTab, so it is this session's token.
        String query = "?userid=1&token=" + PreUtils.getString("X-Token", "", main);
        Activity invitation = open(R.id.person_Linea_invitation);
        assertEquals("我的邀请码", text(invitation, R.id.toolbar_title));
        assertPage(invitation, "/h5/invitation" + query, "MEI001");
        invitation.findViewById(R.id.share_wx).performClick();
        // No WeChat client is installed under Robolectric, so sharing shows that message instead
        // of leaving the screen.
        assertTrue(AppRun.await(() -> AppRun.screen(invitation).contains("\"您还未安装微信客户端\"")));
        assertPage(open(R.id.person_Linea_mayibi), "/h5/coins" + query, "20.00");

        Activity trade = open(R.id.person_Linea_trade);
        // The trade screen opens pages from its own buttons rather than from person-tab rows, so
        // follow picks up the activity each click started.
        trade.findViewById(R.id.qiquandetail).performClick();
        assertPage(AppRun.follow(trade), "/h5/options" + query, "5.00");
        trade.findViewById(R.id.equitbtn).performClick();
        assertPage(AppRun.follow(trade), "/h5/invitation" + query, "MEI001");
    }

    @Test
    public void loggedOutEntriesGetNoUserAndPublicPagesNeedNone() throws Exception {
        // No login here, so every entry below runs without a user.
        main = AppRun.startApp();
        RecyclerView home = main.findViewById(R.id.recyclerView);
        // pass(20) inside the condition advances time on each poll, letting the home list load and
        // lay out its rows.
        assertTrue(AppRun.await(() -> {
            AppRun.pass(20);
            return home.getChildCount() > 0;
        }));
        // Opens the first home product. Its supplier link and service button work without a user.
        Activity product = tap(main, home.getChildAt(0));
        assertPage(tap(product, product.findViewById(R.id.showSuggest)), "/h5/supplier", "申请入驻");
        // Logged out, the service screen shows no name line.
        assertFalse(AppRun.screen(tap(product, product.findViewById(R.id.meizi))).contains("name:"));
        // The recruit page is started directly, with its title and URL as extras.
        Activity recruit = AppRun.start(new Intent(main, WebViewActivity.class).putExtra("title", "招贤纳士").putExtra("url", Config.mainRecruit));
        assertPage(recruit, "/h5/recruit", "招贤纳士");

        WebViewInviActivity invitation = AppRun.start(new Intent(main, WebViewInviActivity.class));
        // Without a login both query values are empty, and the server answers that page with its
        // log-in prompt.
        assertPage(invitation, "/h5/invitation?userid=&token=", "请先登录");
        // Sharing while logged out sends the user to LoginActivity instead of WeChat.
        assertEquals(LoginActivity.class, tap(invitation, invitation.findViewById(R.id.share_wx)).getClass());
        // The server checks the token itself: a made-up token for user 1 gets the same log-in
        // prompt.
        assertTrue(fetch(server.baseUrl() + "/h5/coins?userid=1&token=x").contains("请先登录"));
    }

    @Test
    public void customerServiceOpensWithTheUsersInfo() throws Exception {
        personTab();
        // The exact block AppRun.screen renders for the service screen, one TextView line each:
        // the user's name, Config's default avatar URL, and the line shown when the service cannot
        // connect.
        String user = "\"name: 小美\"\n- [TextView] \"avatar: " + Config.defaultUserHeadImg + "\"\n- [TextView] \"无法连接客服服务\"";
        assertTrue(AppRun.screen(open(R.id.meizi)).contains(user));
        Activity orders = open(R.id.order_daishouhuo);
        ViewPager pager = orders.findViewById(R.id.viewpager);
        // Pager pages are fragments whose views may still be null, so the wait covers both page 3
        // being built and its list showing the one order.
        assertTrue(AppRun.await(() -> {
            View page = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(3).getView();
            return page != null && ((ListView) page.findViewById(R.id.order_all_listview)).getChildCount() == 1;
        }));
        ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(3).getView().findViewById(R.id.order_item_showdetail).performClick();
        // The details screen is started for a result, so its intent comes from the result queue
        // and is started by hand.
        Activity details = AppRun.start(shadowOf(orders).getNextStartedActivityForResult().intent);
        assertTrue(AppRun.screen(tap(details, details.findViewById(R.id.meizi))).contains(user));
    }

    /**
     * The h180dp qualifier makes the screen short, so only a few rows fit and scrolling forces the
     * ListView to reuse row views.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h180dp")
    public void couponsShowStateRefreshAndRedPacketOpensIncome() throws Exception {
        // This account's first coupon is an expired one.
        CouponActivity coupons = coupons("13800000001", "123456");
        ListView list = coupons.findViewById(R.id.coupon_list_view);
        assertEquals("8.00|新人立减券|已过期", texts(list.getChildAt(0), R.id.tv_couponammount, R.id.tv_coupontype, R.id.tv_status));
        // The expiry line ends with its suffix, so the check holds whatever the remaining time is.
        assertTrue(text(list.getChildAt(0), R.id.tv_couponexp).endsWith("后过期"));
        // The old adapter is kept so the wait can tell that the pull really reloaded: a new
        // adapter is set once the refresh answers.
        Object before = list.getAdapter();
        pull(coupons.findViewById(R.id.springview));
        assertTrue(AppRun.await(() -> list.getAdapter() != before && list.getChildCount() > 0));

        // scrolled row by row, the expired row's view is reused for a valid coupon
        scrollRowByRow(list);
        // After scrolling, the first visible row shows an unused coupon, which checks that reused
        // views are rebound rather than keeping the expired status.
        assertEquals("5.00|美妆专享券|未使用", texts(list.getChildAt(0), R.id.tv_couponammount, R.id.tv_coupontype, R.id.tv_status));
        View packet = list.getChildAt(1);
        // A red-packet row shows a withdraw button in place of a status, and its expiry line uses
        // the withdraw suffix.
        assertEquals("12.50|邀请红包|去提现", texts(packet, R.id.tv_couponammount, R.id.tv_coupontype, R.id.tv_submit));
        assertTrue(text(packet, R.id.tv_couponexp).endsWith("后可提现"));

        packet.findViewById(R.id.tv_submit).performClick();
        // Withdrawing opens the income page, which carries the same user query and shows the
        // packet's amount.
        Activity income = AppRun.follow(coupons);
        assertPage(income, "/h5/income?userid=1&token=" + PreUtils.getString("X-Token", "", income), "12.50");

        // a new user (bound through WeChat) has none: the empty view
        Activity entry = wx(auth(BaseResp.ErrCode.ERR_OK, "wx-new"));
        bind(entry, "13700000009", "MEI001");
        assertTrue(AppRun.await(entry::isFinishing));
        CouponActivity none = AppRun.start(new Intent(main, CouponActivity.class));
        assertTrue(AppRun.await(() -> AppRun.screen(none).contains("linear_coupon_nodata [LinearLayout]\n- [AppCompatTextView] \"暂无优惠券\"")));
        // then one is given to them: a refresh lists it and hides the empty view
        server.answerNext("/coupon/list", "[{\"id\":\"9\",\"name\":\"新人立减券\",\"couponAmount\":\"8.00\",\"type\":0,\"used\":0}]");
        pull(none.findViewById(R.id.springview));
        ListView given = none.findViewById(R.id.coupon_list_view);
        assertTrue(AppRun.await(() -> given.getChildCount() == 1));
        assertFalse(none.findViewById(R.id.linear_coupon_nodata).isShown());
    }

    /**
     * Same short screen as above, so rows get reused.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h180dp")
    public void couponWithoutExpiryInTheExpiredRowsViewShowsUnusedAndNoDate() throws Exception {
        ListView list = coupons("13900000002", "888888").findViewById(R.id.coupon_list_view);
        assertEquals("6.00|开业回馈券|已过期", texts(list.getChildAt(0), R.id.tv_couponammount, R.id.tv_coupontype, R.id.tv_status));
        View expired = list.getChildAt(0);
        scrollRowByRow(list);
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last row after scrolling is the very View that showed the expired coupon. It must
        // now show the unused status and hide the expiry line, since this coupon has no expiry.
        assertEquals(expired, last);
        assertEquals("3.00|长期通用券|未使用", texts(last, R.id.tv_couponammount, R.id.tv_coupontype, R.id.tv_status));
        assertFalse(last.findViewById(R.id.tv_couponexp).isShown());
    }

    @Test
    public void membershipUnpaidKeepsTheRoleAndIsOfferedToMembersOnly() throws Exception {
        main = AppRun.startApp();
        PersonVipActivity vip = AppRun.start(new Intent(main, PersonVipActivity.class));
        // Logged out, the buy button only asks for a login.
        vip.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRun.await(() -> AppRun.screen(vip).contains("\"请先登录\"")));

        AppRun.login("13800000001", "123456");
        PersonVipActivity member = AppRun.start(new Intent(main, PersonVipActivity.class));
        member.findViewById(R.id.btn_save).performClick();
        // Payment cannot complete here, so the failure toast appears. The role stays 0 both in the
        // saved preference and on the server.
        assertTrue(AppRun.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(member.findViewById(R.id.btn_save).isShown());
        assertEquals(0, PreUtils.getInt("u_roleid", -1, main));
        assertEquals(0, server.state().user("13800000001").get("roleID").getAsInt());

        AppRun.login("13900000002", "888888");
        PersonVipActivity agent = AppRun.start(new Intent(main, PersonVipActivity.class));
        // For account 13900000002 the button is hidden.
        assertFalse(agent.findViewById(R.id.btn_save).isShown());
    }

    @Test
    public void settingsCheckTheServersVersionAndSaveAutoUpdate() throws Exception {
        main = AppRun.startApp();
        AppSetActivity settings = AppRun.start(new Intent(main, AppSetActivity.class));
        assertEquals("V1.2.1", text(settings, R.id.current_version));
        // Setting the server's version to 10 makes the update check show an AlertDialog with the
        // server's message, and with 9 the same check reports the latest-version text.
        server.state().settings.getAsJsonObject("version").addProperty("version", "10");
        settings.findViewById(R.id.btn_update).performClick();
        assertTrue(AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("修复已知问题，优化购物体验", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Dismissed so the later check is not judged against this dialog.
        ShadowDialog.getLatestDialog().dismiss();
        server.state().settings.getAsJsonObject("version").addProperty("version", "9");
        settings.findViewById(R.id.btn_update).performClick();
        assertTrue(AppRun.await(() -> AppRun.screen(settings).contains("\"当前为最新版本！\"")));

        ((Switch) settings.findViewById(R.id.switch_auto)).setChecked(true);
        // Toggling the switch saves is_auto_update at once, and a new settings screen reads it
        // back, both checked and labelled.
        assertTrue(PreUtils.getBoolean("is_auto_update", false, settings));
        AppSetActivity again = AppRun.start(new Intent(main, AppSetActivity.class));
        assertTrue(((Switch) again.findViewById(R.id.switch_auto)).isChecked());
        assertEquals("自动更新开启", text(again, R.id.switch_auto));
    }

    @Test
    public void wechatShareResponseFinishesAndCancelShowsItsMessage() throws Exception {
        main = AppRun.startApp();
        // A new Resp keeps the default errCode 0, which is ERR_OK.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        Activity done = wx(shared);
        assertTrue(done.isFinishing());
        assertFalse(AppRun.screen(done).contains("snackbar_text"));
        // The same response object is resent with the cancel code, which should finish the entry
        // and show the cancel message.
        shared.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity cancelled = wx(shared);
        assertTrue(cancelled.isFinishing());
        assertTrue(AppRun.screen(cancelled).contains("\"已取消微信操作\""));
    }

    @Test
    public void wechatLoginBindsAPhoneOnceThenLogsInDirectly() throws Exception {
        main = AppRun.startApp();
        // The code wx-7 has no user yet, so the bind form shows.
        Activity entry = wx(auth(BaseResp.ErrCode.ERR_OK, "wx-7"));
        assertTrue(AppRun.await(() -> entry.findViewById(R.id.login_area).isShown()));
        // Each row holds a phone, an invitation code and the message expected. After each refusal
        // the entry must stay open.
        String[][] refused = {{"", "MEI001", "手机号码不可为空！"}, {"13700000007", "", "邀请码为空，请联系客服获取！"}, {"13700000007", "NOPE01", "邀请码无效"}};
        for (String[] r : refused) {
            bind(entry, r[0], r[1]);
            // The expected message doubles as the assertion label, so a failure names the case.
            assertTrue(r[2], AppRun.await(() -> AppRun.screen(entry).contains("\"" + r[2] + "\"")));
            assertFalse(entry.isFinishing());
        }
        // A valid bind finishes the entry and saves the phone. The server records inviter 1, the
        // user whose invitation page showed MEI001.
        bind(entry, "13700000007", "MEI001");
        assertTrue(AppRun.await(entry::isFinishing));
        assertEquals("13700000007", PreUtils.getString("u_tel", "", main));
        assertEquals("1", server.state().user("13700000007").get("inviterID").getAsString());
        // no password anyone knows: not one shared by every account bound so
        assertNotEquals("123456", server.state().user("13700000007").get("password").getAsString());

        // Logging in as another account first shows that the next wx-7 auth logs into the bound
        // account directly, without the form, and replaces u_tel.
        AppRun.login("13800000001", "123456");
        Activity again = wx(auth(BaseResp.ErrCode.ERR_OK, "wx-7"));
        assertTrue(AppRun.await(again::isFinishing));
        assertFalse(again.findViewById(R.id.login_area).isShown());
        assertEquals("13700000007", PreUtils.getString("u_tel", "", main));

        // Each failing error code maps to its own message. A failed send also finishes the entry,
        // with no dialog left showing.
        assertTrue(AppRun.screen(wx(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null))).contains("\"微信登录失败\""));
        assertTrue(AppRun.screen(wx(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null))).contains("\"微信授权被拒绝\""));
        Activity failed = wx(auth(BaseResp.ErrCode.ERR_SENT_FAILED, null));
        assertTrue(failed.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppRun.screen(failed).contains("\"微信登录失败\""));
    }

    // ---------------------------------------------------------------- helpers

    /** User 1 logged in on the person tab. */
    private void personTab() throws Exception {
        main = AppRun.startApp();
        AppRun.login("13800000001", "123456");
        // Presses the person tab button and passes 500 ms so its rows are laid out before open()
        // taps them.
        main.findViewById(R.id.linear_iv_but_person).performClick();
        AppRun.pass(500);
    }

    /** Taps a row of the person tab and opens the screen it starts. */
    private Activity open(int row) throws Exception {
        // Needs main to be on the person tab already, as personTab leaves it.
        return tap(main, main.findViewById(row));
    }

    /** Taps the view and opens the screen it starts (screens started before: the new-user popup). */
    private static Activity tap(Activity from, View v) throws Exception {
        // getNextStartedActivity consumes one entry per call, so this drains screens started
        // earlier, settling between calls, until follow can only return the one this click starts.
        while (shadowOf(from).getNextStartedActivity() != null) {
            AppRun.settle(100);
        }
        v.performClick();
        // Runs what the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppRun.follow(from);
    }

    /** The screen's WebView loaded the server's path, and the server answers it with that text. */
    private void assertPage(Activity page, String path, String shows) throws Exception {
        // The screen must have a WebView with id webView. Its shadow gives the last URL loaded,
        // and the page content is then fetched from the real server.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + path, url);
        assertTrue(shows, fetch(url).contains(shows));
    }

    private static String fetch(String url) throws Exception {
        // The \A delimiter makes next() return the whole body as one token. An empty body makes
        // next() throw NoSuchElementException.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // the state the app's WeChat login asks for: its package's last name + "_wx_login"
        resp.state = WXEntryActivity.class.getPackage().getName().replaceAll(".*\\.(\\w+)\\.wxapi", "$1") + "_wx_login";
        return resp;
    }

    private static void bind(Activity entry, String tel, String invitation) {
        ((TextView) entry.findViewById(R.id.ed_usertel)).setText(tel);
        ((TextView) entry.findViewById(R.id.ed_invitation)).setText(invitation);
        // Fills phone and invitation code, then presses the bind button. Callers wait for the
        // outcome themselves.
        entry.findViewById(R.id.btn_login).performClick();
    }

    /** WeChat answers: the response reaches WXEntryActivity as WeChat sends it. */
    private static Activity wx(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields, including its type, so the entry activity can
        // rebuild the matching Resp.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        // The SDK's send starts an activity. Robolectric only records that intent, so it is taken
        // from the application's shadow and started by AppRun, then settled for 200 ms.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Activity entry = AppRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppRun.settle(200);
        return entry;
    }

    /** Starts the app, logs in and opens the coupon list, once its first rows show. */
    private CouponActivity coupons(String tel, String password) throws Exception {
        main = AppRun.startApp();
        AppRun.login(tel, password);
        CouponActivity coupons = AppRun.start(new Intent(main, CouponActivity.class));
        ListView list = coupons.findViewById(R.id.coupon_list_view);
        // Returns only once the first rows are laid out, so callers can read getChildAt(0)
        // directly.
        assertTrue(AppRun.await(() -> list.getChildCount() > 0));
        return coupons;
    }

    /** Scrolls the list down 40 px at a time, so that its row views are reused. */
    private static void scrollRowByRow(ListView list) {
        // Eight steps of 40 px scroll 320 px in all, more than the short test screen shows. The 50
        // ms pause between steps lets each layout and row reuse happen.
        for (int i = 0; i < 8; i++) {
            list.scrollListBy(40);
            AppRun.pass(50);
        }
    }

    /** A finger pulling the list down (refresh). */
    private static void pull(View spring) {
        // Down at y 100, then five moves 120 px apart to 220, 340, 460, 580 and 700, then up at
        // 700 at t + 60: a 600 px drag.
        long t = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 120 * i, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    private static String texts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between values, so two ids give "a|b" with no leading bar.
            out.append(out.length() > 0 ? "|" : "").append(text(root, id));
        }
        return out.toString();
    }
}
