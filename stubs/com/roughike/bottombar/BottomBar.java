/*
 * Stand-in for the BottomBar library's bar (the library is not served here): only what the app
 * calls. Each child view declared in the layout is a tab. A tap selects it: the listener hears the
 * tapped id while getCurrentTabId() still answers the old tab, then the tab becomes current and is
 * shown in the primary colour.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBar extends LinearLayout {

    private static final int SELECTED = Color.rgb(30, 111, 184);
    private static final int UNSELECTED = Color.rgb(117, 117, 117);

    private OnTabSelectListener listener;
    private int currentTabId = View.NO_ID;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final View tab = getChildAt(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(view.getId());
                }
            });
        }
        if (getChildCount() > 0) {
            show(getChildAt(0).getId());
        }
    }

    /** Makes the tab with this id current without telling the listener. */
    public void setDefaultTab(int tabId) {
        show(tabId);
    }

    public void selectTabAtPosition(int position) {
        select(getChildAt(position).getId());
    }

    public int getCurrentTabId() {
        return currentTabId;
    }

    /** The listener hears the current tab at once, as the library does when one is set. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (listener != null && currentTabId != View.NO_ID) {
            listener.onTabSelected(currentTabId);
        }
    }

    private void select(int tabId) {
        if (listener != null) {
            listener.onTabSelected(tabId);
        }
        show(tabId);
    }

    private void show(int tabId) {
        currentTabId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(tab.getId() == tabId);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(tab.getId() == tabId ? SELECTED : UNSELECTED);
            }
        }
    }
}
