/*
 * Callback asking the listener to fetch the next page of data.
 */
package com.miratec.xhqapp;

public interface OnLoadMoreListener {

    void onLoadMore();
}
