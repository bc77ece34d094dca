/*
 * Callback for a row tap, passing the adapter position and that row's view type.
 */
package com.miratec.xhqapp;

public interface OnRecyclerViewItemClickListener {

    void onItemClick(int position, int viewType);

}
