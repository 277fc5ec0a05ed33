package com.meldanor.elephant.photos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.MediaStoreStandIn;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.sentiments.SentimentsActivity;

import org.robolectric.Robolectric;

import java.io.IOException;

/** Steps of the photo tests: from logging in to the camera, the editor and the sentiments screen. */
public final class PhotoSteps {

    private PhotoSteps() {
    }

    /** Logs the user in, waits for the dashboard's logo and preference, then taps the camera tab. */
    public static CameraActivity camera(String email, String password) {
        AccountSteps.fresh();
        Homepage home = Robolectric.buildActivity(Homepage.class, AccountSteps.logIn(email, password)).setup().get();
        TestSupport.await(() -> Homepage.age != -1 && Homepage.companyLogo != null);
        home.findViewById(R.id.tab_camera).performClick();
        return Robolectric.buildActivity(CameraActivity.class, AccountSteps.next(home)).setup().get();
    }

    /** A photo as the device's camera hands it back. */
    public static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        return photo;
    }

    /** Taps "take a photo" and lets the device's camera answer with the photo. */
    public static void takePhoto(CameraActivity camera, Bitmap photo) {
        camera.findViewById(R.id.cameraBtn).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    public static ImageEditor editor(String email, String password) {
        CameraActivity camera = camera(email, password);
        takePhoto(camera, photo());
        Intent next = AccountSteps.next(camera);
        assertEquals(ImageEditor.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ImageEditor.class, next).setup().get();
    }

    /** Taps "next" in the editor, the media store keeping the image, and returns what it opens. */
    public static Intent next(ImageEditor editor) throws IOException {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        editor.findViewById(R.id.btnGoNext).performClick();
        Intent next = AccountSteps.next(editor);
        assertEquals(SentimentsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
