/*
 * Keeps the chat contacts in a table by user name, filled by init(). A background thread asks the
 * chat service for the names, and the result is taken over on the looper passed in, where the
 * table is replaced and the synced and syncing flags are set. The listener lists only record who
 * registers and unregisters. Their methods are synchronized on this manager, while Notifier's are
 * synchronized on the Notifier.
 */
package com.miratec.soiree.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The chat contacts, fetched from the chat service by init() in the background and kept by user
 * name. Listeners are registered by the contact screens and removed when they go.
 */
public class ContactManager {
    private static final String TAG = "ContactManager";
    private static final ContactManager INSTANCE = new ContactManager();

    /** A party interested in the contacts. */
    public interface ContactListener {
    }

    /** Listeners of the contacts' online state. */
    public static class Notifier {
        private final List<ContactListener> listeners = new ArrayList<>();

        public synchronized void addListener(ContactListener listener) {
            listeners.add(listener);
        }

        public synchronized void removeListener(ContactListener listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Written only on init's looper thread; other threads may read it through getContactList.
     */
    private final Hashtable<String, EaseUser> contacts = new Hashtable<>();
    private final List<ContactListener> syncListeners = new ArrayList<>();
    private final List<ContactListener> changeListeners = new ArrayList<>();
    private final Notifier notifier = new Notifier();
    /**
     * Volatile so that a reader on any thread sees the values set on the looper thread; synced is
     * true only after the latest fetch succeeded.
     */
    private volatile boolean synced;
    private volatile boolean syncing;

    public static ContactManager getInstance() {
        return INSTANCE;
    }

    /** Starts fetching the contacts (again on every start); they are taken over on the given looper's thread. */
    public synchronized void init(Looper looper) {
        // Set before the thread starts so isSyncingContacts is true at once; it goes back to false
        // only when the result has been taken over.
        syncing = true;
        final Handler handler = new Handler(looper);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> names;
                try {
                    // A blocking network call, which is why it runs on its own thread and not on
                    // the caller's.
                    names = EMClient.getInstance().contactManager().getAllContactsFromServer();
                } catch (HyphenateException e) {
                    Log.w(TAG, "contacts not fetched: " + e);
                    // null marks a failed fetch; the kept contacts are then left as they were and
                    // synced becomes false.
                    names = null;
                }
                final List<String> fetched = names;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fetched != null) {
                            // Cleared first so names dropped on the server disappear: with {a, b}
                            // kept and [b, c] fetched, the table becomes {b, c}.
                            contacts.clear();
                            for (String name : fetched) {
                                contacts.put(name, new EaseUser(name));
                            }
                        }
                        synced = fetched != null;
                        syncing = false;
                    }
                });
            }
        }, TAG).start();
    }

    /** The contacts by user name (a Hashtable). */
    public Map<String, EaseUser> getContactList() {
        // The live table and not a copy, so a later fetch changes what the caller holds.
        return contacts;
    }

    public boolean isContactsSynced() {
        return synced;
    }

    public boolean isSyncingContacts() {
        return syncing;
    }

    public synchronized void addSyncListener(ContactListener listener) {
        syncListeners.add(listener);
    }

    public synchronized void removeSyncListener(ContactListener listener) {
        syncListeners.remove(listener);
    }

    public synchronized void addContactChangeListener(ContactListener listener) {
        changeListeners.add(listener);
    }

    public synchronized void removeContactChangeListener(ContactListener listener) {
        changeListeners.remove(listener);
    }

    public Notifier getNotifier() {
        return notifier;
    }
}
