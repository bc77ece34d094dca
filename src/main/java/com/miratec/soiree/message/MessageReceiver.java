/*
 * Receives callbacks from the push SDK and acts on two of them; the rest are left empty. When
 * registration succeeds, it saves the device token through DeviceInfo and then uploads it on a
 * background thread with RegisterTokenTask. When a text message arrives, it first sends an app
 * broadcast, then uses showNotification to either post a system notification or open a dialog
 * activity, depending on the custom JSON. Finally it logs an optional "key" value from that JSON.
 */
package com.miratec.soiree.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.miratec.soiree.activity.MainActivity;
import com.miratec.soiree.activity.PushDialogActivity;
import com.miratec.soiree.util.DeviceInfo;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.xhqapp.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Created again on every registration callback, and still null until onRegisterResult has run
     * with non-null arguments.
     */
    private DeviceInfo pushPrefs;

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // A null context or result skips both saving the token and uploading it.
        if(context == null || message == null){
            return;
        }
        pushPrefs = new DeviceInfo(context);
        if(errorCode == XGPushBaseReceiver.SUCCESS){
            String token = message.getToken();
            Log.d("messagereceiver", "得到的token:" + token);
            // The token is stored before the upload starts, and the upload's response is never
            // checked.
            pushPrefs.saveToken(token);

           // The thread-pool executor lets this task run alongside other AsyncTasks instead of
           // waiting in the default serial queue. No params are passed because the token goes in
           // through the constructor.
           new RegisterTokenTask(context, token).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // The broadcast goes out before any parsing, so listeners hear about every text message,
        // even one whose custom content is malformed.
        context.sendBroadcast(new Intent("com.miratec.soiree.message_received"));

        // 获取消息内容
        String title = xgPushTextMessage.getTitle();
        String content = xgPushTextMessage.getContent();
        String customContent = xgPushTextMessage.getCustomContent();

        // The notification id is the current time in seconds, for example 12345678 ms becomes
        // 12345. Two messages in the same second share an id, so the second replaces the first.
        showNotification(context,
                title,content,customContent,(int)(System.currentTimeMillis()/1000));

        // app自己定义的处理
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d("AppPushReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * openType stays 1 only when the custom JSON is empty or fails to parse. If the JSON parses
     * but has no "open_type", optInt gives 0. A missing "url" gives an empty string rather than
     * null.
     */
    private void showNotification(Context context,String title, String text, String customContentJsonStr, int notiId) {
        String url = null;
        int openType = 1;
        if (!com.miratec.soiree.StringUtils.isEmpty(customContentJsonStr)) {
            try {
                JSONObject customContent = new JSONObject(customContentJsonStr);
                url = customContent.optString("url");
                openType = customContent.optInt("open_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any value other than 2, such as 0 or 3, falls through to the notification branch along
        // with 1.
        switch (openType) {
            case 1:
            default: {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent i = new Intent();
                i.putExtra("url", url);
                i.setClass(context, com.miratec.soiree.activity.MainActivity.class);
                // If MainActivity is already in the task, the activities above it are cleared
                // instead of a new copy being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Using notiId as the request code keeps each notification's PendingIntent
                // separate, so FLAG_UPDATE_CURRENT does not overwrite another notification's url
                // extra.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, i, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle(title).setContentText(text)
                        .setContentIntent(pendingIntent)
                        .setTicker(context.getString(R.string.app_name) + "消息")
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.push_icon);
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                builder.setLargeIcon(largeIcon);
                Notification notification = builder.build();
                // Plain assignment replaces the builder's flags with auto-cancel alone, so tapping
                // the notification removes it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notiId, notification);
                break;
            }
            case 2: {
                Intent intent = new Intent(context, PushDialogActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("content", text);
                // NEW_TASK is needed because the activity is started from a receiver's context,
                // not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Posts the saved token as the form field "token". The response string is returned but nothing
     * reads it, since there is no onPostExecute.
     */
    class RegisterTokenTask extends AsyncTask<String, Void, String> {

        private Context context;
        private String token;
        public RegisterTokenTask(Context context,String token){
            super();
            this.context = context;
            this.token = token;
        }
        @Override
        protected String doInBackground(String... params) {
            return requestRegistration(params);
        }

        /**
         * The varargs params are ignored, and the only entry comes from the token field.
         */
        protected String requestRegistration(String... params) {
            Map<String,String> parameters = new LinkedHashMap<>();
            parameters.put("token",token);
            return HttpHelper.post(context,"https://www.eventapp.example/device/androidRegister.do",parameters);
        }
    }
}
