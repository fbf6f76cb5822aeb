/*
 * Drives the account screens end to end under Robolectric, against a local HTTP server started for
 * each test: SMS and password login, registration with an invitation code, renaming, password
 * change, logout, a stale token, the new-user popup and the form checks. Tests click and type into
 * views directly, then follow each activity a screen starts by its Intent and launch it through
 * AppRun. AppRun is also used to wait for a condition or let time pass. Results are checked on
 * screen, in the saved preferences and in the server's recorded state.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyremex.mayixuanmei.ui.activity.AccountLoginActivity;
import com.cyremex.mayixuanmei.ui.activity.AddressAddActivity;
import com.cyremex.mayixuanmei.ui.activity.LoginActivity;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.ui.activity.NameAlterActivity;
import com.cyremex.mayixuanmei.ui.activity.NewUserPopupActivity;
import com.cyremex.mayixuanmei.ui.activity.NewUserSuggestActivity;
import com.cyremex.mayixuanmei.ui.activity.PassAlterActivity;
import com.cyremex.mayixuanmei.ui.activity.PersonalCenterActivity;
import com.cyremex.mayixuanmei.ui.activity.RegisterActivity;
import com.cyremex.mayixuanmei.utils.PreUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in (SMS code, password), registering, logging out and the account settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Replaced inside staleTokenClearsLoginAndReopensMain, so tearDown stops whichever server is
     * current.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        // Stopped after each test; the next setUp starts a new server, so no test sees another's
        // accounts or codes.
        server.stop();
    }

    @Test
    public void smsLoginFromPersonTabShowsUser() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.linear_iv_but_person);
        LoginActivity login = opened(main, LoginActivity.class);
        type(login, R.id.ed_uname, "13800000001");
        tap(login, R.id.getcode);
        // The message confirms the request was handled before the test reads the code the server
        // recorded for this number.
        assertTrue(AppRun.shows(login, "已发送，请稍候查收短信！"));
        String code = server.smsCode("13800000001");
        // The real code with a 0 appended must be refused before the right code is tried.
        type(login, R.id.ed_password, code + "0");
        tap(login, R.id.btn_login);
        assertTrue(AppRun.shows(login, "验证码错误"));
        type(login, R.id.ed_password, code);
        tap(login, R.id.btn_login);
        // Success is shown by the login screen finishing; the test waits because the reply comes
        // back asynchronously.
        assertTrue(AppRun.await(login::isFinishing));
        tap(main, R.id.linear_iv_but_person);
        // Lets the person tab load the profile before its labels are read.
        AppRun.pass(500);
        // The seeded account 13800000001 carries the name 小美 and the ordinary member role.
        assertEquals("小美", text(main, R.id.person_tv_uame));
        assertEquals("普通会员", text(main, R.id.person_tv_rolename));
        // the person tab alone: no home product from before the login under it
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fragment_content)).getChildCount());
        assertFalse(AppRun.screen(main).contains("针织开衫"));
    }

    @Test
    public void passwordLoginFromCartTabOpensCart() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.linear_iv_but_cart);
        LoginActivity sms = opened(main, LoginActivity.class);
        // Switching to password login closes the SMS screen, so the password screen is looked for
        // among the intents that screen started.
        tap(sms, R.id.account_login_linear);
        assertTrue(sms.isFinishing());
        AccountLoginActivity login = opened(sms, AccountLoginActivity.class);
        type(login, R.id.ed_uname, "13800000001");
        type(login, R.id.ed_password, "12345");
        tap(login, R.id.btn_login);
        // 12345 is one digit short of the account's password 123456, so the server refuses it.
        assertTrue(AppRun.shows(login, "手机号或密码错误"));
        type(login, R.id.ed_password, "123456");
        tap(login, R.id.btn_login);
        assertTrue(AppRun.await(login::isFinishing));
        AppRun.settle(500);
        // not a new user (a paid order): no new-user popup after the login
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main, R.id.linear_iv_but_cart);
        AppRun.pass(500);
        // Once logged in, tapping the cart starts no login screen, and the cart fragment shows in
        // place.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.cartFragment.isVisible());
    }

    @Test
    public void registrationCreatesAccountAndLogsIn() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.linear_iv_but_person);
        LoginActivity login = opened(main, LoginActivity.class);
        tap(login, R.id.iv_register);
        RegisterActivity reg = opened(login, RegisterActivity.class);
        type(reg, R.id.ed_uname, "13700000003");
        tap(reg, R.id.getcode);
        // a second tap before the code is sent: one countdown, a second a tick
        long t = SystemClock.uptimeMillis();
        // A raw down/up touch pair at point (1,1) with the same timestamp acts as the second tap
        // while the first request is still pending.
        reg.findViewById(R.id.getcode).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        reg.findViewById(R.id.getcode).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(AppRun.shows(reg, "59s后重发"));
        AppRun.settle(300);
        AppRun.pass(1000);
        // After settling, one more second moves the label exactly one step, from 59 to 58.
        assertEquals("58s后重发", text(reg, R.id.getcode));
        type(reg, R.id.ed_code, server.smsCode("13700000003"));
        // MEI001 belongs to the user with id 1, which the server must record as the new account's
        // inviterID.
        type(reg, R.id.ed_invitation, "MEI001");
        tap(reg, R.id.btn_register);
        assertTrue(AppRun.await(reg::isFinishing));
        assertEquals("1", server.state().user("13700000003").get("inviterID").getAsString());
        // Registering also logs in, so the is_login flag is saved.
        assertTrue(PreUtils.getBoolean("is_login", false, main));
        // a new user: the new-user check opens the popup
        assertNotNull(opened(main, NewUserPopupActivity.class));
        tap(main, R.id.linear_iv_but_person);
        AppRun.pass(500);
        // The new account's displayed name is its phone number.
        assertEquals("13700000003", text(main, R.id.person_tv_uame));
    }

    @Test
    public void personTabRenamesChangesPasswordAndLogsOut() throws Exception {
        MainActivity main = AppRun.startApp();
        // Logs in as the agent account, whose password is 888888 before the change below.
        AppRun.login("13900000002", "888888");
        tap(main, R.id.linear_iv_but_person);
        AppRun.pass(500);
        assertEquals("静安店代理", text(main, R.id.person_tv_uame));
        assertEquals("代理", text(main, R.id.person_tv_rolename));
        ImageView avatar = main.findViewById(R.id.person_round_ImageView);
        // The avatar loads asynchronously, so the test waits until it has a drawable.
        assertTrue(AppRun.await(() -> avatar.getDrawable() != null));

        tap(main, R.id.person_tv_uame);
        NameAlterActivity name = opened(main, NameAlterActivity.class);
        // The rename screen opens filled in with the current name.
        assertEquals("静安店代理", ((EditText) name.findViewById(R.id.name_alter)).getText().toString());
        type(name, R.id.name_alter, "新名字");
        tap(name, R.id.button2);
        assertTrue(AppRun.await(name::isFinishing));
        assertEquals("新名字", text(main, R.id.person_tv_uame));
        // Both the tab label and the server's record must carry the new name.
        assertEquals("新名字", server.state().user("13900000002").get("userName").getAsString());
        // the next tab tap after that rebuild shows its tab
        tap(main, R.id.linear_iv_but_cart);
        AppRun.pass(500);
        assertTrue(main.cartFragment.isVisible());
        tap(main, R.id.linear_iv_but_person);
        AppRun.pass(500);

        // the rename rebuilt the tabs: the avatar is the new person tab's
        main.findViewById(R.id.person_round_ImageView).performClick();
        // Row 0 of the avatar's list dialog opens the password change screen.
        pickItem(0);
        PassAlterActivity pass = opened(main, PassAlterActivity.class);
        // A wrong old password must fail and leave the server's 888888 unchanged.
        type(pass, R.id.pass_alter_oldpass, "123456");
        type(pass, R.id.pass_alter_newpass, "666666");
        type(pass, R.id.pass_alter_repass, "666666");
        tap(pass, R.id.button2);
        assertTrue(AppRun.shows(pass, "密码修改失败，请重试!"));
        assertEquals("888888", server.state().user("13900000002").get("password").getAsString());
        type(pass, R.id.pass_alter_oldpass, "888888");
        tap(pass, R.id.button2);
        assertTrue(AppRun.shows(pass, "密码修改成功!"));
        // A successful change closes the screen at once.
        assertTrue(pass.isFinishing());

        // Read before logout, so the test can later show the server refuses this token.
        String token = PreUtils.getString("X-Token", "", main);
        main.findViewById(R.id.person_round_ImageView).performClick();
        // Row 1 asks to log out, and the dialog's positive button confirms it.
        pickItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.await(() -> !PreUtils.getBoolean("is_login", true, main)));
        // With "?" as the default, getting "" proves logout stores empty strings under these keys
        // rather than removing them.
        assertEquals("", PreUtils.getString("X-Token", "?", main));
        assertEquals("", PreUtils.getString("u_name", "?", main));
        // Logout starts the main screen again.
        assertNotNull(opened(main, MainActivity.class));
        // The old token, sent by hand to the server, is now refused.
        assertTrue(post("/user/isnew", token, "{\"id\":\"2\"}").contains("TOKENINVALID"));
        // Logging in with the new password shows the change was stored on the server.
        AppRun.login("13900000002", "666666");
    }

    @Test
    public void staleTokenClearsLoginAndReopensMain() throws Exception {
        MainActivity main = AppRun.startApp();
        AppRun.login("13800000001", "123456");
        // the server starts afresh and no longer knows the saved token; the cart asks with it
        server.stop();
        server = AppRun.startServer();
        // Drops the intents started so far, so opened below finds the MainActivity that the
        // refused token causes.
        shadowOf(main).clearNextStartedActivities();
        tap(main, R.id.linear_iv_but_cart);
        assertTrue(AppRun.await(() -> !PreUtils.getBoolean("is_login", true, main)));
        // The user id is cleared to an empty string, as the "?" default shows.
        assertEquals("", PreUtils.getString("u_id", "?", main));
        MainActivity reopened = opened(main, MainActivity.class);
        tap(reopened, R.id.linear_iv_but_person);
        // After the reset, the person tab asks for a login again.
        assertNotNull(opened(reopened, LoginActivity.class));
    }

    @Test
    public void newUserPopupListsProductsAndBuyButtonAddsVariantToCart() throws Exception {
        MainActivity main = startApp();
        AppRun.login("13900000002", "888888");
        // This account counts as new, so the popup opens after login.
        NewUserPopupActivity popup = opened(main, NewUserPopupActivity.class);
        tap(popup, R.id.pu_btn_showcontent);
        assertTrue(popup.isFinishing());
        NewUserSuggestActivity list = opened(popup, NewUserSuggestActivity.class);
        buyButton(list).performClick();
        // The colour and size chooser is a PopupWindow, found through the application shadow once
        // it appears.
        assertTrue(AppRun.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = choose.getContentView();
        // The first colour chip and the first size chip are picked; their text is what the cart
        // line must match.
        TextView color = (TextView) ((ViewGroup) content.findViewById(R.id.pu_fl_color)).getChildAt(0);
        TextView size = (TextView) ((ViewGroup) content.findViewById(R.id.pu_fl_size)).getChildAt(0);
        color.performClick();
        size.performClick();
        content.findViewById(R.id.pu_btn_goumai).performClick();
        // Buying closes the chooser.
        assertFalse(choose.isShowing());
        // User 2's cart must end with exactly one line.
        assertTrue(AppRun.await(() -> server.state().cart("2").size() == 1));
        String detail = server.state().cart("2").get(0).get("commodityDetailID").getAsString();
        // The cart line points at the detail record that has the chosen colour and size.
        assertEquals(color.getText(), server.state().commodityDetail(detail).get("commodityColor").getAsString());
        assertEquals(size.getText(), server.state().commodityDetail(detail).get("commoditySize").getAsString());
    }

    @Test
    public void personalCenterRowsOpenAddressesAndPasswordChange() throws Exception {
        // Started on its own, without a login.
        Activity center = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
        assertEquals("个人中心", text(center, R.id.toolbar_title));
        tap(center, R.id.liean_address);
        // Only the class name of the started intent is checked for the address row; that screen is
        // not launched.
        assertEquals(AddressAddActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        tap(center, R.id.Liean_pass_alter);
        assertNotNull(opened(center, PassAlterActivity.class));
    }

    @Test
    public void loginScreensLinkToEachOther() throws Exception {
        AccountLoginActivity account = start(AccountLoginActivity.class);
        tap(account, R.id.iv_register);
        RegisterActivity reg = opened(account, RegisterActivity.class);
        // Each link closes the screen it leaves.
        assertTrue(account.isFinishing());
        tap(reg, R.id.iv_login);
        assertNotNull(opened(reg, LoginActivity.class));
        assertTrue(reg.isFinishing());
        // A new AccountLoginActivity is needed, since the first one finished.
        account = start(AccountLoginActivity.class);
        tap(account, R.id.code_login_linear);
        assertNotNull(opened(account, LoginActivity.class));
    }

    @Test
    public void formsRefuseMissingOrMalformedInputBeforeAnyRequest() throws Exception {
        LoginActivity sms = start(LoginActivity.class);
        tap(sms, R.id.btn_login);
        assertTrue(AppRun.shows(sms, "手机号码不可为空！"));
        type(sms, R.id.ed_uname, "14612345678");
        tap(sms, R.id.getcode);
        // 14612345678 fails the format check, so no code is requested for it.
        assertTrue(AppRun.shows(sms, "手机号码格式不正确！"));
        // No code is recorded on the server for the refused number.
        assertNull(server.smsCode("14612345678"));
        type(sms, R.id.ed_uname, "14712345678");
        tap(sms, R.id.btn_login);
        // 14712345678 passes the format check, so the empty code is the next thing refused.
        assertTrue(AppRun.shows(sms, "验证码不可为空！"));

        AccountLoginActivity account = start(AccountLoginActivity.class);
        type(account, R.id.ed_uname, "13800000001");
        tap(account, R.id.btn_login);
        assertTrue(AppRun.shows(account, "用户密码不可为空！"));

        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.ed_uname, "13700000003");
        type(reg, R.id.ed_code, "123456");
        tap(reg, R.id.btn_register);
        assertTrue(AppRun.shows(reg, "邀请码为空，请联系客服获取！"));

        // The password change screen needs a logged-in user.
        AppRun.login("13800000001", "123456");
        PassAlterActivity pass = start(PassAlterActivity.class);
        type(pass, R.id.pass_alter_newpass, "654321");
        type(pass, R.id.pass_alter_repass, "654321");
        tap(pass, R.id.button2);
        assertTrue(AppRun.shows(pass, "密码不能为空!"));
        type(pass, R.id.pass_alter_oldpass, "123456");
        type(pass, R.id.pass_alter_repass, "654320");
        tap(pass, R.id.button2);
        assertTrue(AppRun.shows(pass, "新密码和确认密码不一致!"));
        NameAlterActivity name = start(NameAlterActivity.class);
        type(name, R.id.name_alter, "  ");
        tap(name, R.id.button2);
        assertTrue(AppRun.shows(name, "用户名不能为空!"));
        // Gives any stray request time to land before the server's state is checked as unchanged.
        AppRun.settle(300);
        assertEquals("123456", server.state().user("13800000001").get("password").getAsString());
        assertEquals("小美", server.state().user("13800000001").get("userName").getAsString());
    }

    @Test
    public void smsCodeCountdownBlocksResendForSixtySeconds() throws Exception {
        LoginActivity sms = start(LoginActivity.class);
        type(sms, R.id.ed_uname, "13800000001");
        tap(sms, R.id.getcode);
        assertTrue(AppRun.shows(sms, "59s后重发"));
        // Halfway through the 60 s countdown, a second tap is refused.
        AppRun.pass(30000);
        tap(sms, R.id.getcode);
        assertTrue(AppRun.shows(sms, "不能重复发送验证码！"));
        assertTrue(text(sms, R.id.getcode).endsWith("s后重发"));
        // the label counts 59 … 0 and comes back on the tick after 0
        AppRun.pass(31000);
        // 30 s plus 31 s is past the end of the countdown, so the label is back to its idle text.
        assertEquals("获取验证码", text(sms, R.id.getcode));
        tap(sms, R.id.getcode);
        // A new countdown can then start.
        assertTrue(AppRun.shows(sms, "59s后重发"));
    }

    @Test
    public void serverRefusalsShowTheirMessage() throws Exception {
        LoginActivity sms = start(LoginActivity.class);
        type(sms, R.id.ed_uname, "13600000001");
        type(sms, R.id.ed_password, "123456");
        tap(sms, R.id.btn_login);
        // 13600000001 has no account, so the server's refusal text is shown.
        assertTrue(AppRun.shows(sms, "请先注册"));

        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.ed_uname, "13700000003");
        type(reg, R.id.ed_code, "123456");
        type(reg, R.id.ed_invitation, "MEI001");
        tap(reg, R.id.btn_register);
        // Before any code is requested, 123456 is refused as a wrong code.
        assertTrue(AppRun.shows(reg, "验证码错误"));
        tap(reg, R.id.getcode);
        assertTrue(AppRun.shows(reg, "59s后重发"));
        type(reg, R.id.ed_code, server.smsCode("13700000003"));
        type(reg, R.id.ed_invitation, "NOPE01");
        tap(reg, R.id.btn_register);
        // NOPE01 is not a known invitation code, so the server refuses it even with a right SMS
        // code.
        assertTrue(AppRun.shows(reg, "邀请码无效"));
        // A refused registration creates no user and does not log in.
        assertNull(server.state().user("13700000003"));
        assertFalse(PreUtils.getBoolean("is_login", false, reg));
    }

    @Test
    public void newUserScreensWhenLoggedOut() throws Exception {
        // The popup opens even when logged out, and tapping it closes it.
        NewUserPopupActivity popup = opened(AppRun.startApp(), NewUserPopupActivity.class);
        tap(popup, R.id.new_user_popu);
        assertTrue(popup.isFinishing());
        NewUserSuggestActivity list = start(NewUserSuggestActivity.class);
        buyButton(list).performClick();
        // Buying while logged out opens the login screen and closes the list.
        assertNotNull(opened(list, LoginActivity.class));
        assertTrue(list.isFinishing());
    }

    /** The app's start while logged out: the main screen, after the new-user popup it always opens. */
    private static MainActivity startApp() throws Exception {
        MainActivity main = AppRun.startApp();
        // Takes the popup's intent off the queue, so later look-ups see only what the test itself
        // causes.
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(NewUserPopupActivity.class.getName(), popup.getComponent().getClassName());
        return main;
    }

    private static <T extends Activity> T start(Class<T> cls) throws Exception {
        // Starts the screen directly, for tests that need no earlier navigation.
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity of that class among those the screen started (others are passed over). */
    private static <T extends Activity> T opened(Activity from, Class<T> cls) throws Exception {
        // A one-element array lets the lambda hand the matching intent back out.
        Intent[] found = new Intent[1];
        assertTrue(cls.getSimpleName() + " not started", AppRun.await(() -> {
            // Each getNextStartedActivity call removes one intent, so intents that do not match
            // are dropped for good.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }));
        // The matching intent is launched, so the test can drive the new screen.
        return AppRun.start(found[0]);
    }

    private static void tap(Activity a, int id) {
        // performClick runs the click listener without any touch events.
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a row of the shown list dialog (the avatar's settings). */
    private static void pickItem(int which) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the row view at that position, passing the position as both position and id.
        items.performItemClick(items.getChildAt(which), which, which);
    }

    /** The first product row's buy button, once the new-user lists arrived. */
    private static View buyButton(Activity list) throws Exception {
        ListView rows = list.findViewById(R.id.suggestlist);
        View[] found = new View[1];
        assertTrue(AppRun.await(() -> {
            // Rows exist only after the lists load; the first row that has a btn_buy is used.
            for (int k = 0; k < rows.getChildCount() && found[0] == null; k++) {
                found[0] = rows.getChildAt(k).findViewById(R.id.btn_buy);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private String post(String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        // The token goes in the X-token header, as the app would send it.
        c.setRequestProperty("X-token", token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, so this reads only bodies of successful
        // replies.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
