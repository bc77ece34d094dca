package com.miratec.soiree.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.miratec.soiree.StringUtils;
import com.miratec.xhqapp.R;

/**
 * Base of the soiree screens: toasts and messages, a progress dialog, the toolbar, and the load
 * error view ("error_view" in the layout, shown by showLoadResult(false); a tap calls onRetry()).
 */
public class BaseActivity extends AppCompatActivity {
    /** When true the toolbar's home button goes back. */
    protected boolean backEnabled = true;
    protected View errorView;
    private LoadingDialog progressDialog;

    /** The progress dialog of these screens: a square with a spinner and a message. */
    public static class LoadingDialog extends ProgressDialog {
        public LoadingDialog(Context context, int theme) {
            super(context, theme);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        errorView = findViewById(R.id.error_view);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        }
    }

    /** Called by a tap on the error view. */
    protected void onRetry() {
    }

    /** Shows the error view after a failed load and hides it after a good one. */
    protected void showLoadResult(boolean success) {
        if (errorView != null) {
            errorView.setVisibility(success ? View.GONE : View.VISIBLE);
        }
    }

    /** Not cancelable, a third of the screen width square; never shown over a finishing screen. */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, R.style.CommProgressDialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            lp.width = lp.height = StringUtils.getScreenWidth(this) / 3;
        }
        progressDialog.setMessage(message);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(int msgId) {
        StringUtils.showToast(this, msgId);
    }

    public void showToast(String msg) {
        StringUtils.showToast(this, msg);
    }

    /** Shows a text from the server. */
    public void showMessage(String msg) {
        StringUtils.showToast(this, msg);
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Call before setContentView: the screen draws under a translucent status bar. */
    protected void initWindow() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && backEnabled) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
