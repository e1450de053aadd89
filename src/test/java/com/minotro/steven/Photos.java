/*
 * Play the camera side of a capture. takePhoto registers MediaScanner, opens the camera screen the
 * app started and reads the capture intent that screen launched for a result. It then writes a
 * real JPEG at the intent's output path. Tests that need a photo without the camera flow call
 * writeJpeg directly.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/** Test helpers that play the device's camera app and media store. */
final class Photos {
    private Photos() {
    }

    /**
     * The device's media store, as far as a capture intent needs it: Android has it scan a file://
     * output and hands the camera the uri it answers; this one answers the file's own uri.
     */
    public static final class MediaScanner extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // arg carries the file's path; Intent.EXTRA_STREAM is only the key under which the uri
            // is stored in the reply.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The capture flow needs only call; the other operations return null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the camera screen the app started and, as the camera app, writes a JPEG where it asks. */
    static File takePhoto() throws Exception {
        // Registered under MediaStore.AUTHORITY so the app's media store calls reach MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Camera_Main_Activity camera = Screens.open(Camera_Main_Activity.class);
        // The camera screen starts the capture for a result; the intent is taken from
        // Robolectric's record of started activities, not run.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output extra is a file uri, and its path is where the photo is written.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(photo);
        return photo;
    }

    static void writeJpeg(File file) throws Exception {
        // 160 by 120 pixels of one colour, enough for the app to decode a thumbnail.
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, Color.ORANGE.getRGB());
            }
        }
        // Creates the parent folder first, since ImageIO cannot write into a missing one.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
    }
}
