// Stand-in for the Hyphenate chat SDK's contact manager (the real SDK needs Android native
// libraries): the chat server's contacts are the "contacts" list of the class path resource
// "soiree.json" (stubs/server/data); the app makes no chat sign-in, so one list serves.
package com.hyphenate.chat;

import com.google.gson.Gson;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class EMContactManager {

    /** The part of soiree.json read here. */
    static class Data {
        List<String> contacts;
    }

    EMContactManager() {
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        try (Reader data = new InputStreamReader(EMContactManager.class.getClassLoader().getResourceAsStream("soiree.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(data, Data.class).contacts;
        } catch (IOException e) {
            throw new HyphenateException(e.toString());
        }
    }
}
