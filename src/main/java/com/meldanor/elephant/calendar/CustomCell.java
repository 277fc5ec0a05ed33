/*
 * Base class for the calendar's post views. Each constructor calls the subclass's initView, which
 * inflates that subclass's layout into the cell. onLayout then stretches every child over the
 * whole cell.
 */
package com.meldanor.elephant.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class CustomCell extends LinearLayout {
    public CustomCell(Context context) {
        super(context);
        this.initView(context);
    }

    public CustomCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public CustomCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is placed at 0,0 with the cell's full width and height, so children overlap
        // rather than stacking as LinearLayout would place them.
        for (int index = 0; index < this.getChildCount(); index++) {
            View child = this.getChildAt(index);
            child.layout(0, 0, r - l, b - t);
        }
    }

    protected abstract void initView(Context context);
}
