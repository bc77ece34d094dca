package com.miratec.xhqapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.miratec.xhqapp.LogHelper;
import com.miratec.xhqapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the server's WeChat pay order (String extra "wxPayEntity", the JSON data of the "pay"
 * reply) to WeChat, and WeChat hands the result back here. It always ends with RESULT_OK and the
 * extras int "errCode" (0 paid, -1 error, -2 cancelled) and String "errStr".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The same app id PayPreviewActivity registers.
     */
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // WeChat delivers the payment result to this activity; such an intent ends in onResp.
        api.handleIntent(getIntent(), this);

        String wxPayEntityString = getIntent().getStringExtra("wxPayEntity");
        if (!TextUtils.isEmpty(wxPayEntityString)) {
            startPay(wxPayEntityString);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void startPay(String wxPayEntityString) {
        if (!api.isWXAppInstalled()) {
            finishWithResult(BaseResp.ErrCode.ERR_COMM, getString(R.string.tips_wx_not_installed));
            return;
        }
        PayReq req = new PayReq();
        try {
            // Keys as WeChat names the fields of an app pay order.
            JSONObject json = new JSONObject(wxPayEntityString);
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
        } catch (JSONException e) {
            LogHelper.logE("wx pay entity is not JSON: " + e.getMessage());
            finishWithResult(BaseResp.ErrCode.ERR_COMM, getString(R.string.tips_pay_failed));
            return;
        }
        api.registerApp(APP_ID);
        if (!api.sendReq(req)) {
            finishWithResult(BaseResp.ErrCode.ERR_COMM, getString(R.string.tips_wx_not_installed));
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.logI("WXPayEntryActivity onResp errCode:" + resp.errCode + ", errStr:" + resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String errStr = resp.errStr;
            if (resp.errCode == BaseResp.ErrCode.ERR_COMM && TextUtils.isEmpty(errStr)) {
                errStr = getString(R.string.tips_pay_failed);
            }
            finishWithResult(resp.errCode, errStr);
        }
    }

    private void finishWithResult(int errCode, String errStr) {
        Intent data = new Intent();
        data.putExtra("errCode", errCode);
        data.putExtra("errStr", errStr);
        setResult(RESULT_OK, data);
        finish();
    }
}
