package com.meldanor.elephant.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    @Test
    public void photoFromCameraFetchesTagsAndOpensEditor() {
        CameraActivity camera = PhotoSteps.camera("demo@example.com", "secret");
        Bitmap photo = PhotoSteps.photo();
        Intent next = PhotoSteps.takePhoto(camera, photo);

        assertEquals(ImageEditor.class.getName(), next.getComponent().getClassName());
        assertSame(photo, CameraActivity.thumbnail);
        assertEquals("Camera", CameraActivity.status);
        assertEquals(20, CameraActivity.tags.length);
        assertEquals("happy", CameraActivity.tags[0]);
        assertEquals(1, CameraActivity.age);
        assertEquals(1, CameraActivity.gender);
        assertEquals("[\"18-24\",\"25-34\"]", CameraActivity.ageArray);
        assertEquals("[\"male\",\"female\"]", CameraActivity.genderArray);
    }
}
