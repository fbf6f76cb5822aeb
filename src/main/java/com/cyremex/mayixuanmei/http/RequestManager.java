/*
 * Sends JSON requests over one shared OkHttp client and turns the server's replies into callbacks
 * on the main thread. Each public method first checks connectivity, then builds a GET or a JSON
 * POST, adding the stored login token as a header where required, and enqueues it. The response
 * body is read on OkHttp's worker thread and then posted through the main-looper handler.
 * requestList and handleResponse unwrap a meta/data envelope, and when meta reports an invalid
 * token they clear the login and reopen MainActivity. The CORS and simple variants hand the whole
 * parsed object to the callback, and every request passes through LoggingInterceptor.
 */
package com.cyremex.mayixuanmei.http;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.NetworkUtils;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 */

public class RequestManager {

    //json格式文件
    public static final MediaType CONTENT_TYPE = MediaType.parse("application/json; charset=utf-8");
    //获取网络请求客户端
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new LoggingInterceptor())
            .build();
    //获取handle 更新UI
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keys of the reply envelope, for example
     * {"meta":{"success":true,"message":"..."},"data":[...]}.
     */
    private static final String META = "meta";
    private static final String SUCCESS = "success";
    private static final String RECORDS = "records";
    private static final String DATA = "data";
    private static final String MESSAGE = "message";
    /**
     * Compared with meta.message ignoring case, to detect an expired login.
     */
    public static final String REQUEST_TOKEN_INVALID = "TOKENINVALID";

    /**
     * Preference key that holds the login token. HTTP header names ignore case, so it also names
     * the X-token header that the interceptor strips from its log.
     */
    private static final String HEADER_TAG_NAME = "X-Token";

    /**
     * Reports to an HttpListener with a state code: 1 for no connection, 2 for a transport
     * failure, 3 for a bad or unsuccessful reply. The method "post", in any case, sends content as
     * JSON; any other method is a GET that ignores content.
     */
    public static void requestList(final String url, final HttpListener listener, final String method, final String content){

        // Both connectivity checks run on the caller's thread, so state 1 is delivered
        // synchronously there, before any request is built, and not through the handler.
        if(!NetworkUtils.isConnectedByState(App.getContext())){  //判断网络连接
            listener.onFailure(1,"网络连接失败！"); //1 网络连接失败
            return;
        }else if(!NetworkUtils.isNetAvailable(App.getContext())){
            listener.onFailure(1,"网络连接失败！"); //1 网络连接失败
            return;
        }

        Request request;

        // method must not be null. The token is read from preferences on each call and is empty
        // when none is stored.
        if(method.equalsIgnoreCase("post")){
            //创建post请求
            RequestBody requestBody = RequestBody.create(CONTENT_TYPE, content);
            request = new Request.Builder()
                    .header("X-token", PreUtils.getString(HEADER_TAG_NAME, "", App.getContext()))
                    .post(requestBody)
                    .url(url)
                    .build();

        }else {
            //创建get请求
            request = new Request.Builder()
                    .header("X-token", PreUtils.getString(HEADER_TAG_NAME, "", App.getContext()))
                    .url(url)
                    .build();
        }


        // enqueue runs the call on OkHttp's dispatcher threads, and every listener call below is
        // posted to the main looper so that UI code may run in it.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports no failure, so cancelling leaves the listener silent.
                if(!call.isCanceled()){
                    handler.post(()->{
                        listener.onFailure(2,"数据请求失败！"); //2 数据请求失败
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() does blocking I/O, so the body is read fully here, off the main thread.
                // A reply with any HTTP status gets this far, and only the JSON envelope decides
                // success.
                String result=response.body().string();
                handler.post(()->{
                    try {
                        JSONObject jsonObject=new JSONObject(result);

                        // isNull is true both for a missing meta key and for an explicit JSON
                        // null.
                        if(jsonObject.isNull(META)){
                            listener.onFailure(3,"数据请求失败！"); //3 json格式不正确的情况
                            return;
                        }

                        JSONObject metaObject=jsonObject.getJSONObject(META);

                        // getBoolean throws JSONException when success is absent or is not a
                        // boolean, and that lands in the catch as state 3.
                        if(!metaObject.getBoolean(SUCCESS)){
                            // Example: meta {"success":false,"message":"TokenInvalid"} matches
                            // here, so the listener gets state 3 with the re-login text, the
                            // stored login is cleared and MainActivity is started. Any other
                            // message is passed through as the failure text.
                            if(REQUEST_TOKEN_INVALID.equalsIgnoreCase(jsonObject.getJSONObject(META).getString(MESSAGE))){
                                listener.onFailure(3,"登录已失效，请重新登录");
                                CommonUtil.removeLogin(App.getContext());
                                Intent intent = new Intent(App.getContext(), MainActivity.class);
                                // Starting an activity from a non-activity context without
                                // FLAG_ACTIVITY_NEW_TASK throws on Android, so a failed first
                                // attempt is retried with that flag.
                                try {
                                    App.getContext().startActivity(intent);
                                }catch (Exception e){
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    App.getContext().startActivity(intent);
                                }
                            }else{
                                listener.onFailure(3,jsonObject.getJSONObject(META).getString(MESSAGE)); //3 服务端返回的失败信息
                            }

                            return;
                        }

                        // A missing or null data gives onSuccess(null). Otherwise data is passed
                        // as parsed (a JSONArray, a JSONObject or a plain value), and the listener
                        // must cast it.
                        if (jsonObject.isNull(DATA)){
                            listener.onSuccess(null);
                            return;
                        }

                        if(!jsonObject.isNull(DATA)){
                            listener.onSuccess(jsonObject.get(DATA));
                        }else {
                            listener.onSuccess(null);
                        }

                    } catch (JSONException e) {
                        // Also catches a JSONException thrown by the listener's own onSuccess,
                        // which is then reported as state 3.
                        listener.onFailure(3,"数据请求失败！"); //3 json格式不正确的情况
                    }
                });

            }
        });

    }

    /**
     * 获取单个对象的请求类
     * @param url 请求的URL地址 条件都写好
     * @param callBack 请求成功的回调函数
     * @param method 请求方法 GET or POST
     * @param content 参数
     */
    public static void requestObject(final String url, final CallBack callBack, final String method, final String content){

        // Only the connection-state check is made here, and its failure is reported synchronously
        // on the caller's thread.
        if(!NetworkUtils.isConnectedByState(App.getContext())){  //判断网络连接
            callBack.onFailure("网络连接失败！"); //网络连接失败
            return;
        }

        Request request;

        if(method.equalsIgnoreCase("post")){
            //创建post请求
            RequestBody requestBody = RequestBody.create(CONTENT_TYPE, content);
            request = new Request.Builder()
                    .header("X-token", PreUtils.getString(HEADER_TAG_NAME, "", App.getContext()))
                    .post(requestBody)
                    .url(url)
                    .build();

        }else {
            //创建get请求
            request = new Request.Builder()
                    .header("X-token", PreUtils.getString(HEADER_TAG_NAME, "", App.getContext()))
                    .url(url)
                    .build();
        }

        // Unlike requestList, this reports failures even for cancelled calls, and the callback
        // gets only a message with no state code.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(()->{
                    callBack.onFailure("数据请求失败！");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The raw body is logged in full before handleResponse parses it on the main
                // thread.
                String result=response.body().string();
                Log.i("info","~~~~~~~~~~~~~~~~~~~~"+result);

                handler.post(()->{
                    handleResponse(result, callBack);
                });
            }
        });

    }

    /**
     * 不带X-token的请求类
     * @param url 请求的URL地址 条件都写好
     * @param callBack 请求成功的回调函数
     * @param method 请求方法 GET or POST
     * @param content 参数
     */
    public static void requestObjectCORS(final String url, final CallBack callBack, final String method, final String content){

        if(!NetworkUtils.isConnectedByState(App.getContext())){  //判断网络连接
            callBack.onFailure("网络连接失败！"); //网络连接失败
            return;
        }

        Request request;

        if(method.equalsIgnoreCase("post")){
            //创建post请求
            RequestBody requestBody = RequestBody.create(CONTENT_TYPE, content);
            request = new Request.Builder()
                    .post(requestBody)
                    .url(url)
                    .build();

        }else {
            //创建get请求
            request = new Request.Builder()
                    .url(url)
                    .build();
        }

        // Same flow as requestObject, but the request has no X-token header and the reply is not
        // unwrapped.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(()->{
                    callBack.onFailure("数据请求失败！");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result=response.body().string();
                Logger.json(result);

                handler.post(()->{
                    handleResponseCORS(result, callBack);
                });
            }
        });

    }

    /**
     * 不带X-token的请求 数据返回结果解析，整个返回对象交给回调
     */
    private static void handleResponseCORS(String result, CallBack callBack) {
        // The whole reply object goes to the callback. Unparsable text becomes the generic
        // failure, and so does any exception thrown by onSuccess, checked or not.
        try {
            JSONObject jsonObject=new JSONObject(result);

            try {
                callBack.onSuccess(jsonObject);
            } catch (Exception e) {
                callBack.onFailure("数据请求失败！");
            }
        } catch (JSONException e) {
            callBack.onFailure("数据请求失败！");
        }
    }

    /**
     * 接口请求 数据返回结果解析（meta/data格式）
     */
    private static void handleResponse(String result, CallBack callBack) {
        // Missing meta, a missing success flag or bad JSON all end in the generic failure message.
        try {
            JSONObject jsonObject=new JSONObject(result);

            if(jsonObject.isNull(META)){
                callBack.onFailure("数据请求失败！");
            }else{
                JSONObject metaObject=jsonObject.getJSONObject(META);

                if(!metaObject.getBoolean(SUCCESS)){

                    if(REQUEST_TOKEN_INVALID.equalsIgnoreCase(jsonObject.getJSONObject(META).getString(MESSAGE))){
                        callBack.onFailure("登录已失效，请重新登录");
                        CommonUtil.removeLogin(App.getContext());
                        Intent intent = new Intent(App.getContext(), MainActivity.class);
                        try {
                            App.getContext().startActivity(intent);
                        }catch (Exception e){
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            App.getContext().startActivity(intent);
                        }
                    }else{
                        callBack.onFailure(jsonObject.getJSONObject(META).getString(MESSAGE));
                    }
                }else {
                    if (jsonObject.isNull(DATA)){
                        callBack.onSuccess(null);
                    }else {

                        // If onSuccess throws for the raw value, it is called again with data read
                        // as a JSONObject. When data is not an object, that read throws and the
                        // outer catch reports failure, so one reply can reach the callback more
                        // than once.
                        try {
                            callBack.onSuccess(jsonObject.get(DATA));
                        } catch (Exception e) {
                            callBack.onSuccess(jsonObject.getJSONObject(DATA));
                        }
                    }

                }


            }
        } catch (JSONException e) {
            callBack.onFailure("数据请求失败！");
        }
    }

    /**
     * 不带X-token、不解析meta的GET网络请求类
     * @param url 请求地址
     * @param callBack 请求回调
     */
    public static void requestSimpleObject(final String url, final CallBack callBack){

        // GET only, without the token header. The parsed body is handed over whole.
        if(!NetworkUtils.isConnectedByState(App.getContext())){  //判断网络连接
            callBack.onFailure("网络连接失败！"); //网络连接失败
            return;
        }

        Request request;

        //创建get请求
        request = new Request.Builder()
                .url(url)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(()->{
                    callBack.onFailure("数据请求失败！");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result=response.body().string();
                Logger.json(result);

                handler.post(()->{
                    handleSimpleResponse(result, callBack);
                });
            }
        });
    }

    private static void handleSimpleResponse(String result, CallBack callBack) {
        try {
            // TextUtils.isEmpty covers both null and "", so an empty body fails before parsing is
            // tried.
            if (TextUtils.isEmpty(result)){
                callBack.onFailure("数据请求失败！");
            }else{
                JSONObject jsonObject=new JSONObject(result);
                try {
                    callBack.onSuccess(jsonObject);
                } catch (Exception e) {
                    callBack.onFailure("数据请求失败！");
                }
            }

        } catch (JSONException e) {
            callBack.onFailure("数据请求失败！");
        }
    }

    /**
     * OKhttp3请求拦截器
     */
    public static class LoggingInterceptor implements Interceptor {
        /**
         * Added with addInterceptor, so it runs once per call and logs the request headers without
         * the token, along with the round-trip time.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            //日志中不输出登录令牌
            Logger.i(String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(),
                    request.headers().newBuilder().removeAll(HEADER_TAG_NAME).build()));

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // nanoTime is monotonic. For example, t2 - t1 = 123456789 ns divided by 1e6 prints
            // 123.5ms.
            Logger.i(String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }

}
