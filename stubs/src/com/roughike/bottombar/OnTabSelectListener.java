// Stand-in for BottomBar's tab selection listener (BottomBar is not served by any registry).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
