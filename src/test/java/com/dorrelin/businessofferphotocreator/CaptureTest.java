/*
 * Drives MainCamera end to end under Robolectric. JpegCamera replaces the shadow camera's
 * takePicture, and picture and jpeg build a known photo. capture presses a thumbnail and the
 * shutter, then idles the main looper so the posted callbacks run. It then checks the single saved
 * file and the FullScreenImage intent that points at it. The tests decode that file and check its
 * size and the colours at chosen pixels, so each expected point traces back through scaling,
 * turning and mirroring to the red, green or blue region it came from.
 */
package com.dorrelin.businessofferphotocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Captures through MainCamera with a camera that hands over a real JPEG: 640x480, its left half red
 * above and green below, its right half blue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureTest.JpegCamera.class)
public class CaptureTest {

    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera realCamera;

        /** As on a device: the preview stops, the photo comes later, and no second one is taken meanwhile. */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shadow's preview flag mirrors the device state. A second takePicture after the
            // stopPreview below throws here, which is how a repeated call from MainCamera would
            // surface.
            if (!isPreviewing()) {
                throw new RuntimeException("takePicture failed");
            }
            realCamera.stopPreview();
            // Posting to the main looper holds back all three callbacks until capture idles it, so
            // taps made before then arrive while the photo is still pending.
            new Handler(Looper.getMainLooper()).post(() -> {
                shutter.onShutter();
                raw.onPictureTaken(null, realCamera);
                jpeg.onPictureTaken(jpeg(picture()), realCamera);
            });
        }
    }

    static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 480; y++) {
                // Columns 320 and up are blue. On the left, rows below 240 are red and the rest
                // green, so source pixel (160,120) is red, (160,300) green and (480,200) blue.
                picture.setPixel(x, y, x >= 320 ? Color.BLUE : y < 240 ? Color.RED : Color.GREEN);
            }
        }
        return picture;
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Even at quality 100 JPEG is lossy, which is why assertColor allows a margin.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        String message = String.format("pixel (%d,%d): %08x, expected %08x", x, y, actual, expected);
        // Each channel may differ by up to 39. That absorbs JPEG and scaling blur inside solid
        // regions, but red, green and blue can't be mistaken for one another.
        assertTrue(message, Math.abs(Color.red(actual) - Color.red(expected)) < 40
                && Math.abs(Color.green(actual) - Color.green(expected)) < 40
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 40);
    }

    /** The colour of an overlay's band, which covers its bottom quarter. */
    private static int band(int drawableId) {
        Bitmap overlay = ((BitmapDrawable) RuntimeEnvironment.getApplication().getResources().getDrawable(drawableId)).getBitmap();
        // Reads the middle of the overlay's last row, which always falls inside the band.
        return overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() - 1);
    }

    /** Taps capture on MainCamera with the given camera, and returns the one photo it saved. */
    private static Bitmap capture(int cameraId, int thumbnail, int taps) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainCamera.class).putExtra("cameraid", cameraId);
        MainCamera main = Robolectric.buildActivity(MainCamera.class, intent).setup().get();
        // The thumbnail click chooses the overlay whose band the test later looks for in the
        // photo.
        main.findViewById(thumbnail).performClick();
        for (int i = 0; i < taps; i++) {
            main.capture.performClick();
        }
        // Runs the posted camera callbacks, and with them the save and the start of the viewer,
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name)).listFiles();
        // Exactly one file also shows that an extra tap produced no second photo.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenImage.class.getName(), viewer.getComponent().getClassName());
        assertEquals(saved[0].getPath(), viewer.getStringExtra("myimg"));
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    @Test
    @Config(qualifiers = "land")
    public void backCameraInLandscapeSavesScaledPhotoWithOverlayAndOpensIt() {
        // 960x720 is the 640x480 source scaled by 1.5. Source (160,120) lands at (240,180), red;
        // (160,300) at (240,450), green; (480,200) at (720,300), blue. Row 700 lies in the band,
        // which covers rows 540 to 719.
        Bitmap photo = capture(0, R.id.imgfive, 1);
        assertEquals(960, photo.getWidth());
        assertEquals(720, photo.getHeight());
        assertColor(Color.RED, photo, 240, 180);
        assertColor(Color.GREEN, photo, 240, 450);
        assertColor(Color.BLUE, photo, 720, 300);
        assertColor(band(R.drawable.n5), photo, 240, 700);
        assertColor(band(R.drawable.n5), photo, 720, 700);
    }

    @Test
    public void secondTapBeforeThePhotoArrivesIsIgnored() {
        // Height 640 shows that a portrait photo was saved. The one-file check and JpegCamera's
        // preview check are what catch a second takePicture.
        assertEquals(640, capture(0, R.id.imgsix, 2).getHeight());
    }

    @Test
    public void backCameraInPortraitTurnsThePhoto() {
        // Turned clockwise, source (x,y) goes to (479-y,x). Red (x<320, y<240) ends up right of
        // column 240 in the top half, green to its left, and blue below row 320. The size is only
        // swapped, not scaled, so row 600 of 640 is in the band.
        Bitmap photo = capture(0, R.id.imgfour, 1);
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
        assertColor(Color.GREEN, photo, 120, 160);
        assertColor(Color.RED, photo, 360, 160);
        assertColor(Color.BLUE, photo, 240, 400);
        assertColor(band(R.drawable.n4), photo, 240, 600);
    }

    @Test
    @Config(qualifiers = "land")
    public void frontCameraInLandscapeMirrorsThePhoto() {
        // Mirroring moves blue to the left half and red and green to the right. The band is
        // checked at the centre column.
        Bitmap photo = capture(1, R.id.imgtwo, 1);
        assertEquals(960, photo.getWidth());
        assertEquals(720, photo.getHeight());
        assertColor(Color.BLUE, photo, 240, 300);
        assertColor(Color.RED, photo, 720, 180);
        assertColor(Color.GREEN, photo, 720, 450);
        assertColor(band(R.drawable.n2), photo, 480, 700);
    }

    @Test
    public void frontCameraInPortraitTurnsAndMirrorsThePhoto() {
        // Mirrored and turned, source (x,y) goes to (479-y,639-x). Blue (x>=320) ends up in the
        // top half, red (y<240) in the right of the bottom half and green in its left.
        Bitmap photo = capture(1, R.id.imgthree, 1);
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
        assertColor(Color.BLUE, photo, 240, 160);
        assertColor(Color.GREEN, photo, 120, 400);
        assertColor(Color.RED, photo, 360, 400);
        assertColor(band(R.drawable.n3), photo, 240, 600);
    }

    @Test
    public void fullScreenImageShowsTheSavedPicture() throws Exception {
        // Any readable path works here, since FullScreenImage decodes whatever path the extra
        // names.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(picture()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenImage.class).putExtra("myimg", file.getPath());
        FullScreenImage viewer = Robolectric.buildActivity(FullScreenImage.class, intent).setup().get();

        BitmapDrawable shown = (BitmapDrawable) ((android.widget.ImageView) viewer.findViewById(R.id.fullimg)).getDrawable();
        assertNotNull(shown);
        // Width 640 shows the bitmap keeps the file's full size with no turning. (100,100) lies in
        // the red quarter and (500,300) in the blue half.
        assertEquals(640, shown.getBitmap().getWidth());
        assertColor(Color.RED, shown.getBitmap(), 100, 100);
        assertColor(Color.BLUE, shown.getBitmap(), 500, 300);
    }
}
