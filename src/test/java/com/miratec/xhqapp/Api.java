package com.miratec.xhqapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.miratec.xhqapp.data.OrderEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Test helpers for checkout and orders: the stand-in server's actions over HTTP, the signed-in app, dialogs. */
final class Api {
    static String token;

    private Api() {
    }

    /** Posts an action, form-encoded (key, value, ...) or as one JSON body, and returns the reply's envelope. */
    static JsonObject post(String action, Object... keysAndValues) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "http://app.example/index.php?g=Api&m=systemApi2&a=" + action).openConnection();
            c.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            if (keysAndValues.length == 1) {
                c.setRequestProperty("Content-Type", "application/json");
                body.append(keysAndValues[0]);
            }
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The data of a successful reply. */
    static JsonElement data(String action, Object... keysAndValues) {
        JsonObject reply = post(action, keysAndValues);
        assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
        return reply.get("data");
    }

    /** Signs the seeded account 1001 in on the server and in the app, as the sign-in screen leaves it. */
    static void signIn(android.content.Context context) {
        token = data("login", "username", "xhq001", "password", "123456").getAsJsonObject().get("token").getAsString();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("uid", "1001").putString("token", token).apply();
    }

    /** Places an order of 1001 as the order preview posts it, from lines "goods,spec,count,price[,card]". */
    static JsonObject order(String note, String... lines) {
        StringBuilder cartdata = new StringBuilder();
        double total = 0;
        for (String line : lines) {
            String[] f = line.split(",");
            total += Integer.parseInt(f[2]) * Double.parseDouble(f[3]);
            cartdata.append(cartdata.length() == 0 ? "" : ",").append("{\"id\":").append(f[0]).append(",\"custom\":0,\"sortNum\":")
                    .append(f[1]).append(",\"num\":").append(f[2]).append(",\"price\":").append(f[3])
                    .append(f.length > 4 ? ",\"code_id\":\"" + f[4] + "\"}" : "}");
        }
        return data("add_order", "{\"address\":\"广东省 深圳市 南山区 科技园南区8栋501\",\"user_id\":1001,\"cartdata\":[" + cartdata
                + "],\"userData\":[{\"name\":\"name\",\"value\":\"李小红\"},{\"name\":\"phone\",\"value\":\"13800000001\"}],"
                + "\"totalprice\":" + total + ",\"note\":\"" + note + "\"}").getAsJsonObject();
    }

    /** The order preview's intent as a goods' "buy now" sends it: one line of goods and spec. */
    static Intent previewIntent(String goodsId, String sortNum, int num, double price) {
        OrderEntity order = new OrderEntity();
        OrderEntity.CartdataEntity line = new OrderEntity.CartdataEntity();
        line.setId(goodsId);
        line.setName("goods " + goodsId);
        line.setNum(num);
        line.setPrice(price);
        line.setSortNum(sortNum);
        line.setCode("");
        line.setCustom("0");
        order.setCartdata(Collections.singletonList(line));
        order.setTotalprice(String.valueOf(num * price));
        return new Intent(RuntimeEnvironment.getApplication(), OrderPreviewActivity.class)
                .putExtra("orderEntity", new Gson().toJson(order));
    }

    /** Builds the activity that the given one started last, from the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, Shop.started(from, type)).setup().get();
    }

    /** Waits for a dialog with this message (a dialog's or a shown view's text) and returns it. */
    static Dialog dialog(String message) {
        assertTrue(message, Ui.waitUntil(() -> shown().contains(message), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the dialog shown last if it is an alert still showing, else none. */
    static java.util.List<String> shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()
                ? Ui.texts(dialog.getWindow().getDecorView()) : Collections.emptyList();
    }

    /** Taps a button of a shown dialog. */
    static void tap(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
