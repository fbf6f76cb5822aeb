/*
 * Robolectric tests for the options trading screens, each run against a fresh LocalServer. Most
 * tests go through open(), which logs in user 1 on the main screen and follows the person tab's
 * trade row into PersonTradeActivity, kept in trade for the helpers. tab selects a tab and waits
 * for its RecyclerView to hold a given count. row scrolls so the row's holder exists, and click
 * clears the screen's queue so it returns only the Intent that tap started. save types into a
 * trade form and waits for a message on screen. Results are checked in the shown texts and in
 * server.state().equity("1").
 */
package com.cyremex.mayixuanmei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cyremex.mayixuanmei.AppRun.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyremex.mayixuanmei.ui.activity.BuyInActivity;
import com.cyremex.mayixuanmei.ui.activity.LoginActivity;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.ui.activity.PersonTradeActivity;
import com.cyremex.mayixuanmei.ui.activity.SellOutActivity;
import com.cyremex.mayixuanmei.ui.activity.SingleBuyInActivity;
import com.cyremex.mayixuanmei.ui.activity.SingleSellOutActivity;
import com.cyremex.mayixuanmei.ui.activity.WebViewGupiaoActivity;
import com.cyremex.mayixuanmei.ui.activity.WebViewInviActivity;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The options screen (person tab → trade row): price and holdings, the board of buy and sell
 * listings, the user's own listings and trades; posting a listing; trading against one.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {
    private LocalServer server;
    /**
     * Set by open() or directly by a test; tab and click read it, so it must be set before they
     * run.
     */
    private PersonTradeActivity trade;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chartTabShowsPriceHoldingsAndLinks() throws Exception {
        open();
        // 5 options at the last rate 2.45
        assertTrue(AppRun.await(() -> text(trade, R.id.my_value).equals("12.25")));
        assertEquals("2.45", text(trade, R.id.current_price));
        assertEquals("5.00", text(trade, R.id.my_stock));
        // The description itself is the failure message, so a mismatch shows the actual text.
        assertTrue(text(trade, R.id.equitdesc), text(trade, R.id.equitdesc).startsWith("已有2用户共获得115个"));

        Intent page = click(trade.findViewById(R.id.qiquandetail));
        assertEquals(WebViewGupiaoActivity.class.getName(), page.getComponent().getClassName());
        // The options page link must carry userid=1 and a token made of word characters.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").matches(".*/h5/options\\?userid=1&token=\\w+"));
        page = click(trade.findViewById(R.id.equitbtn));
        assertEquals(WebViewInviActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/h5/invitation?userid=1&"));
    }

    @Test
    public void buysFromSellListingAndSeesTheTrade() throws Exception {
        open();
        RecyclerView board = tab(R.id.title_1, R.id.recyclerView, 4);
        // sells first: header, 10 @ 2.50; then the buy header, 10 @ 2.40
        assertEquals("10.00期权", text(row(board, 1), R.id.gupiao_name));
        assertTrue(text(row(board, 3), R.id.gupiao_desc).startsWith("2.40"));
        // Tapping the 10 @ 2.50 sell listing opens the single-buy screen, with the listing and the
        // user's 20.00 coins.
        SingleBuyInActivity buy = AppRun.start(click(row(board, 1).findViewById(R.id.gupiao_btn)));
        assertEquals("10.00期权", text(buy, R.id.other_stock));
        assertTrue(text(buy, R.id.my_ammount).startsWith("20.00"));
        save(buy, "4", null, "买入成功！");
        // Buying 4 at 2.50 costs 10.00 coins: 20.00 − 10.00 = 10.00 left, and options go from 5 to
        // 9.00.
        assertEquals("10.00", server.state().equity("1").get("sharesCount").getAsString());
        assertEquals("9.00", server.state().equity("1").get("orignStock").getAsString());

        RecyclerView history = tab(R.id.title_2, R.id.historyRecyclerView, 2);
        assertEquals("买入4.00 期权", text(row(history, 1), R.id.trade_item_total));
        // A completed trade in the history has its cancel control hidden.
        assertEquals(View.GONE, row(history, 1).findViewById(R.id.trade_item_delete).getVisibility());
    }

    @Test
    public void postsSellListingRefreshesAndCancelsIt() throws Exception {
        open();
        RecyclerView board = tab(R.id.title_1, R.id.recyclerView, 4);
        // Row 0 is the sell header; its button opens the posting screen with the 5 options held.
        SellOutActivity sell = AppRun.start(click(row(board, 0).findViewById(R.id.titletrade)));
        assertEquals("5.00期权", text(sell, R.id.my_stock));
        save(sell, "3", "2.6", "挂牌成功！");
        // A successful listing closes the posting screen.
        assertTrue(sell.isFinishing());

        // The board does not update by itself; only pulling the area down reloads it, now with 5
        // rows.
        pull(trade.findViewById(R.id.dotrade_area));
        assertTrue(AppRun.await(() -> board.getAdapter().getItemCount() == 5));
        // 3 @ 2.60 is the dearer sell, behind 10 @ 2.50; it is the user's own
        assertEquals("3.00期权", text(row(board, 2), R.id.gupiao_name));
        // Tapping one's own listing starts no screen and only shows a message.
        assertEquals(null, click(row(board, 2).findViewById(R.id.gupiao_btn)));
        assertTrue(AppRun.await(() -> AppRun.screen(trade).contains("不能自己跟自己交易哦！")));

        RecyclerView history = tab(R.id.title_2, R.id.historyRecyclerView, 2);
        assertEquals("卖出 3.00 期权", text(row(history, 1), R.id.trade_item_total));
        row(history, 1).findViewById(R.id.trade_item_delete).performClick();
        // Cancelling removes the only listing from the user's history.
        assertTrue(AppRun.await(() -> AppRun.screen(trade).contains("取消挂牌成功！") && history.getAdapter().getItemCount() == 0));
        // Holdings read 5.00 again after the cancel.
        assertEquals("5.00", server.state().equity("1").get("orignStock").getAsString());

        // started without the holdings (the trade screen had none), it asks for them and tells a failure
        server.answerNext("/stock/equity", null);
        SellOutActivity bare = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SellOutActivity.class));
        assertTrue(AppRun.shows(bare, "服务器错误"));
    }

    @Test
    public void buyListingChecksQuantityPriceAndCoins() throws Exception {
        open();
        RecyclerView board = tab(R.id.title_1, R.id.recyclerView, 4);
        // Row 2 is the buy header; its button opens the buy-listing form.
        BuyInActivity buy = AppRun.start(click(row(board, 2).findViewById(R.id.titletrade)));
        // The checks run in this order: quantity must be a positive integer, price must be a
        // number, both must be above 0. The total then must not exceed the coins: 10 × 2.5 = 25 >
        // 20.
        save(buy, "", "2", "买入数量只能输入正整数");
        save(buy, "1.5", "2", "买入数量只能输入正整数");
        save(buy, "5", "", "买入单价只能输入整数或者小数！");
        save(buy, "0", "2", "期望买入数量不能小于等于0！");
        save(buy, "5", "0", "期望买入金额不能小于等于0！");
        save(buy, "10", "2.5", "交易总价值不能大于");
        // 5 × 2 = 10 fits within 20, so the listing posts, and 10.00 coins are held back on the
        // server.
        save(buy, "5", "2", "挂牌成功！");
        assertEquals("10.00", server.state().equity("1").get("blockSharesCount").getAsString());

        // the trade screen hands on the holdings it read at first (20 coins); the server knows 10
        BuyInActivity again = AppRun.start(click(row(board, 2).findViewById(R.id.titletrade)));
        // 6 × 3 = 18 passes the screen's check against its stale 20, but the server holds only 10
        // free coins and refuses.
        save(again, "6", "3", "挂牌失败！");
        assertEquals("10.00", server.state().equity("1").get("sharesCount").getAsString());
    }

    @Test
    public void singleTradesCheckRemainderAndHoldings() throws Exception {
        open();
        RecyclerView board = tab(R.id.title_1, R.id.recyclerView, 4);
        // Row 3 is the 10 @ 2.40 buy listing; its button opens the single-sell screen.
        SingleSellOutActivity sell = AppRun.start(click(row(board, 3).findViewById(R.id.gupiao_btn)));
        save(sell, "-1", null, "卖出数量不能小于等于0！");
        // 6 is more than the 5 options held.
        save(sell, "6", null, "期权不足");
        save(sell, "3", null, "卖出成功！");
        // Selling 3 at 2.40 adds 7.20 coins: 20 + 7.20 = 27.20.
        assertEquals("27.20", server.state().equity("1").get("sharesCount").getAsString());

        SingleBuyInActivity buy = AppRun.start(click(row(board, 1).findViewById(R.id.gupiao_btn)));
        // 11 is more than the 10 the sell listing offers.
        save(buy, "11", null, "买入数量不能大于对方卖出");
        save(buy, "4", null, "买入成功！");
        // the screen keeps the listing as it was opened: 10 left, the server knows 6
        save(buy, "7", null, "买入失败：交易数量不正确");
    }

    @Test
    public void noPriceYetShowsHoldingsWithoutValue() throws Exception {
        // With no rate on the server there is no value to compute, so only the holdings are shown.
        server.state().clearRates();
        AppRun.startApp();
        AppRun.login("13800000001", "123456");
        trade = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PersonTradeActivity.class));
        assertTrue(AppRun.await(() -> text(trade, R.id.my_stock).equals("5.00")));
        assertEquals("", text(trade, R.id.my_value));
    }

    @Test
    public void loggedOutBoardAsksForLogin() throws Exception {
        // started as after a log-out elsewhere: the person tab shows no trade row then
        trade = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PersonTradeActivity.class));
        // Without a login only the two header rows show.
        RecyclerView board = tab(R.id.title_1, R.id.recyclerView, 2);
        assertEquals(LoginActivity.class.getName(), click(row(board, 0).findViewById(R.id.titletrade)).getComponent().getClassName());
        assertEquals("", text(trade, R.id.my_stock));
    }

    /** The person tab's trade row, logged in as user 1. */
    private void open() throws Exception {
        MainActivity main = AppRun.startApp();
        AppRun.login("13800000001", "123456");
        main.findViewById(R.id.linear_iv_but_person).performClick();
        // Lets the person tab finish showing before its trade row is tapped.
        AppRun.pass(500);
        // Drops Intents queued earlier so that follow finds the trade screen the next tap starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.person_Linea_trade).performClick();
        trade = AppRun.follow(main);
        // A filled value shows the screen's data has loaded.
        assertTrue(AppRun.await(() -> text(trade, R.id.my_value).length() > 0));
    }

    /** Selects a tab and waits for its list to hold that many rows. */
    private RecyclerView tab(int title, int list, int rows) throws Exception {
        trade.findViewById(title).performClick();
        RecyclerView rv = trade.findViewById(list);
        assertTrue(AppRun.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows));
        return rv;
    }

    /** Scrolls the list to a row, as a user does, and hands its view. */
    private static View row(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        // The await result is not checked; if the holder never appears, the next line throws
        // NullPointerException.
        AppRun.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a control of the trade screen; the screen it starts, if any. */
    private Intent click(View v) {
        // Cleared first so that a tap that starts nothing gives null instead of an older Intent.
        shadowOf(trade).clearNextStartedActivities();
        v.performClick();
        return shadowOf(trade).getNextStartedActivity();
    }

    /** Types quantity (and price where the screen has one), saves and waits for the message. */
    private static void save(Activity a, String total, String price, String message) throws Exception {
        // Waits out the previous message so that a repeated one, such as the same quantity error
        // twice in a row, is not matched from the last save.
        AppRun.pass(3000); // the last message goes
        ((EditText) a.findViewById(R.id.trade_total)).setText(total);
        // The single-trade screens have no price field, and callers pass null for them.
        if (price != null) {
            ((EditText) a.findViewById(R.id.trade_price)).setText(price);
        }
        a.findViewById(R.id.btn_save).performClick();
        // The screen text is the failure message, so a missed message shows what was shown
        // instead.
        assertTrue(AppRun.screen(a), AppRun.await(() -> AppRun.screen(a).contains(message)));
    }

    /** Pulls the area down past its header and lets go. */
    private static void pull(View area) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, a move to y 400 after 100 ms, then release at 200 ms, all at the same x,
        // to drag far enough to start a refresh.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 400, 0));
    }
}
