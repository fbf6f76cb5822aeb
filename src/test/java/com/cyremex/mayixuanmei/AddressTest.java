/*
 * Tests drive the address list screen (AddressAddActivity) and the add / edit screen
 * (EditAddressActivity) through taps, against a local server that each test starts fresh and stops
 * afterwards. The field list holds the list screen's controller, which the helpers share within a
 * test. openList logs in and builds the list when none is open yet. openEdit taps a button, pauses
 * the list and follows the Intent it started, and backToList resumes the list and waits for its
 * reload. So every openEdit must be followed by backToList before the list is read again.
 * Assertions compare rows, flattened to "name address label|", and AppRun's screen dumps.
 */
package com.cyremex.mayixuanmei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cyremex.mayixuanmei.AppRun.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyremex.mayixuanmei.entry.Address;
import com.cyremex.mayixuanmei.ui.activity.AddressAddActivity;
import com.cyremex.mayixuanmei.ui.activity.EditAddressActivity;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Delivery addresses: the list (person tab, checkout's pick mode) and the add / edit screen. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private LocalServer server;
    /**
     * JUnit makes a new instance for each test, so this is null at every test's start; openList
     * and openEdit use that to log in once per test.
     */
    private ActivityController<AddressAddActivity> list;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listFromPersonTabSearchesAndClears() throws Exception {
        MainActivity main = AppRun.startApp();
        AppRun.login("13800000001", "123456");
        main.findViewById(R.id.linear_iv_but_person).performClick();
        // Runs the tab switch's delayed messages on the app's clock before the address entry is
        // tapped.
        AppRun.pass(500);
        main.findViewById(R.id.person_Linea_address).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressAddActivity.class.getName(), next.getComponent().getClassName());
        // Built from the Intent the person tab started, so the list gets exactly the extras that
        // tab sets.
        list = Robolectric.buildActivity(AddressAddActivity.class, next).setup();
        // The logged-in test account starts with one address, which is its default.
        awaitRows(1);
        String screen = AppRun.screen(list.get());
        assertTrue(screen, screen.contains("\"王小美\"") && screen.contains("\"上海市 浦东新区世纪大道100号\"")
                && screen.contains("\"默认收货地址\""));

        EditText search = list.get().findViewById(R.id.search_ed_content);
        search.setText("北京");
        list.get().findViewById(R.id.search_queren).performClick();
        // "北京" matches no row, so the search empties the list.
        awaitRows(0);

        // the clear icon at the box's right end
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x = width - 1, y = 1 lands on the box's right end, where the clear icon
        // sits; the text empties and the full list returns.
        search.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getWidth() - 1, 1, 0));
        assertEquals("", search.getText().toString());
        awaitRows(1);
    }

    @Test
    public void addedDefaultAddressBecomesTheOnlyDefault() throws Exception {
        // Row -1 means the button is on the list screen itself, not inside a row.
        EditAddressActivity edit = openEdit(R.id.btn_add_address, -1);
        type(edit, R.id.et_name, "李四");
        type(edit, R.id.et_tell, "13700000007");
        pickRegion(edit);
        // The picker's preset choice fills the region field with this text.
        assertEquals("江苏常州新北区", ((EditText) edit.findViewById(R.id.et_address_info)).getText().toString());
        type(edit, R.id.et_address_desc, "xx路1号");
        ((Switch) edit.findViewById(R.id.switch_default)).setChecked(true);
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRun.await(edit::isFinishing));
        // A finishing activity's views can still be dumped, so the confirmation text is read after
        // finish.
        assertTrue(AppRun.screen(edit).contains("添加成功！"));

        backToList();
        awaitRows(2);
        // The new default comes first, and the old one's label is now empty. That gives "王小美 " +
        // address + " " + "" + "|", a trailing space before the bar.
        assertEquals("李四 江苏常州新北区 xx路1号 默认收货地址|王小美 上海市 浦东新区世纪大道100号 |", rows());
    }

    @Test
    public void editedAddressKeepsDetailAndDefaultLabel() throws Exception {
        EditAddressActivity edit = openEdit(R.id.btn_address_bianji, 0);
        // The list joins region and detail with a space, while the form keeps them apart in two
        // fields.
        assertEquals("上海市", text(edit, R.id.et_address_info));
        assertEquals("浦东新区世纪大道100号", text(edit, R.id.et_address_desc));
        Switch def = edit.findViewById(R.id.switch_default);
        assertTrue(def.isChecked());
        assertEquals("取消默认地址", def.getText().toString());
        def.setChecked(false);
        assertEquals("设为默认地址", def.getText().toString());
        type(edit, R.id.et_address_desc, "世纪大道 100号 2楼");
        type(edit, R.id.et_sender, "张三");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRun.await(edit::isFinishing));
        assertTrue(AppRun.screen(edit).contains("保存成功！"));

        backToList();
        // Unchecking the switch empties the row's default label, hence the " |" ending.
        assertEquals("王小美 上海市 世纪大道 100号 2楼 |", rows());
        // opened again, the detail with its spaces is all there
        edit = openEdit(R.id.btn_address_bianji, 0);
        assertEquals("世纪大道 100号 2楼", text(edit, R.id.et_address_desc));
        assertEquals("张三", text(edit, R.id.et_sender));
        assertFalse(((Switch) edit.findViewById(R.id.switch_default)).isChecked());

        // an emptied sender is left out of the request, and the address has none after it
        type(edit, R.id.et_sender, "");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRun.await(edit::isFinishing));
        backToList();
        edit = openEdit(R.id.btn_address_bianji, 0);
        assertEquals("", text(edit, R.id.et_sender));
    }

    @Test
    public void deleteAsksThenRemovesTheRow() throws Exception {
        // -1 leaves out the pick-mode extra, so tapping a row would not return it.
        openList(-1);
        rowView(0).findViewById(R.id.btn_address_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the dialog's positive button sends the delete; the row must stay until the server
        // answers.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.await(() -> AppRun.screen(list.get()).contains("删除成功！")));
        awaitRows(0);
    }

    @Test
    public void pickModeReturnsTheTappedAddress() throws Exception {
        // start_up_select = 1 is the value checkout sets; a row tap then finishes with result code
        // 2 and the row's Address under "address".
        openList(1);
        rowView(0).performClick();
        assertTrue(list.get().isFinishing());
        assertEquals(2, shadowOf(list.get()).getResultCode());
        Address picked = (Address) shadowOf(list.get()).getResultIntent().getExtras().getSerializable("address");
        assertEquals("1", picked.getId());
        assertEquals("上海市 浦东新区世纪大道100号", picked.getAddress());

        // the row's buttons still edit in pick mode
        openList(1);
        rowView(0).findViewById(R.id.btn_address_bianji).performClick();
        assertFalse(list.get().isFinishing());
        assertEquals(EditAddressActivity.class.getName(),
                shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requiredFieldsAndServerFailures() throws Exception {
        EditAddressActivity edit = openEdit(R.id.btn_add_address, -1);
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRun.await(() -> AppRun.screen(edit).contains("不能为空！")));
        type(edit, R.id.et_name, "李四");
        type(edit, R.id.et_tell, "13700000007");
        // Name and phone alone still fail, because no region has been picked.
        edit.findViewById(R.id.btn_save).performClick();
        AppRun.settle(300);
        assertFalse(edit.isFinishing());

        // the server is gone: nothing is saved or deleted, and the screens stay
        server.stop();
        pickRegion(edit);
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRun.await(() -> AppRun.screen(edit).contains("添加失败！")));
        assertFalse(edit.isFinishing());

        // rowView reads the paused list's views, which keep their last layout.
        rowView(0).findViewById(R.id.btn_address_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.await(() -> AppRun.screen(list.get()).contains("删除失败！")));
        assertTrue(rows(), rows().startsWith("王小美 "));
    }

    /** Logs in and opens the address list, with the pick-mode extra as checkout sets it (-1: none). */
    private void openList(int startUpSelect) throws Exception {
        // Only the first helper call in a test starts the app and logs in; later calls reuse that
        // session.
        if (list == null) {
            AppRun.startApp();
            AppRun.login("13800000001", "123456");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class);
        if (startUpSelect != -1) {
            intent.putExtra("start_up_select", startUpSelect);
        }
        // setup() runs create, start and resume, so the list begins loading its rows at once.
        list = Robolectric.buildActivity(AddressAddActivity.class, intent).setup();
        awaitRows(1);
    }

    /** Taps the add button (row -1) or a row's button on the list and opens the screen it starts. */
    private EditAddressActivity openEdit(int button, int row) throws Exception {
        if (list == null) {
            openList(-1);
        }
        (row < 0 ? list.get().findViewById(button) : rowView(row).findViewById(button)).performClick();
        // Pausing as Android would when the edit screen covers the list means the later resume
        // reloads it.
        list.pause();
        // follow returns null if the tap started no activity.
        return AppRun.follow(list.get());
    }

    /** Returns to the list, which reloads. */
    private void backToList() throws Exception {
        ListView view = list.get().findViewById(R.id.address_listView);
        // Reloading installs a new adapter, so a change of adapter identity marks that the reload
        // has arrived.
        Object old = view.getAdapter();
        list.resume();
        assertTrue(AppRun.await(() -> view.getAdapter() != old));
        // Gives the new adapter's rows time to be laid out as child views.
        AppRun.settle(100);
    }

    private void awaitRows(int count) throws Exception {
        assertTrue("rows: " + rows(), AppRun.await(() -> {
            ListView view = list.get().findViewById(R.id.address_listView);
            // Both counts are checked because rows() and rowView() read laid-out children, which
            // lag behind the adapter.
            return view.getAdapter() != null && view.getAdapter().getCount() == count && view.getChildCount() == count;
        }));
    }

    private View rowView(int i) {
        // Returns null beyond the laid-out children, so callers wait with awaitRows first.
        return ((ListView) list.get().findViewById(R.id.address_listView)).getChildAt(i);
    }

    /** Each row as "name address default-label|". */
    private String rows() {
        ListView view = list.get().findViewById(R.id.address_listView);
        StringBuilder out = new StringBuilder();
        // Only rows laid out as children are read, so rows scrolled off screen are left out.
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            out.append(text(row, R.id.tv_address_name)).append(' ').append(text(row, R.id.tv_address_info)).append(' ')
                    .append(text(row, R.id.is_default_address)).append('|');
        }
        return out.toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the region field and confirms the picker's preset choice. */
    private static void pickRegion(Activity a) {
        a.findViewById(R.id.et_address_info).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Searches the picker's whole view tree, since the button's id isn't used.
        clickText(picker.getWindow().getDecorView(), "确定");
    }

    private static void clickText(View v, String text) {
        // The search goes depth first and clicks every TextView whose text matches exactly, not
        // just the first one.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
