/*
 * Tests the camera screen. A photo from the camera or a gallery pick leads to fetching photo tags
 * and opening ImageEditor, with the results left in CameraActivity's static fields. PhotoSteps and
 * AccountSteps drive login, capture and reading the next started activity. The failure test points
 * requests at a down host and checks the retry dialog.
 */
package com.meldanor.elephant.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 13: take or pick a photo, fetch the photo tags, open the editor. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void photoFromCameraFetchesTagsAndOpensEditor() {
        CameraActivity camera = PhotoSteps.camera("demo@example.com", "secret");
        Bitmap photo = PhotoSteps.photo();
        PhotoSteps.takePhoto(camera, photo);

        assertEquals(ImageEditor.class.getName(), AccountSteps.next(camera).getComponent().getClassName());
        // The static thumbnail holds the very bitmap that was taken.
        assertSame(photo, CameraActivity.thumbnail);
        assertEquals("Camera", CameraActivity.status);
        // These values come from the tag response: 20 tags, the age and gender indexes, and the
        // age and gender arrays as JSON strings.
        assertEquals(20, CameraActivity.tags.length);
        assertEquals("happy", CameraActivity.tags[0]);
        assertEquals(1, CameraActivity.age);
        assertEquals(1, CameraActivity.gender);
        assertEquals("[\"18-24\",\"25-34\"]", CameraActivity.ageArray);
        assertEquals("[\"male\",\"female\"]", CameraActivity.genderArray);
    }

    @Test
    public void galleryPickOpensEditorAndCancelledPickOpensNothing() {
        CameraActivity camera = PhotoSteps.camera("basic@example.com", "basic123");
        camera.findViewById(R.id.galleryBtn).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        // Removes the same start from the plain started list as well, so the later null check sees
        // only starts caused by the result.
        shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(camera).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled pick opens nothing.
        assertNull(shadowOf(camera).getNextStartedActivity());

        camera.findViewById(R.id.galleryBtn).performClick();
        pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).getNextStartedActivity();
        Bitmap before = CameraActivity.thumbnail;
        // Returns a content URI under the "media" authority as the picked image.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));

        assertEquals(ImageEditor.class.getName(), AccountSteps.next(camera).getComponent().getClassName());
        assertEquals("Gallery", CameraActivity.status);
        assertNotNull(CameraActivity.thumbnail);
        // A gallery pick replaces the thumbnail with a new bitmap.
        assertNotSame(before, CameraActivity.thumbnail);
        // For this account the gallery path leaves age and gender at 0.
        assertEquals(0, CameraActivity.age);
        assertEquals(0, CameraActivity.gender);
    }

    @Test
    public void tagsFailureOffersRetryThatOpensEditor() {
        CameraActivity camera = PhotoSteps.camera("demo@example.com", "secret");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AccountSteps.withHost(AccountSteps.downHost(), () -> {
            PhotoSteps.takePhoto(camera, PhotoSteps.photo());
            assertEquals(camera.getString(R.string.internet), AccountSteps.dialogAfter(before));
        });
        // After the failed tag fetch no editor has been opened.
        assertNull(shadowOf(camera).getNextStartedActivity());

        // The retry runs after the host is restored, so it fetches the 20 tags and opens the
        // editor.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yesText).performClick();
        assertEquals(ImageEditor.class.getName(), AccountSteps.next(camera).getComponent().getClassName());
        assertEquals(20, CameraActivity.tags.length);
    }
}
