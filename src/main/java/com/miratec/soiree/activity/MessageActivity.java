/*
 * Shows the user's message list. Messages already stored by the badge manager appear first, then a
 * background request asks the server for messages newer than the manager's last timestamp and
 * merges them in. The messages field is shared by the activity, the adapter and the fetch task,
 * and it is only ever refilled from the manager's full list, never straight from a response. A
 * broadcast receiver starts the same fetch whenever the new-message action arrives. Tapping a row
 * marks it read, saves the list through the manager and opens its link. Resuming the screen clears
 * the badge.
 */
package com.miratec.soiree.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.soiree.CallbackDispatcher;
import com.miratec.soiree.StringUtils;
import com.miratec.soiree.message.Message;
import com.miratec.soiree.message.MessageBadgeManager;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.xhqapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息界面
 */

public class MessageActivity extends BaseActivity {

    /**
     * Backing list for the adapter. Every reload clears it and copies the manager's complete list,
     * so adapter positions always index into this list.
     */
    private List<Message> messages = new ArrayList<>();

    private RecyclerView messageList;
    private MessageAdapter messageAdapter;
    /**
     * Holds the stored messages and the last-fetch timestamp. It is obtained in onCreate, so
     * nothing may use it before that point.
     */
    private MessageBadgeManager messageManager;
    /**
     * Created with the activity so onCreate can register it and onDestroy can unregister the same
     * instance.
     */
    private MessageReceiver messageReceiver = new MessageReceiver();
    /**
     * One listener is shared by every row. The row's Message is read back from the view tag that
     * onBindViewHolder sets on the clickable cell.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            Message message = (Message) view.getTag();
            String url = message.getUrl();
            // Only an unread message causes a write: the flag is flipped on the object inside
            // messages, then the whole list is saved and redrawn so the bold text and shaded
            // background go away.
            if (message.isUnread()) {
                message.setUnread(false);
                messageManager.saveMessages(messages);
                messageAdapter.notifyDataSetChanged();
            }
            if (!StringUtils.isEmpty(url)) {
                // A link starting with http (so https as well) opens in WebActivity, and any other
                // non-empty value is passed to CallbackDispatcher unchanged. An empty link does
                // nothing beyond the read mark.
                if (url.startsWith("http")) {
                    Intent it = new Intent(MessageActivity.this, WebActivity.class);
                    it.putExtra("url", url);
                    startActivity(it);
                } else {
                    CallbackDispatcher.getInstance().dispatch(url);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Must be set before initList and loadMessages run below, because the fetch and the row
        // clicks both go through it.
        messageManager = MessageBadgeManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        // This action string must match the one checked in MessageReceiver.onReceive.
        filter.addAction("com.miratec.soiree.message_received");
        // Registered once here and unregistered in onDestroy, so pushes still trigger a refetch
        // while the screen is paused.
        registerReceiver(messageReceiver, filter);
        toolbar.setTitle("");
        TextView titleView = findViewById(R.id.toolbar_center_title);
        titleView.setText(getString(R.string.title_activity_message));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // The adapter must exist before loadMessages, since a fetch result calls
        // notifyDataSetChanged on it and showLoadResult toggles messageList.
        initList();
        loadMessages();
    }

    private void initList() {
        messageList = findViewById(R.id.message_list);
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageAdapter();
        messageList.setAdapter(messageAdapter);
    }

    /**
     * Shows the stored messages at once, then starts a fetch for newer ones. execute() uses
     * AsyncTask's serial executor, whereas onRetry and the receiver run the same task on the
     * thread pool.
     */
    private void loadMessages() {
        messages.clear();
        messages.addAll(messageManager.getMessages());
        new FetchMessagesTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the single registerReceiver in onCreate, also when the screen is recreated.
        unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the unread badge each time the screen comes to the front, including on return
        // from a message's web page.
        messageManager.clearBadge();
    }

    @Override
    protected void showLoadResult(boolean state) {
        super.showLoadResult(state);
        if (state) {
            if (messages.size() > 0) {
                findViewById(R.id.no_msg_layout).setVisibility(View.GONE);
                messageList.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.no_msg_layout).setVisibility(View.VISIBLE);
                messageList.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.no_msg_layout).setVisibility(View.GONE);
            messageList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRetry() {
        // Retries the same fetch after a failed load, on the thread pool so it does not queue
        // behind other tasks.
        new FetchMessagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * doInBackground runs off the main thread and only builds the request, while onPreExecute and
     * onPostExecute run on the main thread and are the only parts that touch views and the
     * messages list.
     */
    class FetchMessagesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every fetch, including one started by a broadcast, shows the progress dialog;
            // onPostExecute hides it before checking the response.
            showProgressDialog(getString(R.string.please_wait));
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            hideProgressDialog();
            // A null or empty response counts as failure. The parser expects state plus a data
            // object with an optional list and a required ts; a missing ts or any JSON error lands
            // in the catch and reports failure.
            if (!StringUtils.isEmpty(response)) {
                try {
                    JSONObject res = new JSONObject(response);
                    // A state other than ok neither changes the list nor calls showLoadResult, so
                    // the views keep their previous visibility.
                    if (res.getString("state").equals("ok")) {
                        JSONObject data = res.getJSONObject("data");
                        List<Message> newMsgs = new ArrayList<Message>();
                        if (data.has("list")) {
                            JSONArray msgs = data.getJSONArray("list");
                            for (int i = 0; i < msgs.length(); i++) {
                                // Each array element becomes one Message, and the second
                                // constructor argument is true for every message from the server.
                                newMsgs.add(new Message(msgs.getJSONObject(i), true));
                            }
                        }
                        long ts = data.getLong("ts");

                        // The timestamp is handed to the manager together with the new messages,
                        // even when the list is empty.
                        messageManager.addMessages(newMsgs, ts);
                        // The list is rebuilt from the manager rather than extended with newMsgs,
                        // so its order and contents follow what the manager stores. With no new
                        // messages, the list and adapter are left as they were.
                        if (newMsgs.size() > 0) {
                            messages.clear();
                            messages.addAll(messageManager.getMessages());
                            messageAdapter.notifyDataSetChanged();
                        }
                        showLoadResult(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadResult(false);
                }
            } else {
                showLoadResult(false);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread. The ts query parameter is the manager's last timestamp,
            // inserted with %s.
            return HttpHelper.get(MessageActivity.this, String.format("https://www.app-server.example/message/getList.do?ts=%s", messageManager.getLastTimestamp()));
        }
    }

    /**
     * Looks up the row's subviews once per inflated view, so binding a recycled row does not
     * search the view tree again.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView typeText;
        DraweeView imageView;
        View detailLayout;
        TextView descText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.type_text);
            imageView = itemView.findViewById(R.id.sdvOrderWineImg);
            detailLayout = itemView.findViewById(R.id.detail_layout);
            descText = itemView.findViewById(com.hyphenate.easeui.R.id.desc);
            timeText = itemView.findViewById(R.id.time_text);
        }
    }

    class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MessageActivity.this).inflate(R.layout.message_item, parent, false);
            MessageViewHolder viewHolder = new MessageViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            // The unread flag drives three things: bold type text, bold description text and a
            // shaded cell background.
            Message message = messages.get(position);
            holder.timeText.setText(MessageActivity.formatTime(message.getTime()));
            holder.typeText.setText(message.getType());
            holder.typeText.getPaint().setFakeBoldText(message.isUnread());
            holder.descText.getPaint().setFakeBoldText(message.isUnread());
            // The cell that gets the background is two levels above the description text in the
            // row layout, so changing message_item's nesting changes which view this is.
            ViewGroup cellGroup = (ViewGroup) holder.descText.getParent().getParent();
            if (message.isUnread()) {
                cellGroup.setBackgroundColor(Color.parseColor("#e5e5e5"));
            } else {
                cellGroup.setBackgroundColor(Color.WHITE);
            }
            // The detail area is shown only when the message has a link. The clickable cell two
            // levels above it is then tagged with the message and given the shared click listener.
            if (StringUtils.isEmpty(message.getUrl())) {
                holder.detailLayout.setVisibility(View.GONE);
            } else {
                holder.detailLayout.setVisibility(View.VISIBLE);
            }
            ((View) holder.detailLayout.getParent().getParent()).setTag(message);
            ((View) holder.detailLayout.getParent().getParent()).setOnClickListener(itemClickListener);
            holder.descText.setText(message.getDesc());
            // Rows are recycled, so the image view is hidden when there is no image URL and must
            // be made visible again when the next bound message has one.
            if (StringUtils.isEmpty(message.getImageUrl())) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageURI(Uri.parse(message.getImageUrl()));
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Refetches whenever the new-message broadcast registered in onCreate arrives; any other
     * action is ignored.
     */
    class MessageReceiver extends BroadcastReceiver {

        public MessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.miratec.soiree.message_received")) {
                new FetchMessagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Formats a millisecond epoch timestamp in the default time zone as year, month, day, hour and
     * minute. For example, 0 in UTC gives 1970年01月01日 00:00. A new formatter is built on every
     * call.
     */
    public static String formatTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(timestamp);
        return format.format(rightNow.getTime());
    }
}
