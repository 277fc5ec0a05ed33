/*
 * Exercises the photo editor after a real login, camera capture and hand-off from PhotoSteps:
 * colour filters on the photo, text and logo stickers on the canvas, dragging, rotating and the
 * reload prompt. Each test builds its own editor. Stickers are read back through last(), which
 * takes the newest child of the image canvas. Static fields on ImageEditor (path, imageBitmap, the
 * counters) carry results between the editor and the assertions, so the first test resets the
 * counters before it starts.
 */
package com.meldanor.elephant.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 14: the photo editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {

    @Test
    public void filterShowsOnPhotoAndNextStoresCanvasWithoutStickerFrames() throws Exception {
        // Both counters are static, so values left by an earlier test in the same run would
        // otherwise carry into this one.
        ImageEditor.imageCount = ImageEditor.textCount = 0;   // a fresh start of the app
        ImageEditor editor = PhotoSteps.editor("demo@example.com", "secret");
        ImageView photo = (ImageView) editor.findViewById(R.id.TestImageView);
        // A boost effect sets a ColorMatrixColorFilter on the photo, and the original button then
        // clears it to null; the black effect is left applied for the save below.
        editor.findViewById(R.id.effect_boost_2).performClick();
        assertTrue(photo.getColorFilter() instanceof ColorMatrixColorFilter);
        editor.findViewById(R.id.orignal).performClick();
        assertNull(photo.getColorFilter());
        editor.findViewById(R.id.effect_black).performClick();

        ((EditText) editor.findViewById(R.id.editText)).setText("Sale");
        editor.findViewById(R.id.addBtn).performClick();
        // last() returns the newest canvas child, so right after an add this is the sticker just
        // placed; its non-null background is the frame the save must strip.
        StickerTextView sticker = (StickerTextView) last(editor);
        assertNotNull(sticker.getBackground());
        ((EditText) editor.findViewById(R.id.editText)).setText("Open late");
        editor.findViewById(R.id.addBtn).performClick();
        StickerTextView second = (StickerTextView) last(editor);

        // Tapping next removes the frames from both stickers, writes the canvas to
        // ImageEditor.path, and keeps the bitmap in ImageEditor.imageBitmap.
        PhotoSteps.next(editor);
        assertNull(sticker.getBackground());
        assertNull(second.getBackground());
        assertTrue(new File(ImageEditor.path).length() > 0);
        // The photo from PhotoSteps has red 200, so a red value between 100 and 160 shows the
        // black effect darkened the stored pixels rather than only the view.
        int pixel = ImageEditor.imageBitmap.getPixel(2, 2);   // the photo (200, 120, 40), darkened
        assertTrue(Color.red(pixel) < 160 && Color.red(pixel) > 100);
    }

    @Test
    public void logoGridAddsImageStickersAndTextTabAddsColouredText() {
        ImageEditor editor = PhotoSteps.editor("demo@example.com", "secret");
        // The logo tab shows the stickers bar and hides the effects bar; the grid offers two
        // logos.
        editor.findViewById(R.id.logoBtn).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.stickersBar).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.effectsBar).getVisibility());
        GridView grid = (GridView) editor.findViewById(R.id.stickersGridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Layout only runs once the main looper is idled, so the width check must come after this
        // call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getLayoutParams().width, grid.getWidth()); // the logos get their room
        // Position 0 adds the company logo and position 1 adds the app logo, each as the exact
        // Bitmap held by Homepage.
        grid.performItemClick(null, 0, 0);
        ImageViewStickerImageView company = (ImageViewStickerImageView) last(editor);
        assertSame(Homepage.companyLogo, ((BitmapDrawable) company.getDrawable()).getBitmap());
        grid.performItemClick(null, 1, 1);
        ImageViewStickerImageView app = (ImageViewStickerImageView) last(editor);
        assertSame(Homepage.elephantLogo, ((BitmapDrawable) app.getDrawable()).getBitmap());
        // After the second logo is added, only that newest sticker keeps a frame.
        assertNull(company.getBackground());
        assertNotNull(app.getBackground());

        float x = app.getX();
        long now = SystemClock.uptimeMillis();
        // Moving from x 10 to x 60 within one touch gesture must shift the sticker by the same 50
        // pixels.
        app.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 10, 0));
        assertEquals(x + 50, app.getX(), 0.01);

        editor.findViewById(R.id.textBtn).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textBar).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.headerBar).getVisibility());
        // With an empty text field the add button only shows a toast, and the canvas gains no
        // child.
        editor.findViewById(R.id.addBtn).performClick();
        assertEquals("Enter Text Please", ShadowToast.getTextOfLatestToast());
        assertSame(app, last(editor));
        ((EditText) editor.findViewById(R.id.editText)).setText("Open late");
        // Accepting the text adds it as a sticker and opens the colour bar; the green swatch gives
        // rgb(22, 177, 24).
        editor.findViewById(R.id.acceptText).performClick();
        StickerTextView text = (StickerTextView) last(editor);
        assertEquals("Open late", text.getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textColorsBar).getVisibility());
        editor.findViewById(R.id.greenIV).performClick();
        assertEquals(Color.rgb(22, 177, 24), text.getCurrentTextColor());
    }

    @Test
    public void rotateTurnsPhotoAndReloadAsksFirst() {
        ImageEditor editor = PhotoSteps.editor("demo@example.com", "secret");
        ImageView photo = (ImageView) editor.findViewById(R.id.TestImageView);
        View rotate = editor.findViewById(R.id.rotate);
        // Each tap adds 90 degrees, and the fourth tap wraps 360 back to 0 instead of growing.
        rotate.performClick();
        assertEquals(90f, photo.getRotation(), 0);
        rotate.performClick();
        rotate.performClick();
        assertEquals(270f, photo.getRotation(), 0);
        rotate.performClick();
        assertEquals(0f, photo.getRotation(), 0);

        // Reload first asks with the discard message and starts nothing until the user agrees.
        editor.findViewById(R.id.reload).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.discard), AccountSteps.text(dialog.findViewById(R.id.message)));
        assertNull(shadowOf(editor).getNextStartedActivity());
        dialog.findViewById(R.id.cancelText).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A second tap builds a new dialog rather than reusing the dismissed one; yes restarts
        // ImageEditor.
        editor.findViewById(R.id.reload).performClick();
        assertNotEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yesText).performClick();
        assertEquals(ImageEditor.class.getName(), AccountSteps.next(editor).getComponent().getClassName());
    }

    /**
     * The topmost child of the image canvas is the most recently added sticker, or the photo
     * itself when nothing has been added.
     */
    private static View last(ImageEditor editor) {
        RelativeLayout canvas = (RelativeLayout) editor.findViewById(R.id.imageLayout);
        return canvas.getChildAt(canvas.getChildCount() - 1);
    }
}
