/*
 * Single-method callback asking the listener to load its content again.
 */
package com.miratec.xhqapp;

/**
 * 重新加载
 */
public interface OnReloadListener {

    void onReload();
}
