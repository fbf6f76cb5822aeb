package com.cyremex.mayixuanmei.utils;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.InputStream;
import java.net.URL;

/**
 * Builds and sends a mini-program share card for one commodity off the main thread. The Bitmap
 * params are never read and the result is null, or the failure message that is then shown as a
 * toast; the caller's progress dialog is dismissed on both the success and the failure
 * path.
 */
public class AppletShareUtils extends AsyncTask<Bitmap, Void, String> {
    CommodityBasic commodityBasic;
    ProgressDialog mProgressDialog;
    String invitationCode;
    public AppletShareUtils(CommodityBasic commodityBasic, String invitationCode, ProgressDialog mProgressDialog) {
        this.commodityBasic = commodityBasic;
        this.mProgressDialog = mProgressDialog;
        this.invitationCode = invitationCode;
    }

    @Override
    protected String doInBackground(Bitmap... params) {

        // Any failure (URL, download, decode, SDK call) lands in the catch, which closes the
        // dialog and returns the message; nothing is sent.
        try {
            //初始化一个WXMiniProgramObject，填充小程序原始id和跳转小程序页面路径：
            WXMiniProgramObject miniProgramObject=new WXMiniProgramObject();
            //兼容低版本的网页链接：
            miniProgramObject.webpageUrl=Config.appletShareURL+"id="+commodityBasic.getId()+"&sharetag=1&invitationcode="+invitationCode;
            //小程序原始id
            miniProgramObject.userName=Config.weixinAppletID;
            //跳转小程序path
            miniProgramObject.path=Config.appletShareURL+"id="+commodityBasic.getId()+"&sharetag=1&invitationcode="+invitationCode;
            WXMediaMessage msg=new WXMediaMessage(miniProgramObject);
            msg.title="【蚂蚁选美】闺蜜推荐De好衣服为你推荐："+commodityBasic.getCommodityName();
            msg.description="【蚂蚁选美】闺蜜推荐De好衣服为你推荐："+commodityBasic.getCommodityName();
            // decodeStream returns null for data it cannot decode; the following getWidth() then
            // throws and the share ends in the catch.
            InputStream in = new URL(commodityBasic.getImageURL()).openStream();
            Bitmap thumb= BitmapFactory.decodeStream(in);
            in.close();
            Bitmap bmp=Bitmap.createScaledBitmap(thumb, thumb.getWidth(), thumb.getHeight(), true);
            msg.thumbData=Utils.bmpToByteArray(bmp,120000);//注意这里，你传入的data数据不能大于128k,并且要byte类型，否则小程序无法显示
            // thumb is recycled only after thumbData has been encoded, because bmp is derived from
            // it.
            thumb.recycle();
            //构建Req对象
            SendMessageToWX.Req req=new SendMessageToWX.Req();
            // This fixed value is the same for every share from this class.
            req.transaction="webpage";//transaction字段用与唯一标示一个请求
            req.message=msg;//上面的msg
            req.scene= SendMessageToWX.Req.WXSceneSession;
            App.wxapi.sendReq(req);//wxapi是IWXAPI接口的对象，用于发送消息给微信。

            mProgressDialog.dismiss();
        } catch (Exception e) {
            mProgressDialog.dismiss();
            return "分享图片获取失败！";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String message) {
        if (message != null) {
            CommonUtil.showToast(App.getContext(), message);
        }
    }
}
