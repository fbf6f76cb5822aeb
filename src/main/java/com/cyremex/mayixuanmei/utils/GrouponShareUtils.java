/*
 * Shares a group-buy link to a WeChat chat or to Moments off the main thread. doInBackground
 * builds a webpage message and downloads the thumbnail through GetLocalOrNetBitmap and copy. It
 * shrinks that image to 100x100 and sends the request, returning null when it succeeds. If the
 * image cannot be read, it returns a message instead, and onPostExecute shows that message as a
 * snackbar on the activity. The caller's progress dialog is dismissed inside the download on
 * success, or by doInBackground when no bitmap comes back.
 */
package com.cyremex.mayixuanmei.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cyremex.mayixuanmei.App;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class GrouponShareUtils extends AsyncTask<Bitmap, Void, String> {
    Activity mActivity;
    String imgUrl;
    String shareUrl;
    String shareType;
    String commodityName;
    ProgressDialog mProgressDialog;

    public GrouponShareUtils(Activity mActivity,String imgUrl, String shareUrl, String shareType,String commodityName,ProgressDialog mProgressDialog) {
        this.mActivity=mActivity;
        this.imgUrl = imgUrl;
        this.shareUrl = shareUrl;
        this.shareType = shareType;
        this.commodityName = commodityName;
        this.mProgressDialog=mProgressDialog;
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        // 初始化 WXWebpageObject 和 WXMediaMessage 对象
        // 对应SDK中的类型为WXWebpageObject，Wechat中包含一个URL
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareUrl;
        // 定义一个WXMediaMessage 对象
        // 将 WXWebpageObject 作为 WXMediaMessage 的mediaObject
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title ="【已开启团购之门】-"+commodityName;
        msg.description = "【蚂蚁选美】团购之门已开启，你还在门外徘徊？";
        Bitmap netBmp = GetLocalOrNetBitmap(imgUrl);
        // A failed download or undecodable image ends the task here without sending anything, and
        // the failure is shown on the activity.
        if (netBmp == null) {
            mProgressDialog.dismiss();
            return "分享图片获取失败！";
        }
        // Scales to exactly 100x100 whatever the source's aspect ratio is, which keeps the
        // thumbnail bytes small.
        Bitmap thumbBmp= Bitmap.createScaledBitmap(netBmp, 100, 100, true);
        msg.thumbData= BitResolveUtil.bmpToByteArray(thumbBmp, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction可以用于唯一标示一个请求
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        //req.scene 为0发送到聊天界面；为1发送到朋友圈；为2收藏；
        req.scene = shareType.equalsIgnoreCase("chat") ? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口发送数据到微信
        App.wxapi.sendReq(req);
        return null;
    }
    @Override
    protected void onPostExecute(String message) {
        if (message != null) {
            Utils.showSnackbar(mActivity, message);
        }
    }
    private String buildTransaction(String type) {
        // Appends the current millisecond count to the type, for example "webpage" followed by
        // those digits. With a null type, only the digits are used.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :type + System.currentTimeMillis();
    }

    public Bitmap GetLocalOrNetBitmap(String url){
        try {
            URL myFileUrl=new URL(url);
            BufferedInputStream isBm = new BufferedInputStream(
                    myFileUrl.openStream());
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(bo);
            try {
                copy(isBm, bos);
            } finally {
                // Closes the network stream even if copy throws. The IOException still reaches the
                // outer catch.
                isBm.close();
            }
            // Flushing pushes any bytes still held in the buffered stream into bo. Without it,
            // toByteArray could return a truncated image.
            bos.flush();
            byte[] array = bo.toByteArray();
            // decodeByteArray returns null for data it cannot decode. In that case a null bitmap
            // goes back to the caller, even though the dialog has already been dismissed on the
            // next line.
            Bitmap thumbBmp=BitmapFactory.decodeByteArray(array, 0, array.length);
            mProgressDialog.dismiss();
            return thumbBmp;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    private void copy(InputStream in, OutputStream out)
            throws IOException {
        // Reads in 1024-byte chunks and writes only the bytes actually read. It stops when read
        // returns -1 at the end of the stream.
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
}
