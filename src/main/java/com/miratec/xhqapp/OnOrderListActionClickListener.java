/*
 * Callback for taps on an order row, reporting the row's position and one of the action codes
 * below.
 */
package com.miratec.xhqapp;

interface OnOrderListActionClickListener {

    int ACTION_TYPE_UNKNOWN = -1;
    int ACTION_TYPE_SHOW_DETAIL = 0;
    int ACTION_TYPE_ACTION_1 = 1;
    int ACTION_TYPE_ACTION_2 = 2;
    int ACTION_TYPE_ACTION_3 = 3;

    /**
     * @param position   点击条目的位置
     * @param actionType 类型具体查看定义的类型
     */
    void onOrderListActionClick(int position, int actionType);
}
