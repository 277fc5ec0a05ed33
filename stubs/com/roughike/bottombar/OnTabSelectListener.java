/*
 * Stand-in for the BottomBar library's listener (the library is not served here): only what the
 * app calls.
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
