package com.miratec.soiree.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.miratec.soiree.StringUtils;
import com.miratec.soiree.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * The startup image shown by the welcome screen. The main screen's boot info ("data" of
 * getBootinfo.do: "image" address, "duration" in ms, "title" a link opened by a tap on the image)
 * is kept here for the next start; an empty "image" removes it, no "image" key keeps what there is.
 */
public class StartupInfoHandler {
    private static final String TAG = "StartupInfoHandler";

    /** What load() gives: the image, how long it shows (ms) and the link behind it. */
    public static class Info {
        public Bitmap image;
        public long duration;
        public String title;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("soiree_startup", Context.MODE_PRIVATE);
    }

    private static File imageFile(Context context) {
        return new File(context.getFilesDir(), "startup_image");
    }

    /** Stores boot info; downloads the image, so it runs off the main thread. */
    public void handle(Context context, String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (!json.has("image")) {
                return;
            }
            String image = json.optString("image");
            if (StringUtils.isEmpty(image)) {
                prefs(context).edit().clear().commit();
                imageFile(context).delete();
                return;
            }
            if (!image.equals(prefs(context).getString("image", null))) {
                byte[] bytes = HttpHelper.read(new URL(image).openStream());
                try (OutputStream out = new FileOutputStream(imageFile(context))) {
                    out.write(bytes);
                }
            }
            prefs(context).edit()
                    .putString("image", image)
                    .putLong("duration", json.optLong("duration", 1500))
                    .putString("title", json.optString("title"))
                    .commit();
        } catch (JSONException | IOException e) {
            Log.w(TAG, "boot info not kept: " + e);
        }
    }

    /** The kept startup image, or null when there is none. */
    public static Info load(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("image", null) == null) {
            return null;
        }
        Info info = new Info();
        info.image = BitmapFactory.decodeFile(imageFile(context).getPath());
        info.duration = prefs.getLong("duration", 1500);
        info.title = prefs.getString("title", "");
        return info;
    }
}
