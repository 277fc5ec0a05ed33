/*
 * Builds a framed image view that the user drags. Its dashed white frame can be removed and
 * restored, and its size is capped at 300 pixels per side.
 */
package com.meldanor.elephant.photos;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image sticker (a logo) on ImageEditor's canvas: a framed picture the user drags with a finger.
 */
public class ImageViewStickerImageView extends ImageView {
    GradientDrawable frame;
    float dX, dY;

    public ImageViewStickerImageView(Context context) {
        super(context);
        frame = new GradientDrawable();
        // A white stroke 2 wide, dashed with dashes 10 long and gaps 5.
        frame.setStroke(2, Color.WHITE, 10, 5);
        setBackground(frame);
        setPadding(4, 4, 4, 4);
        setAdjustViewBounds(true);
        // setAdjustViewBounds(true) above lets these caps shrink the view while the picture keeps
        // its proportions.
        setMaxWidth(300);
        setMaxHeight(300);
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
                // Stores the offset from finger to view in screen coordinates. For example, a view
                // at x 100 touched at raw x 250 gives dX -150, so a move to raw x 300 puts the
                // view at 150 and the grabbed point stays under the finger.
                dX = getX() - event.getRawX();
                dY = getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() + dX);
                setY(event.getRawY() + dY);
                return true;
        }
        // Any other action, such as the finger lifting, goes to ImageView's own handling.
        return super.onTouchEvent(event);
    }
}
