package com.dorrelin.businessofferphotocreator;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Shows every photo in the folder that MainCamera saves to, one under another. Before the first
 * capture the folder does not exist, and the list stays empty.
 */
public class ShowAllImages extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_images);

        LinearLayout allimages = findViewById(R.id.allimages);
        File storagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        File[] files = storagePath.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            allimages.addView(image);
        }
    }
}
