/*
 * Runs as an AsyncTask. doInBackground downloads and decodes the image, builds a WXMediaMessage
 * with the image and a thumbnail from Utils.bmpToByteArray, and sends it. It returns null on
 * success, or an error text when any exception is thrown. onPostExecute then shows a non-null text
 * as a snackbar.
 */
package com.cyremex.mayixuanmei.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cyremex.mayixuanmei.App;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.InputStream;
import java.net.URL;

/**
 * Background task that downloads the image at address and sends it to the timeline scene through
 * App.wxapi. Any Bitmap arguments passed to execute() are ignored. A failure is shown on the
 * activity.
 */
public class ShareUtils extends AsyncTask<Bitmap, Void, String> {
    Activity mActivity;
    String address;
    ProgressDialog mProgressDialog;

    public ShareUtils(Activity activity, String address, ProgressDialog progressDialog) {
        mActivity = activity;
        this.address = address;
        mProgressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        try {
            InputStream in = new URL(address).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            WXImageObject imageObj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage(imageObj);
            // The bitmap is recycled only after both the image object and the thumbnail have been
            // built from it.
            msg.thumbData = Utils.bmpToByteArray(bitmap, 30000);
            bitmap.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "img";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            App.wxapi.sendReq(req);
            // The dialog is dismissed on both the success and the exception path, so callers leave
            // closing it to this task.
            mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            mProgressDialog.dismiss();
            return "分享图片获取失败！";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String message) {
        if (message != null) {
            Utils.showSnackbar(mActivity, message);
        }
    }
}
