/*
 * Builds an account screen in code: a vertical, centered column of three buttons. The login
 * button's label and action depend on AccountManager's login state, while the other two open pages
 * in WebActivity. The login button logs out or starts LoginChooserActivity, and refreshLoginButton
 * sets its label from the same state. Payment results that arrive through onActivityResult with
 * the Pingpp request code are turned into a message and shown in a dialog by showPayResult.
 */
package com.miratec.soiree.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pingplusplus.android.Pingpp;
import com.miratec.soiree.account.Account;
import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.activity.LoginChooserActivity;
import com.miratec.soiree.activity.WebActivity;

@Instrumented
public class AccountFragment extends Fragment {

    /**
     * Created in onCreateView, so refreshLoginButton and the login click both need onCreateView to
     * have run first.
     */
    private AccountManager accountManager;
    private Button loginButton;
    /**
     * Holds the last account read; refreshLoginButton and the login click both read it again
     * before use.
     */
    private Account account;

    public void refreshLoginButton() {
        // The label reflects the login state at call time only; after a logout or a return from
        // login it changes only when this method is called again.
        account = accountManager.getAccount();
        if (account.isLogin()) {
            loginButton.setText("您已登录");
        } else {
            loginButton.setText("点我登录");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.parseColor("#ff9900"));


        loginButton = new Button(getContext());
        // Must exist before refreshLoginButton is called at the end of this method.
        accountManager = new AccountManager(getContext());
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                account = accountManager.getAccount();
                // A tap while logged in logs out; any other tap opens the login chooser.
                if (account.isLogin()) {
                    accountManager.logout();
                } else {
                    startActivity(new Intent(getActivity(), LoginChooserActivity.class));
                }
            }
        });

        view.addView(loginButton, buttonLp);


        Button orderButton = new Button(getContext());
        orderButton.setText("我的订单");
        LinearLayout.LayoutParams orderButtonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The order list page is opened with status 0 filled into its query string and
                // passed under the url extra.
                intent.putExtra("url", String.format("https://www.app.example/action/pay/order_list.html?status=%s", "0"));
                startActivity(intent);
            }
        });

        view.addView(orderButton, orderButtonLp);

        Button refundButton = new Button(getContext());
        refundButton.setText("申请退款");
        LinearLayout.LayoutParams refundLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        refundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The refund page is opened with a fixed id in its query string.
                intent.putExtra("url", "https://www.app.example/action/pay/refund.html?id=21891");
                startActivity(intent);
            }
        });
        view.addView(refundButton, refundLp);

        // Sets the initial label once both the button and accountManager exist.
        refreshLoginButton();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the payment request is handled; other request codes or a
        // non-OK result code show nothing.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                showPayResult(result, errorMsg, extraMsg);
            }
        }

    }

    /**
     * Joins the result with the error and extra messages, each on its own line and each skipped
     * when null or empty; for example, result fail, error timeout and extra null give fail, then
     * timeout on the next line.
     */
    public void showPayResult(String payResult, String errorMsg, String extraMsg) {
        String msg = payResult;
        if (errorMsg != null && errorMsg.length() != 0) {
            msg += "\n" + errorMsg;
        }
        if (extraMsg != null && extraMsg.length() != 0) {
            msg += "\n" + extraMsg;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        AlertDialog dlg = builder.create();
        // builder.create returns an AlertDialog, so the else branch runs and the dialog is shown
        // through VdsAgent.showDialog.
        if (!(dlg instanceof AlertDialog)) {
            dlg.show();
        } else {
            VdsAgent.showDialog(dlg);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // These lifecycle overrides call super first and then notify VdsAgent.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
