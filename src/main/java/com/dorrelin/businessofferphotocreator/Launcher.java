package com.dorrelin.businessofferphotocreator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The home-screen entry. MainCamera needs extras on its intent, so this starts it with the back
 * camera, "cameraid" 0, and finishes.
 */
public class Launcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainCamera.class);
        intent.putExtra("cameraid", 0);
        startActivity(intent);
        finish();
    }
}
