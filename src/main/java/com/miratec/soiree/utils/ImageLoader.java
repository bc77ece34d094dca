package com.miratec.soiree.utils;

/**
 * Names for images saved from the app.
 */
public class ImageLoader {

    /** The file name of an image address: "https://h/a/b/photo.jpg?x=1" gives "photo.jpg". */
    public static String getImageName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
