/*
 * Small static UI and input helpers with no state of their own: a snackbar and an icon toast,
 * status bar colouring, the update check with its dialog, numeric string tests, and a JPEG encoder
 * that shrinks until the result fits a byte limit. The update helpers read version fields from
 * Config. isUpdate parses Config.mVersion_code, so that field must hold a number before it is
 * called.
 */
package com.cyremex.mayixuanmei.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;

import java.io.ByteArrayOutputStream;

public class Utils {

    /**
     * 在 Activity 的内容区底部显示提示
     */
    public static void showSnackbar(Activity activity, String msg) {
        // android.R.id.content is the root of the activity's own views, so the snackbar attaches
        // there whatever layout the screen uses.
        Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 状态栏设为默认的主题色
     */
    public static void changeStatusBarColor(Activity activity) {
        changeStatusBarColor(activity, ContextCompat.getColor(activity, R.color.base_color_1));
    }

    /**
     * @param color 颜色值（不是资源 id）
     */
    public static void changeStatusBarColor(Activity activity, int color) {
        // Below Lollipop the call does nothing. The flag lets the window draw the bar background,
        // and setStatusBarColor needs it to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Lollipop 以上的状态栏颜色
     *
     * @param colorRes 颜色资源 id
     */
    public static void setLopStatBar(Activity activity, int colorRes) {
        changeStatusBarColor(activity, ContextCompat.getColor(activity, colorRes));
    }

    /**
     * 安装的 versionCode 小于服务器给出的 Config.mVersion_code 时需要更新
     */
    public static boolean isUpdate() {
        // The installed code arrives as text and is parsed; a non-numeric value on either side
        // throws NumberFormatException.
        int installed = Integer.parseInt(CommonUtil.getVersionCode(App.getContext(), 1));
        // Strictly less than: an installed 12 against a server 12 gives false, and 11 against 12
        // gives true.
        return installed < Integer.parseInt(Config.mVersion_code);
    }

    /**
     * 更新提示，确定后用浏览器打开下载地址
     */
    public static void showUpdateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(Config.mVersion_desc)
                .setPositiveButton("立即更新", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.mVersion_path))))
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 整数（可带正负号）
     */
    public static boolean isInt(String str) {
        // matches needs the whole string to fit, so "+12" and "-3" pass while "" and "1.0" fail; a
        // null str throws.
        return str.matches("[-+]?\\d+");
    }

    /**
     * 整数或小数（可带正负号）
     */
    public static boolean isDecimal(String str) {
        // A decimal point needs digits on both sides: "3.14" passes, while "3." and ".5" fail.
        return str.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /**
     * 带应用图标的 Toast
     */
    public static void showTostIcon(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // These padding values are raw pixels, not dp.
        view.setPadding(24, 16, 24, 16);
        view.setCompoundDrawablePadding(16);
        // The app's launcher icon sits left of the text, 16 px from it.
        view.setCompoundDrawablesWithIntrinsicBounds(activity.getApplicationInfo().icon, 0, 0, 0);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 按 JPEG 逐步降低质量压缩（最低 10），仍超过 maxSize 字节时再把图片边长减半，
     * 直到不超过 maxSize（微信缩略图大小限制）。bmp 本身不回收
     */
    public static byte[] bmpToByteArray(Bitmap bmp, int maxSize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality first steps down by 10 (100, 90, … 10); only at 10 does each further pass halve
        // both sides. For example, an 800×600 image still too large at quality 10 becomes 400×300,
        // then 200×150, until it fits.
        while (output.size() > maxSize) {
            if (quality > 10) {
                quality -= 10;
            } else {
                // Reassigning bmp leaves the caller's bitmap untouched; each later pass scales the
                // previous copy, and Math.max keeps each side at least 1 pixel.
                bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 2), Math.max(1, bmp.getHeight() / 2), true);
            }
            // reset empties the stream, so the next size check measures only the new encoding.
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        return output.toByteArray();
    }
}
