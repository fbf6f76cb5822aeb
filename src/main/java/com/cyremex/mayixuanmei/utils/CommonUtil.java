/*
 * Static helpers used across the app: a Gson set up to read date strings, device and network
 * checks, dp/px conversion, screen size lookup, package queries, bitmap scaling, and storage of
 * the login session in preferences through PreUtils. saveLoginInfo reads the login JSON, uses
 * getGson to map the nested user object to AppUser, and writes each field under a fixed preference
 * key. removeLogin overwrites those keys and several more with empty, zero or -1 values, so a key
 * added to one should be handled in the other. getCommodityPrice lowers a price when a
 * configuration date is today or yesterday.
 */
package com.cyremex.mayixuanmei.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.cyremex.mayixuanmei.entry.AppUser;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Holds the most recently built Gson; it is reassigned on every getGson call and is not read
     * anywhere else here.
     */
    private static Gson gson;

    /**
     * Date-only pattern used by getCommodityPrice; parse reads from the start of the text, so
     * anything after the day part is ignored.
     */
    private static final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Builds a fresh Gson on every call rather than reusing the cached field, registering a
     * deserializer that turns "yyyy-MM-dd HH:mm:ss" strings into Date.
     */
    public static Gson getGson() {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault());
                Date date = null;
                // Text that does not match the pattern is logged and deserialized as null rather
                // than failing the whole parse.
                try {
                    date = format.parse(json.getAsJsonPrimitive().getAsString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return date;
            }
        });
        gson = gsonb.create();
        return gson;
    }

    /**
     * True only for the MEDIA_MOUNTED state; read-only mounts and other states count as no card.
     */
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public static long getMaxMemory() {
        // maxMemory is in bytes, so dividing by 1024 gives the heap limit in kilobytes.
        return Runtime.getRuntime().maxMemory() / 1024;
    }

    /**
     * Reports whether any known network is in the CONNECTED state. API 21 and up walk the Network
     * objects; older versions use getAllNetworkInfo.
     */
    public static boolean checkNetState(Context context) {
        boolean netstate = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            Network[] networks = connectivity.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                // getNetworkInfo can return null for a network that has gone away, so it is
                // checked before reading its state.
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            if (connectivity != null) {
                // 获取所有网络信息
                NetworkInfo[] infos = connectivity.getAllNetworkInfo();
                if (infos != null) {
                    for (NetworkInfo ni : infos) {
                        if (ni.getState() == NetworkInfo.State.CONNECTED) {
                            Log.d("Network", "NETWORKNAME: " + ni.getTypeName());
                            netstate = true;
                            break;
                        }
                    }
                }
            }
        }
        return netstate;
    }

    public static void showToast(Context context, String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // density is pixels per dp. For example, density 2.0 and 10.3 dp gives 20.6 + 0.5 = 21.1,
        // truncated to 21 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest dp. For example, 21 px at density
        // 2.0 gives 10.5 + 0.5 = 11.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Shared by both screen-size methods; each call refills it, so a value read from it directly
     * reflects whichever activity asked last.
     */
    public static DisplayMetrics metric = new DisplayMetrics();

    public static int getScreenHeight(Activity activity) {
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        return metric.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    // 获取非系统应用
    public static List<PackageInfo> getAllApps(Context context) {
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> tPackageInfos = pManager.getInstalledPackages(0);
        for (int i = 0; i < tPackageInfos.size(); i++) {
            PackageInfo pinfo = tPackageInfos.get(i);
            // Keeps packages whose flags lack the FLAG_SYSTEM bit; the masked value is either 0 or
            // the bit itself.
            if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                apps.add(pinfo);
            }
        }
        return apps;
    }

    /*
     * 图片缩放
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The two axes are scaled separately, so the aspect ratio is not kept. For example,
        // 200x100 to 100x100 gives factors 0.5 and 1.0.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        // The final true asks for bilinear filtering while the matrix is applied to the whole
        // source rectangle.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * @param context 应用程序上下文
     * @param flag    1 返回 versionCode，其他返回 versionName
     */
    public static String getVersionCode(Context context, int flag) {
        String getVer = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Only flag 1 selects the numeric versionCode, turned into a string; any other value
            // returns versionName.
            if (flag == 1) {
                getVer = String.valueOf(packageInfo.versionCode);
            } else {
                getVer = packageInfo.versionName;
            }
            return getVer;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the app's own package name is not found.
        return null;
    }

    /*
     * 判断服务是否开启
     */
    public static boolean messageServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,
                                                String name) {
        // Linear scan comparing the full class name exactly; an empty list gives false.
        for (int i = 0; i < mServiceList.size(); i++) {
            if (name.equals(mServiceList.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void saveLoginInfo(Context context, JSONObject result) {
        AppUser user = null;
        try {
            if (result.has("token")) {
                // Token and caifuflag are stored only when present and non-empty, so an absent
                // value leaves the previous stored value in place.
                if (result.getString("token") != null && !"".equals(result.getString("token"))) {
                    PreUtils.putString("X-Token", result.getString("token"), context);
                }
            }
            if (result.has("caifuflag")) {
                if (result.getString("caifuflag") != null && !"".equals(result.getString("caifuflag"))) {
                    PreUtils.putString("u_caifuflag", result.getString("caifuflag"), context);
                }
            }
            // isNull is also true when the key is missing, so a response without a user object
            // updates only the token and flag.
            if (!result.isNull("user")) {
                if (result.getString("user") != null && !"".equals(result.getString("user"))) {
                    // The user object arrives as a JSON string and is mapped through getGson, so
                    // its date fields use the "yyyy-MM-dd HH:mm:ss" format.
                    user = CommonUtil.getGson().fromJson(result.getString("user"), AppUser.class);
                    PreUtils.putBoolean("is_login", true, context);
                    PreUtils.putString("u_id", user.getId(), context);
                    PreUtils.putString("u_tel", user.getUserTel(), context);
                    PreUtils.putInt("u_clubbertype", user.getClubberType(), context);
                    if (user.getUserName() != null && !"".equals(user.getUserName())) {
                        PreUtils.putString("u_name", user.getUserName(), context);
                    } else {
                        PreUtils.putString("u_name", user.getUserTel(), context);
                    }
                    String roleName = user.getRoleName();
                    if (roleName != null && !"".equals(roleName)) {
                        PreUtils.putString("u_roleName", roleName, context);
                    }
                    if (user.getHeadImage() != null && !"".equals(user.getHeadImage())) {
                        PreUtils.putString("u_image", user.getHeadImage(), context);
                    } else {
                        // An empty head image is replaced with the configured default picture.
                        PreUtils.putString("u_image", Config.defaultUserHeadImg, context);
                    }
                    PreUtils.putString("u_storeid", user.getStoreID(), context);
                    PreUtils.putInt("u_roleid", user.getRoleID(), context);
                    PreUtils.putString("u_rolealias", user.getRoleAlias(), context);
                    PreUtils.putInt("u_firstlogin", user.getFirstLogin(), context);
                    PreUtils.putInt("u_locked", user.getLocked(), context);//是否被锁定
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveCaifuTag(Context context) {
        // Sets the same key that saveLoginInfo fills from the server's caifuflag.
        PreUtils.putString("u_caifuflag", "1", context);
    }

    /**
     * Clears every key saveLoginInfo writes, plus counters, invitation and version keys that are
     * set elsewhere. Counts and postage reset to -1, while role and flag integers reset to 0.
     */
    public static void removeLogin(Context context) {
        PreUtils.putString("X-Token", "", context);
        PreUtils.putBoolean("is_login", false, context);
        PreUtils.putString("u_id", "", context);
        PreUtils.putString("u_name", "", context);
        PreUtils.putString("u_roleName", "", context);
        PreUtils.putString("u_image", "", context);
        PreUtils.putString("u_storeid", "", context);
        PreUtils.putInt("u_roleid", 0, context);
        PreUtils.putInt("u_clubbertype", 0, context);
        PreUtils.putString("u_rolealias", "", context);
        PreUtils.putInt("u_firstlogin", 0, context);
        PreUtils.putInt("u_locked", 0, context);
        PreUtils.putString("u_tel", "", context);
        PreUtils.putInt("u_count", -1, context);
        PreUtils.putInt("u_postage", -1, context);
        PreUtils.putString("u_invitation", "", context);
        PreUtils.putString("u_versionflag", "", context);
        PreUtils.putString("u_v3tagtype", "", context);
        PreUtils.putString("u_caifuflag", "", context);
    }

    /**
     * 根据商品配置时间 取优惠金额
     */
    public static String getCommodityPrice(String oldPrice, String confDate) {
        // Compares calendar dates only, by year, month and day. Example: oldPrice "10" gives "8"
        // when confDate is today, "9" when it is yesterday, and "10" otherwise. If confDate is
        // null or does not parse, oldPrice is returned unchanged. oldPrice must be an integer
        // string whenever a branch matches, or parseInt throws.
        Calendar today = Calendar.getInstance();

        today.setTime(new Date());
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(new Date());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar benefore = Calendar.getInstance();
        benefore.setTime(new Date());
        benefore.add(Calendar.DAY_OF_MONTH, -2);

        Calendar selectDay = Calendar.getInstance();
        try {
            // String.valueOf turns a null confDate into the text "null", which fails to parse and
            // takes the early return.
            selectDay.setTime(sf.parse(String.valueOf(confDate)));
        } catch (ParseException e) {
            Log.i("debug", e.getMessage());
            return oldPrice;
        }

        // Year, month and day are compared field by field, so the time of day on either side does
        // not matter.
        if (today.get(Calendar.YEAR) == selectDay.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == selectDay.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) == selectDay.get(Calendar.DAY_OF_MONTH)) {
            oldPrice = String.valueOf(Integer.parseInt(oldPrice) - 2);
        } else if (yesterday.get(Calendar.YEAR) == selectDay.get(Calendar.YEAR)
                && yesterday.get(Calendar.MONTH) == selectDay.get(Calendar.MONTH)
                && yesterday.get(Calendar.DAY_OF_MONTH) == selectDay.get(Calendar.DAY_OF_MONTH)) {
            oldPrice = String.valueOf(Integer.parseInt(oldPrice) - 1);
        }
        return oldPrice;
    }

}
