/*
 * Builds a framed text view that the user drags, with white 24 sp text whose colour can change.
 * The dashed frame can be removed and restored.
 */
package com.meldanor.elephant.photos;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text sticker on ImageEditor's canvas: framed text the user drags with a finger.
 */
public class StickerTextView extends TextView {
    GradientDrawable frame;
    float dX, dY;

    public StickerTextView(Context context) {
        super(context);
        frame = new GradientDrawable();
        // The same dashed white frame as the image sticker: width 2, dashes 10, gaps 5.
        frame.setStroke(2, Color.WHITE, 10, 5);
        setBackground(frame);
        setPadding(16, 8, 16, 8);
        // setTextSize(float) takes scaled pixels, so the text follows the user's font-size
        // setting.
        setTextSize(24);
        setTextColor(Color.WHITE);
    }

    public void changeColor(int color) {
        setTextColor(color);
    }

    /**
     * Hides the frame, e.g. before the canvas is captured.
     */
    public void setControlItemsHidden(boolean hidden) {
        setBackground(hidden ? null : frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The finger-to-view offset is kept so that moves add it to the raw finger
                // position. For example, a view at y 40 touched at raw y 100 gives dY -60.
                dX = getX() - event.getRawX();
                dY = getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() + dX);
                setY(event.getRawY() + dY);
                return true;
        }
        // Other actions fall through to TextView's own handling.
        return super.onTouchEvent(event);
    }
}
