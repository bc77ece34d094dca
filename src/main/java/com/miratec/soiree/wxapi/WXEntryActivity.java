/*
 * Receives callbacks from the WeChat SDK after login, account binding or sharing, and routes each
 * result back into the app. onCreate and onNewIntent hand the launching intent to the IWXAPI,
 * which calls onReq or onResp on this activity. onResp sorts the response by error code and
 * transaction string, then mostly posts a message to the inner Handler. The Handler's what value
 * (3 login, 4 bind, 5 failure, any other value share) picks which activity to start with the auth
 * code or share flag. The activity shows only an empty layout and finishes itself after each
 * response.
 */
package com.miratec.soiree.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.miratec.soiree.activity.BindWeixinActivity;
import com.miratec.soiree.activity.LoginChooserActivity;
import com.miratec.xhqapp.LoginActivity;
import com.miratec.xhqapp.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
   // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;
	/**
	 * Holds the last auth code taken from a SendAuth response; onResp writes it and passes it on
	 * as the message payload.
	 */
	private String code;


	/**
	 * A Handler built without a Looper binds to the creating thread's looper, here the main
	 * thread, so its messages run after onResp returns and after finish() has already been
	 * requested.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			// Single-top lets an instance already at the top of the stack receive onNewIntent
			// instead of being recreated; the login and share branches add reorder-to-front so an
			// instance lower in the stack is brought forward.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			switch (msg.what) {

			case 3:
				intent.putExtra("transaction", "login");
				intent.setClass(WXEntryActivity.this,LoginChooserActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				String loginCode = (String) msg.obj;
				intent.putExtra("isFromWx", true);
				intent.putExtra("code", loginCode);
				startActivity(intent);
				finish();

				break;
			case 4:
				intent.putExtra("transaction", "bind");
				intent.setClass(WXEntryActivity.this, BindWeixinActivity.class);
				String bindCode = (String) msg.obj;
				intent.putExtra("isFromWx", true);
				intent.putExtra("code", bindCode);
				startActivity(intent);
				finish();
				break;

			case 5:
				// 失败返回或取消了
				String from = (String) msg.obj;
				// A null transaction gives no screen to return to, so nothing is started.
				if (from == null) {
					break;
				}
				switch (from) {
				case "login":
					// A failed login starts nothing; only a failed bind goes back to the bind
					// screen, and it carries no code.
					break;
				case "bind":
					intent.setClass(WXEntryActivity.this, BindWeixinActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("isFromWx", true);
					intent.putExtra("transaction", "bind");
					startActivity(intent);
					break;
				}
				break;

			default://分享
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("share_succ", true);//用来判断是否分享成功
				// msg.obj is the class name taken after '|' in the share transaction, appended to
				// the package name: for transaction "share|MainActivity" in package p, the target
				// is p.MainActivity.
				intent.setClassName(getPackageName(), getPackageName()+"." + msg.obj);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_layout);

		// handleIntent passes any SDK payload in the launching intent to onReq or onResp before
		// registerApp is called.
		wxApi = WXAPIFactory.createWXAPI(this, LoginChooserActivity.WX_APP_ID, false);
		wxApi.handleIntent(getIntent(), this);
		wxApi.registerApp(LoginChooserActivity.WX_APP_ID);
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// setIntent keeps getIntent() current; handleIntent is needed here because onCreate does
		// not run again for a reused instance.
		setIntent(intent);
		wxApi.handleIntent(intent, this);//必须调用此句话
	}

	@Override
	public void onReq(BaseReq req) {
		// Both request types go to methods with empty bodies, so requests coming from WeChat have
		// no effect.
		switch (req.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				handleGetMessage();
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				handleShowMessage((ShowMessageFromWX.Req) req);
				break;
			default:
				break;
		}
	}
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// The 'login' and 'bind' strings must match the transaction set by the requesting
			// screen; calling equals on the literal also handles a null transaction.
			if("login".equals(resp.transaction)){
				// 拿到了微信返回的授权码code，交给登录页处理
				try {
					// The cast throws for a response that is not a SendAuth.Resp; the catch logs
					// it, no message is posted, and the activity still finishes.
					SendAuth.Resp res = (SendAuth.Resp)resp;
					code = res.code;
					Log.d("onResp", "mCode received");
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = code;
					handler.sendMessage(msg);
					Log.d("WXEntryActivity", "onResp code received");
				}catch(Exception e){
					Log.d("onResp","微信内部错误");
					e.printStackTrace();
				}
				// The queued message still runs after finish() and starts the login chooser with
				// the code.
				finish();
			}else if("bind".equals(resp.transaction)){
				// 拿到了微信返回的授权码code，交给绑定页处理
				try {
					SendAuth.Resp res = (SendAuth.Resp)resp;
					code = res.code;
					Log.d("onResp", "mCode received");
					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.obj = code;
					handler.sendMessage(msg);
					Log.d("WXEntryActivity", "onResp code received");
				}catch(Exception e){
					Log.d("onResp","微信内部错误");
					e.printStackTrace();
				}
				finish();
			} else if (resp instanceof SendAuth.Resp && resp.transaction == null) {
				// 商城登录页的授权（不带transaction）：把code交给已打开的商城登录页
				startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.EXTRA_WX_CODE, ((SendAuth.Resp) resp).code)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				// Auth responses with no transaction skip the Handler and go straight to
				// LoginActivity with the code as an extra.
				finish();
			} else {
				Toast toast = Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

				// 分享成功后跳转到原分享界面
				if (resp.transaction != null) {
					// Only the text after the first '|' is used as the activity name; a null
					// transaction or one without '|' shows the toast but starts nothing. Any OK
					// response not matched above reaches this branch.
					int index = resp.transaction.indexOf('|');
					if (index != -1) {
						String activityName = resp.transaction.substring(index + 1);
						Message msg = handler.obtainMessage();
						// 153 matches none of the named cases, so it reaches the Handler's default
						// share branch, as any value other than 3, 4 or 5 would.
						msg.what = 153;
						msg.obj = activityName;
						handler.sendMessage(msg);
					}
				}
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// Cancel, denial and all other error codes post what=5 with the transaction, so a
			// failed bind can return to the bind screen.
			sendTransaction(resp.transaction);
			Toast cancelledToast = Toast.makeText(this, "发送被取消", Toast.LENGTH_SHORT);
			if (!(cancelledToast instanceof Toast)) {
				cancelledToast.show();
			} else {
				VdsAgent.showToast(cancelledToast);
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			sendTransaction(resp.transaction);
			Toast deniedToast = Toast.makeText(this, "发送被拒绝", Toast.LENGTH_SHORT);
			if (!(deniedToast instanceof Toast)) {
				deniedToast.show();
			} else {
				VdsAgent.showToast(deniedToast);
			}
			finish();
			break;
		default:
			// Error codes not listed above are handled like a cancel, with a different toast.
			sendTransaction(resp.transaction);
			Toast errorToast = Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT);
			if (!(errorToast instanceof Toast)) {
				errorToast.show();
			} else {
				VdsAgent.showToast(errorToast);
			}
			finish();
			break;
		}
	}


	private void handleGetMessage() {
	}
	private void handleShowMessage(ShowMessageFromWX.Req req) {
	}

	private void sendTransaction(String transaction){
		// A null transaction is posted unchanged, and the Handler ignores it.
		Message msg = handler.obtainMessage();
		msg.what = 5;
		msg.obj = transaction;
		handler.sendMessage(msg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports this activity's start to XGPushManager; the matching stop call is in onStop.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}


}
