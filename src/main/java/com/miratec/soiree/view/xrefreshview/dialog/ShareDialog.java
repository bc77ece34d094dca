/*
 * Dialog that shares one link through the buttons of layoutRes and reports each outcome through
 * done. The constructor stores the share fields with their fallbacks, inflates the layout, sets a
 * click listener on each button and hides the copy button. setCopyEnabled, setClipData and
 * setShareListener affect only clicks made after they are called. Every share button ends in done,
 * which dismisses the dialog and then sends the listener a JSON object naming the channel and the
 * result. Cancel only dismisses.
 */
package com.miratec.soiree.view.xrefreshview.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.miratec.soiree.StringUtils;
import com.miratec.soiree.activity.IMShareActivity;
import com.miratec.soiree.activity.LoginChooserActivity;
import com.miratec.xhqapp.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Share sheet for a link: WeChat friends, WeChat moments (the poster image base64Img when given,
 * else the link under the "circle" text), a chat contact, and, when enabled, copying the clip text.
 * Absent fields are "". The listener hears {"channel": ..., "result": true|false} as JavaScript.
 */
public class ShareDialog extends Dialog {

    public interface ShareListener {
        /** message is a JavaScript expression (a JSON object). */
        void onShareResult(String message);
    }

    private final String title;
    private final String desc;
    private final String imgUrl;
    private final String link;
    private final String circle;
    private final String imageTitle;
    private final String base64Img;
    private String clipData;
    private ShareListener shareListener;

    public ShareDialog(Context context, int layoutRes, String title, String desc, String imgUrl, String link,
                       String circle, String imageTitle, String imageData, String base64Img) {
        super(context, R.style.custom_dialog);
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.link = link;
        // Moments use circle as the page title, so an empty circle falls back to the title.
        this.circle = StringUtils.isEmpty(circle) ? title : circle;
        this.imageTitle = imageTitle;
        // base64Img is used when non-empty; otherwise imageData serves as the base64 poster.
        this.base64Img = StringUtils.isEmpty(base64Img) ? imageData : base64Img;
        setContentView(layoutRes);
        // After setContentView the window is stretched to full width, with its height following
        // the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        click(R.id.share_weixin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeixin(SendMessageToWX.Req.WXSceneSession, "weixin");
            }
        });
        click(R.id.share_moments, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeixin(SendMessageToWX.Req.WXSceneTimeline, "moments");
            }
        });
        click(R.id.share_chat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), IMShareActivity.class);
                // The chat screen gets desc as its message, or the title when desc is empty.
                intent.putExtra("message", StringUtils.isEmpty(ShareDialog.this.desc) ? ShareDialog.this.title : ShareDialog.this.desc);
                intent.putExtra("title", ShareDialog.this.title);
                intent.putExtra("image", imgUrl);
                intent.putExtra("link", ShareDialog.this.link);
                getContext().startActivity(intent);
                // The chat share is reported as a success as soon as the screen is started.
                done("chat", true);
            }
        });
        click(R.id.share_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(ShareDialog.this.title,
                        StringUtils.isEmpty(clipData) ? ShareDialog.this.link : clipData));
                StringUtils.showToast(getContext(), R.string.info_copied);
                done("copy", true);
            }
        });
        click(R.id.share_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without calling done, so the listener hears nothing.
                dismiss();
            }
        });
        // The copy button starts hidden until setCopyEnabled(true) is called.
        setCopyEnabled(false);
    }

    private void click(int id, View.OnClickListener listener) {
        // Each id passed here must exist in layoutRes, since the listener is set on the found view
        // without a check.
        findViewById(id).setOnClickListener(listener);
    }

    public void setCopyEnabled(boolean enabled) {
        findViewById(R.id.share_copy).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The text copied; the link when empty. */
    public void setClipData(String clipData) {
        this.clipData = clipData;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    private void shareToWeixin(int scene, String channel) {
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), LoginChooserActivity.WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            StringUtils.showToast(getContext(), R.string.weixin_not_installed);
            // Without the app installed, the share is reported as failed and no request is built.
            done(channel, false);
            return;
        }
        api.registerApp(LoginChooserActivity.WX_APP_ID);
        WXMediaMessage message;
        // Only moments with a poster send an image; friends always get the web page, and moments
        // without a poster get it titled with circle.
        if (scene == SendMessageToWX.Req.WXSceneTimeline && !StringUtils.isEmpty(base64Img)) {
            byte[] image = Base64.decode(base64Img, Base64.DEFAULT);
            // The poster is decoded from base64 into bytes and then into a bitmap for the image
            // message, which is titled imageTitle.
            message = new WXMediaMessage(new WXImageObject(BitmapFactory.decodeByteArray(image, 0, image.length)));
            message.title = imageTitle;
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = link;
            message = new WXMediaMessage(page);
            message.title = scene == SendMessageToWX.Req.WXSceneTimeline ? circle : title;
            message.description = desc;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction id tags this request.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The reported result is whatever sendReq returns.
        done(channel, api.sendReq(req));
    }

    private void done(String channel, boolean result) {
        // The dialog is dismissed before the listener runs.
        dismiss();
        if (shareListener != null) {
            try {
                shareListener.onShareResult(new JSONObject().put("channel", channel).put("result", result).toString());
            } catch (org.json.JSONException e) {
                // A JSONException from put is rethrown unchecked instead of being reported.
                throw new IllegalStateException(e);
            }
        }
    }
}
