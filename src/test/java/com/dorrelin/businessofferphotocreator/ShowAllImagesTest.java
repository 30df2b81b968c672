/*
 * Fills the folder MainCamera saves to with small JPEGs, opens ShowAllImages and checks that each
 * file appears once as an ImageView. A second test checks that a missing folder gives an empty
 * list.
 */
package com.dorrelin.businessofferphotocreator;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShowAllImagesTest {

    private static LinearLayout open() {
        return Robolectric.setupActivity(ShowAllImages.class).findViewById(R.id.allimages);
    }

    @Test
    public void showsEverySavedPhoto() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // The folder doesn't exist before the first capture, so it is made here.
        folder.mkdirs();
        // Widths 40 and 60 tell the two files apart after decoding.
        for (int width : new int[] {40, 60}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, width + ".jpg"))) {
                Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }

        LinearLayout allimages = open();
        assertEquals(2, allimages.getChildCount());
        Set<Integer> widths = new HashSet<>();
        for (int i = 0; i < allimages.getChildCount(); i++) {
            widths.add(((BitmapDrawable) ((ImageView) allimages.getChildAt(i)).getDrawable()).getBitmap().getWidth());
        }
        // Compared as a set, since listFiles gives no fixed order.
        assertEquals(Set.of(40, 60), widths);
    }

    @Test
    public void opensEmptyBeforeTheFirstPhoto() {
        // No folder was made, so listFiles returns null and the activity adds no views.
        assertEquals(0, open().getChildCount());
    }
}
