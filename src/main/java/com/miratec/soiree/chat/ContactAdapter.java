package com.miratec.soiree.chat;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * Rows of chat contacts (EaseUser.toString() is not shown: the list fragment draws its own rows).
 */
class ContactAdapter extends ArrayAdapter<EaseUser> {

    ContactAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
