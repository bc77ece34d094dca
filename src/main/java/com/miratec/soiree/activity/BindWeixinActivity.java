/*
 * Asks the user to link a WeChat account, sends a WeChat authorization request, and then binds the
 * returned code to the signed-in account on the server. The flow starts when onCreate shows a tip
 * dialog whose only button sends the auth request. The reply arrives as a new intent in
 * onNewIntent, which runs a background task that posts the code with the caller's token. A plain
 * success updates and saves the stored account, broadcasts a login and finishes with RESULT_OK. A
 * conflict opens a dialog that may hand off to ChooseAccountActivity, whose result code is passed
 * back to this activity's caller.
 */
package com.miratec.soiree.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.miratec.soiree.StringUtils;
import com.miratec.soiree.account.Account;
import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.xhqapp.R;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class BindWeixinActivity extends Activity {
	private static final String TAG = BindWeixinActivity.class.getName();
	/**
	 * wxCode is written in onNewIntent and read by the background request; token and account come
	 * from the launching intent, and account is a JSON string whose "data" object saveAccount
	 * merges in.
	 */
	private IWXAPI wxApi;
	private String wxCode;
	private String token;
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);

		token = getIntent().getStringExtra("token");
		account = getIntent().getStringExtra("account");
		// Set before any work so that every finish that is not a successful bind or a forwarded
		// child result reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		wxApi = WXAPIFactory.createWXAPI(this, LoginChooserActivity.WX_APP_ID, true);
		wxApi.registerApp(LoginChooserActivity.WX_APP_ID);

		showBindTipDialog();
	}

	/**
	 * Back presses are swallowed, so the screen can only end through the dialogs or the bind
	 * result.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Both dialogs are non-cancelable and placed 100 dp below the top of the screen; for example,
	 * a density of 3.0 gives an offset of 300 px.
	 */
	private void showBindTipDialog() {
		final Dialog dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scale = dm.density;
		params.y = (int) (100 * scale);
		window.setAttributes(params);

		TextView title = dialog.findViewById(R.id.text_dialog_title);
		title.setText("提示");

		TextView tip = dialog.findViewById(R.id.text_dialog_content);
		tip.setText("由于分享夜光派可获得的额外奖励支持微信提现，为了保障您的相关利益，建议您立即绑定微信账号。");
		VdsAgent.showDialog(dialog);
		// The cancel button and its divider are hidden, so opening WeChat is the only action.
		dialog.findViewById(R.id.btn_dialog_cancel).setVisibility(View.GONE);
		dialog.findViewById(R.id.v_line).setVisibility(View.GONE);

		TextView tv = dialog.findViewById(R.id.btn_dialog_ok);
		tv.setText("打开微信");
		dialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// If WeChat is not installed, a toast is shown and the dialog stays open so the
				// user can retry.
				if (!wxApi.isWXAppInstalled()) {
					StringUtils.showToast(BindWeixinActivity.this, R.string.weixin_not_installed);
					return;
				}
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "none";
				req.transaction = "bind";
				wxApi.sendReq(req);
				// After the dialog is dismissed, the activity stays on its empty layout until
				// onNewIntent delivers the reply.
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the WeChat reply and not
		// the original launch extras.
		setIntent(intent);

		// Intents without isFromWx set to true are ignored, and a missing or empty code finishes
		// with the default RESULT_CANCELED.
		boolean fromWx = intent.getBooleanExtra("isFromWx", false);
		if (fromWx) {
			wxCode = intent.getStringExtra("code");
			Log.d(TAG, "code=" + wxCode);
			if (!StringUtils.isEmpty(wxCode)) {
				bindWeixinAccount();
			} else {
				finish();
			}
		}
	}

	/**
	 * Created lazily on first use and reused after that; only setMessage changes between calls.
	 */
	private BaseActivity.LoadingDialog progressDialog;

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new BaseActivity.LoadingDialog(this, R.style.CommProgressDialog);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminate(true);
			WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
			// Sized as a square one third of the screen width; for example, a 1080 px wide screen
			// gives 360 × 360.
			int widthAndHeight = StringUtils.getScreenWidth(this) / 3;
			lp.height = widthAndHeight;
			lp.width = widthAndHeight;
		}
		progressDialog.setMessage(message);
		boolean showFlag = false;
		// The dialog is shown only while its owner activity, or this activity if there is no
		// owner, is not finishing.
		if (progressDialog.getOwnerActivity() != null) {
			showFlag = !progressDialog.getOwnerActivity().isFinishing();
		} else {
			showFlag = !isFinishing();
		}
		if (showFlag) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		// Safe to call before showProgressDialog, because a null dialog is skipped.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground posts the code, and
	 * onPostExecute passes the response body to handleBindResult.
	 */
	private void bindWeixinAccount() {
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.retrieving_account_information));
			}

			@Override
			protected void onPostExecute(String result) {
				handleBindResult(result);
			}

			protected String requestBind(String... params) {
				// The form has a single key, code, which holds the wxCode received from WeChat.
				Map<String, String> form = new TreeMap<String, String>();
				form.put("code", wxCode);
				return HttpHelper.postWithToken(BindWeixinActivity.this,
						"https://www.nightparty.example/weixin/sso/bind.do", form, token);
			}

			@Override
			protected String doInBackground(String... params) {
				return requestBind(params);
			}

			// An empty result means a network error, and a missing "state" or bad JSON is a parse
			// error. A state other than "ok" shows the server's "reason". A "to_bind_userId" opens
			// the conflict dialog and keeps the activity open; any other "ok", with or without
			// "data", is a bind. Every error path finishes with RESULT_CANCELED.
			protected void handleBindResult(String result) {
				super.onPostExecute(result);
				hideProgressDialog();
				if (!StringUtils.isEmpty(result)) {
					try {
						JSONObject jobj = new JSONObject(result);
						String state = jobj.getString("state");
						if (state.equals("ok")) {
							// optJSONObject gives null when "data" is absent, and the update below
							// then receives that null.
							JSONObject data = jobj.optJSONObject("data");
							if (data != null) {
								String toBindUserId = data.optString("to_bind_userId");
								if (!StringUtils.isEmpty(toBindUserId)) {
									showAccountConflictDialog(toBindUserId);
									return;
								}
							}

							// Order of writes: the bind data goes into the stored account and is
							// saved, the launching intent's account data is merged on top and
							// saved again, and then the user id is stored separately.
							AccountManager manager = new AccountManager(BindWeixinActivity.this);
							Account userAccount = manager.getAccount();
							userAccount.update(data);
							setResult(RESULT_OK);
							userAccount.save(BindWeixinActivity.this);
							saveAccount(userAccount);
							AccountManager.saveUserId(getApplicationContext(), userAccount.getUserId());

							// Broadcast so that other components watching for a login can refresh.
							sendBroadcast(new Intent("com.miratec.soiree.user_logined"));
							StringUtils.showToast(BindWeixinActivity.this, R.string.bind_succ);
							finish();
						} else { // error
							String reason = jobj.optString("reason");
							StringUtils.showToast(BindWeixinActivity.this, reason);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						StringUtils.showToast(BindWeixinActivity.this, R.string.error_parse_failed);
						finish();
					}
				} else { // result is empty
					StringUtils.showToast(BindWeixinActivity.this, R.string.error_network_failed);
					finish();
				}
			}
		};
		// The params are empty because requestBind ignores them and reads the wxCode and token
		// fields instead.
		task.execute(new String[0]);
	}

	/**
	 * Cancel finishes with the default RESULT_CANCELED. The other button opens
	 * ChooseAccountActivity with the conflicting user id, the token and the account JSON, using
	 * request code 66.
	 */
	private void showAccountConflictDialog(final String userId) {
		final Dialog dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scale = dm.density;
		params.y = (int) (100 * scale);
		window.setAttributes(params);

		TextView title = dialog.findViewById(R.id.text_dialog_title);
		title.setText("提示");

		TextView tip = dialog.findViewById(R.id.text_dialog_content);
		tip.setText("该微信已注册过夜光派账号，您可更换其他微信号进行绑定，若想以此微信号继续绑定，需要选择以一个账号数据为主，其他账号数据信息将被舍弃。");
		VdsAgent.showDialog(dialog);

		TextView tv = dialog.findViewById(R.id.btn_dialog_cancel);
		tv.setText("取消");
		tv.setTextColor(getResources().getColor(R.color.textColor));
		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				BindWeixinActivity.this.finish();
			}
		});

		tv = dialog.findViewById(R.id.btn_dialog_ok);
		tv.setTextColor(getResources().getColor(R.color.textColor));
		tv.setText("选择账号");
		dialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent i = new Intent(BindWeixinActivity.this, ChooseAccountActivity.class);
				i.putExtra("userID", userId);
				i.putExtra("token", token);
				i.putExtra("account", account);
				startActivityForResult(i, 66);
			}
		});
	}

	// Merges the "data" of the account passed in the intent into the given account and saves the result
	private void saveAccount(Account account) {
		try {
			// This is the field, not the parameter. A null or malformed string, or one without
			// "data", throws and is only logged, so the account keeps what was saved before.
			JSONObject originalAccount = new JSONObject(this.account);
			originalAccount = originalAccount.getJSONObject("data");
			account.update(originalAccount).save(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the child's result code whatever the request code was; for example, RESULT_OK
		// from the chooser becomes this activity's result, and then the activity closes.
		setResult(resultCode);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Push-service activity tracking is paired here with onActivityStoped in onStop.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}
}
