// Stand-in for the Hyphenate chat SDK's contact manager (the real SDK needs Android native
// libraries): the contact list is kept in memory; addContact puts a user on it at once.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private final List<String> contacts = new ArrayList<>();

    EMContactManager() {
    }

    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        return new ArrayList<>(contacts);
    }

    /** The other side accepts at once here. */
    public synchronized void addContact(String username, String reason) throws HyphenateException {
        if (!contacts.contains(username)) {
            contacts.add(username);
        }
    }
}
