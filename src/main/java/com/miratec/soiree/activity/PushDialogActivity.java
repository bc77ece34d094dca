/*
 * Shows a push message's title and content, taken from intent extras, as a dialog-style screen
 * with its toolbar hidden. Cancel simply closes it. Enter is enabled only when a url extra is
 * present; it closes the screen and opens MainActivity with that url, using
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.miratec.soiree.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.soiree.StringUtils;
import com.miratec.xhqapp.R;

/**
 * 推送消息界面
 *
 */
public class PushDialogActivity extends BaseActivity implements View.OnClickListener {
    private Button cancelButton;
    private Button enterButton;
    private TextView titleText;
    private TextView descText;

    private String title;
    private String content;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_dialog);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar and then hidden, so only the dialog views
        // show.
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.GONE);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        url = getIntent().getStringExtra("url");
        initViews();
        initData();
    }

    private void initViews() {
        cancelButton = findViewById(R.id.btn_dialog_cancle);
        cancelButton.setOnClickListener(this);
        enterButton = findViewById(R.id.btn_dialog_enter);
        enterButton.setOnClickListener(this);

        // Without a link there is nothing to open
        if (StringUtils.isEmpty(this.url)) {
            enterButton.setEnabled(false);
            enterButton.setTextColor(Color.GRAY);
        }
        titleText = findViewById(R.id.text_dialog_title);
        // A missing or empty title or content leaves whatever text the layout defines.
        if (!StringUtils.isEmpty(title))
            titleText.setText(title);
        descText = findViewById(R.id.text_dialog_desc);
        if (!StringUtils.isEmpty(content))
            descText.setText(content);
    }

    private void initData() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_dialog_cancle:
                finish();
                break;
            case R.id.btn_dialog_enter:
                // The url is non-empty here, because the button is disabled otherwise.
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in
                // the task before it receives the url.
                finish();
                Intent intent = new Intent();
                intent.putExtra("url", this.url);
                intent.setClass(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
