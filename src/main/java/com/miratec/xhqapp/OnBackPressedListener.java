package com.miratec.xhqapp;

/**
 * Implemented by components that may handle the back key themselves.
 */
public interface OnBackPressedListener {
    /**
     *
     * @return true 消费了 返回键 事件
     */
    boolean onBackPressed();
}
