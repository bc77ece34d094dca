/*
 * Callback for a tap on a cart row, passing its goods and an action type.
 */
package com.miratec.xhqapp;

import com.miratec.xhqapp.data.CartGoodsEntity;

public interface OnCartRecyclerViewClickListener {

    void onCartViewClick(CartGoodsEntity cartGoodsEntity, int type);
}
