/*
 * Receives WeChat Pay results through the shared App.wxapi handler and passes them on as
 * in-package broadcasts. onCreate and onNewIntent both hand their intent to handleIntent, which
 * calls onResp. Only pay-command responses are acted on: success sends WXPAYSUCCESS, a general
 * error sends WXPAYFAILED, and a cancel shows a message.
 */
package com.cyremex.mayixuanmei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        App.wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a running instance receives a new result.
        setIntent(intent);
        App.wxapi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other command types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Intent intent = new Intent();
                    intent.setAction("WXPAYSUCCESS");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    Intent failedIntent = new Intent();
                    failedIntent.setAction("WXPAYFAILED");
                    failedIntent.setPackage(getPackageName());
                    sendBroadcast(failedIntent);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Utils.showSnackbar(WXPayEntryActivity.this, "已取消微信支付");
                    finish();
                    break;
                // Other codes finish without a broadcast, so receivers hear of neither success nor
                // failure.
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }
}
