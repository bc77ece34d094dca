// Stand-in for BottomBar's tab reselection listener (BottomBar is not served by any registry).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabReselectListener {
    void onTabReSelected(@IdRes int tabId);
}
