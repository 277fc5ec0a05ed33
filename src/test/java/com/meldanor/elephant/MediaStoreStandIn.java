/*
 * A content provider for tests that backs images with cache files. insert hands out numbered URIs
 * and sends writes on each to a file named by its id. query returns that file's path in a one-row
 * DATA cursor, and delete removes the file. update always reports one row, and getType always
 * reports JPEG.
 */
package com.meldanor.elephant;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The device's media store for the tests (authority "media"): MediaStore.Images.Media.insertImage
 * writes the picture to a file here, and the DATA column gives that file's path back.
 */
public class MediaStoreStandIn extends ContentProvider {

    private int count;

    private File file(Uri uri) {
        // parseId reads the URI's last segment as a number, so the URI must end in an id; e.g. an
        // id of 7 maps to media-7.jpg.
        return new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri) + ".jpg");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The bytes go straight to the file. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Ids start at 1 and rise with each insert on this provider instance; a deleted id is not
        // handed out again.
        Uri image = ContentUris.withAppendedId(uri, ++count);
        // The supplier runs when the URI is opened for writing, so the file is created then, not
        // by insert.
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(image, () -> {
            try {
                return new FileOutputStream(file(image));
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return image;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // The row is returned whether or not the file exists; projection, selection, arguments and
        // sort order are ignored.
        cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Gives 0 when there was no file to remove.
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
