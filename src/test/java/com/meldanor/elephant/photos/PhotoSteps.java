package com.meldanor.elephant.photos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.sentiments.SentimentsActivity;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/** Steps of the photo tests: from logging in to the camera, the editor and the sentiments screen. */
public final class PhotoSteps {

    private PhotoSteps() {
    }

    /** Logs the user in, waits for the dashboard's logo and preference, then taps the camera tab. */
    public static CameraActivity camera(String email, String password) {
        AccountSteps.fresh();
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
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

    /** Taps "take a photo" and lets the camera answer; returns what CameraActivity opens next. */
    public static Intent takePhoto(CameraActivity camera, Bitmap photo) {
        camera.findViewById(R.id.cameraBtn).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return AccountSteps.next(camera);
    }

    public static ImageEditor editor(String email, String password) {
        Intent next = takePhoto(camera(email, password), photo());
        assertEquals(ImageEditor.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ImageEditor.class, next).setup().get();
    }

    /** The device's media store: what it is given is written to a file, whose path it reports. */
    public static File mediaStore(Activity activity) throws IOException {
        File file = File.createTempFile("edited", ".jpg");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.setNextDatabaseIdForInserts(7);
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), new FileOutputStream(file));
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{file.getPath()}});
        resolver.setCursor(cursor);
        return file;
    }

    /** Taps "next" in the editor (the media store keeping the image) and opens the screen it starts. */
    public static SentimentsActivity next(ImageEditor editor) throws IOException {
        mediaStore(editor);
        editor.findViewById(R.id.btnGoNext).performClick();
        Intent next = AccountSteps.next(editor);
        assertEquals(SentimentsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SentimentsActivity.class, next).setup().get();
    }
}
