/*
 * Shows a live camera preview on a SurfaceView with one of ten overlay frames chosen from
 * thumbnails. On capture it draws the chosen frame over the photo, saves the result as a JPEG in
 * an app-named folder on external storage, and opens FullScreenImage with the saved file's path.
 * The open Camera, the selected cameraId (0 or 1, first read from the launching intent) and the
 * selected overlay newdrawable are fields shared by the click listeners, the surface callbacks and
 * the picture callbacks. start_camera is the common path that opens the camera for cameraId and
 * starts the preview; onCreate, onResume, surfaceChanged, the camera switch buttons and
 * configuration changes all go through it. A tap on capture calls takePicture, and jpegCallback
 * then scales or rotates, mirrors for camera 1, composites and saves the image, choosing its steps
 * by cameraId and the current screen orientation. In landscape an interstitial ad, loaded once in
 * onCreate, may be shown before the viewer opens.
 */
package com.dorrelin.businessofferphotocreator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements SurfaceHolder.Callback so that the preview surface's creation, resize and destruction
 * drive opening and releasing the camera.
 */
public class MainCamera extends Activity implements SurfaceHolder.Callback {
    /**
     * Scratch sizes that jpegCallback rewrites after each createBitmap, so they always hold the
     * size of the newest bitmap, which then sizes both the composite and the overlay bounds.
     */
    private static int hgt;
    private static int wid;
    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;
    Camera.PictureCallback rawCallback;
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback jpegCallback;
    /**
     * The single open camera; every reopen path releases the held one first, because Camera.open
     * throws while the same camera is still held.
     */
    Camera camera;
    boolean isPreviewRunning;
    Button start, stop;
    /**
     * Only the values 0 and 1 are acted on: the icon setup, the switch buttons and jpegCallback
     * each test for exactly these two.
     */
    int cameraId;
    ImageView capture, galleryView;
    ImageView back, front;
    ImageView mainimg, one, two, three, four, five, six, seaven, eight, nine, ten;
    /**
     * newdrawable is the overlay the thumbnails last selected; jpegCallback copies it into
     * drawable for one capture and sets drawable back to null afterwards.
     */
    Drawable drawable, newdrawable;
    private final String tag = "VideoServer";
    File storagePath;
    /**
     * The latest saved file; the ad's onAdClosed reads this field at the moment it runs, so it
     * opens the most recent capture.
     */
    private File myImage;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_camera);

        // The launching intent must carry an extras bundle; getInt gives 0 when the "cameraid" key
        // is absent, which selects camera 0.
        cameraId = getIntent().getExtras().getInt("cameraid");

        capture = findViewById(R.id.capture);

        one = findViewById(R.id.imgone);
        mainimg = findViewById(R.id.mainimg);
        two = findViewById(R.id.imgtwo);

        front = findViewById(R.id.front);
        back = findViewById(R.id.back);

        three = findViewById(R.id.imgthree);
        four = findViewById(R.id.imgfour);
        five = findViewById(R.id.imgfive);
        six = findViewById(R.id.imgsix);
        seaven = findViewById(R.id.imgseaven);
        eight = findViewById(R.id.imgeight);
        nine = findViewById(R.id.imgnine);
        ten = findViewById(R.id.imgten);

        galleryView = findViewById(R.id.galleryView);

        // The ad is requested once per activity creation; the save paths show it only if it has
        // finished loading by the time a photo is written.
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.InterstitialAd_UNIT_ID));
        //Initiate ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        surfaceView = findViewById(R.id.surfes);
        // This holder is what start_camera hands to setPreviewDisplay; addCallback makes this
        // activity's surface methods run as the surface comes, changes and goes.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer surfaces were needed for the Camera preview on early Android versions; later
        // versions ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainCamera.this, ShowAllImages.class);
                startActivity(i);

            }
        });

        // Opens the camera for the starting cameraId right away; surfaceChanged calls start_camera
        // again once the surface has a size, reopening it against the ready holder.
        start_camera();

        // The visible icon is the one that switches to the other camera: with camera 1 active,
        // front is shown and its click selects 0; with camera 0 active, back is shown and its
        // click selects 1.
        if (cameraId == 1) {
            front.setVisibility(View.VISIBLE);
            back.setVisibility(View.INVISIBLE);
        } else if (cameraId == 0) {
            front.setVisibility(View.INVISIBLE);
            back.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Frees the active camera, then start_camera opens camera 1 and restarts the
                // preview with it before the icons are swapped.
                if (camera != null) {
                    camera.release();
                }
                cameraId = 1;
                start_camera();
                if (cameraId == 1) {
                    front.setVisibility(View.VISIBLE);
                    back.setVisibility(View.INVISIBLE);
                }
            }
        });
        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same switch in the other direction: frees the active camera and reopens with
                // camera 0.
                if (camera != null) {
                    camera.release();
                }
                cameraId = 0;
                start_camera();
                if (cameraId == 0) {
                    front.setVisibility(View.INVISIBLE);
                    back.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MainCamera.this, "ELse", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts with overlay n1 both stored for capture and shown over the preview, so a capture
        // made before any thumbnail tap still gets a frame.
        newdrawable = getResources().getDrawable(R.drawable.n1);
        mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n1));

        // Each thumbnail sets newdrawable, which jpegCallback draws into the saved photo, and
        // shows the same resource in mainimg over the live preview. This first one picks n3 in
        // landscape and n2 in portrait; the orientation is read at tap time, so rotating later
        // does not change the choice.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n3);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n3));

                } else {
                    // In portrait
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n2);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n2));
                }
            }
        });
        // Both orientations choose n2 here; the later thumbnails likewise pick the same resource
        // in either orientation.
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n2);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n2));

                } else {
                    // In portrait
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n2);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n2));
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n3);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n3));

                } else {
                    // In portrait
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n3);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n3));
                }
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n4);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n4));

                } else {
                    // In portrait
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n4);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n4));
                }
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n5);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n5));

                } else {
                    // In portrait
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n5);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n5));
                }
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n6);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n6));

                } else {
                    // In portrait
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n6);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n6));
                }
            }
        });
        seaven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n7);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n7));

                } else {
                    // In portrait
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n7);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n7));
                }
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n8);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n8));

                } else {
                    // In portrait
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n8);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n8));
                }
            }
        });
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n9);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n9));

                } else {
                    // In portrait
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n9);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n9));
                }
            }
        });
        ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n10);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n10));

                } else {
                    // In portrait
                    mainimg.setVisibility(View.VISIBLE);
                    newdrawable = getResources().getDrawable(R.drawable.n10);
                    mainimg.setImageDrawable(getResources().getDrawable(R.drawable.n10));
                }
            }
        });

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();

            }
        });

        // The raw and shutter stages only log; all image work happens in jpegCallback.
        rawCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Log.d("Log", "onPictureTaken - raw");
            }
        };

        shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                Log.i("Log", "onShutter'd");
            }
        };

        // Receives the compressed JPEG bytes of the capture. Camera 0 in landscape is scaled to
        // fit 1280x720 and saved at quality 90; camera 0 in portrait is rotated 90 degrees at full
        // size; camera 1 is scaled in landscape or rotated 270 degrees in portrait and then
        // mirrored. Those last three save at quality 100. Each path stretches the overlay over the
        // result, writes it, restarts the preview and opens the viewer.
        jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                // Decodes at full sensor size; every later bitmap in this callback is derived from
                // this one.
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                Matrix matrix = new Matrix();
                Bitmap bitmap = null;

                if (cameraId == 0) {
                    wid = decodedBitmap.getWidth();
                    hgt = decodedBitmap.getHeight();
                    // Scales the capture evenly to fit within 1280x720, keeping its aspect. A
                    // 2560x1440 frame gets 0.5 and becomes 1280x720, while a 4000x3000 frame gets
                    // 0.24 and becomes 960x720.
                    float scale = Math.min(1280f / wid, 720f / hgt);
                    matrix.postScale(scale, scale);
                    // The orientation is read when the JPEG arrives, not when the capture button
                    // was tapped.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        // filter=true smooths the downscale; a 2560x1440 capture comes out as
                        // 1280x720.
                        bitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);

                        wid = bitmap.getWidth();
                        hgt = bitmap.getHeight();

                        // A Canvas needs a mutable bitmap, so the scaled photo is copied into a
                        // fresh ARGB_8888 bitmap of the same size before the overlay is drawn on
                        // it.
                        Bitmap alteredBitmap = Bitmap.createBitmap(wid, hgt, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(alteredBitmap);

                        canvas.drawBitmap(bitmap, 0, 0, null);

                        // drawable is the working copy for this one capture; it is null only if no
                        // overlay was ever set, in which case the photo is saved without a frame.
                        drawable = newdrawable;

                        if (drawable != null) {
                            // The overlay is stretched over the whole photo, so its own aspect is
                            // not kept. In the landscape branches the target fits within 1280x720.
                            drawable.setBounds(0, 0, wid, hgt);
                            drawable.draw(canvas);
                        }

                        // write the filtered version to disk

                        storagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));

                    /* Create the app folder if missing */
                        if (!storagePath.exists()) {
                            // If the folder cannot be made, the FileOutputStream below throws
                            // FileNotFoundException, which is only logged; no file is saved and no
                            // viewer opens.
                            storagePath.mkdirs();
                        }

                        // The name is the current time in milliseconds, so saves made in different
                        // milliseconds get distinct names that sort in capture order.
                        myImage = new File(storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");

                        try {
                            FileOutputStream out = new FileOutputStream(myImage);
                            // JPEG quality 90 on this path; the other three paths use 100.
                            alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();

                            // With a loaded ad, the viewer opens from onAdClosed once the user
                            // dismisses the ad; otherwise it opens at once. Either way
                            // FullScreenImage gets the file path under the "myimg" extra.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                String FilePath = String.valueOf(myImage);
                                Intent intent = new Intent(MainCamera.this, FullScreenImage.class);
                                intent.putExtra("myimg", FilePath);
                                startActivity(intent);
                            }


                            // Setting the listener after show still works, because onAdClosed only
                            // fires on dismissal, after this code has returned. Each save replaces
                            // the listener, and since it reads the myImage field when called, it
                            // opens the latest file.
                            mInterstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {

                                    String FilePath = String.valueOf(myImage);
                                    Intent intent = new Intent(MainCamera.this, FullScreenImage.class);
                                    intent.putExtra("myimg", FilePath);
                                    startActivity(intent);

                                }
                            });


                        } catch (FileNotFoundException e) {
                            // A failed write is only logged; the viewer is not opened, and the
                            // code after the try still restarts the preview.
                            Log.d("In Saving File", "" + e);
                        } catch (IOException e) {
                            Log.d("In Saving File", "" + e);
                        }


                        // Taking a picture stops the preview, so it is restarted here for the next
                        // shot.
                        camera.startPreview();
                        drawable = null;
                        // Recycling frees the large pixel buffers at once instead of waiting for
                        // garbage collection; neither bitmap is used after this point.
                        alteredBitmap.recycle();
                        decodedBitmap.recycle();

                    } else {

                        // setRotate replaces the whole matrix, so the scale set above
                        // does not apply here. The output keeps the capture size with its sides
                        // swapped, e.g. 4000x3000 becomes 3000x4000.
                        matrix.setRotate(90);

                        // Turns the sensor's landscape image upright to match the preview, which
                        // start_camera rotates by the same 90 degrees in portrait.
                        bitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);

                        wid = bitmap.getWidth();
                        hgt = bitmap.getHeight();

                        Bitmap alteredBitmap = Bitmap.createBitmap(wid, hgt, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(alteredBitmap);

                        canvas.drawBitmap(bitmap, 0, 0, null);

                        drawable = newdrawable;

                        if (drawable != null) {
                            drawable.setBounds(0, 0, wid, hgt);
                            drawable.draw(canvas);
                        }

                        // write the filtered version to disk

                        storagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));

                    /* Create the app folder if missing */
                        if (!storagePath.exists()) {
                            storagePath.mkdirs();
                        }

                        myImage = new File(storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");

                        try {

                            FileOutputStream out = new FileOutputStream(myImage);
                            // Saved at full JPEG quality, 100.
                            alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();

                            // In this branch the viewer opens at once, with no ad. It receives
                            // only the path of the file just written.
                            String FilePath = String.valueOf(myImage);
                            Intent intent = new Intent(MainCamera.this, FullScreenImage.class);
                            intent.putExtra("myimg", FilePath);
                            startActivity(intent);

                        } catch (FileNotFoundException e) {
                            Log.d("In Saving File", "" + e);
                        } catch (IOException e) {
                            Log.d("In Saving File", "" + e);
                        }

                        camera.startPreview();
                        drawable = null;
                        alteredBitmap.recycle();
                        decodedBitmap.recycle();

                    }
                    // Drops the reference; the camera-1 block below does not run, since cameraId
                    // is 0 here.
                    decodedBitmap = null;
                }
                // Front-camera path; its preview appears mirrored on screen, so both branches flip
                // the saved photo to match what the user saw.
                if (cameraId == 1) {

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        wid = decodedBitmap.getWidth();
                        hgt = decodedBitmap.getHeight();
                        // Same scaling to fit within 1280x720 as the camera-0 landscape branch; the
                        // mirroring step afterwards keeps that size.
                        float scale = Math.min(1280f / wid, 720f / hgt);
                        matrix.postScale(scale, scale);
                        bitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);

                        // mirror the front camera image horizontally
                        Matrix matrixs = new Matrix();
                        // preScale(-1, 1) flips left to right; createBitmap shifts the flipped
                        // result back into positive coordinates, so the size is unchanged, e.g.
                        // 1280x720 stays 1280x720.
                        matrixs.preScale(-1, 1);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixs, true);

                        wid = bitmap.getWidth();
                        hgt = bitmap.getHeight();

                        Bitmap alteredBitmap = Bitmap.createBitmap(wid, hgt, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(alteredBitmap);

                        canvas.drawBitmap(bitmap, 0, 0, null);

                        drawable = newdrawable;

                        if (drawable != null) {
                            drawable.setBounds(0, 0, wid, hgt);
                            drawable.draw(canvas);
                        }

                        // write the filtered version to disk

                        storagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));

                    /* Create the app folder if missing */
                        if (!storagePath.exists()) {
                            storagePath.mkdirs();
                        }

                        myImage = new File(storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");

                        try {
                            FileOutputStream out = new FileOutputStream(myImage);
                            alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();

                            // Same ad-then-viewer order as the camera-0 landscape path.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                String FilePath = String.valueOf(myImage);
                                Intent intent = new Intent(MainCamera.this, FullScreenImage.class);
                                intent.putExtra("myimg", FilePath);
                                startActivity(intent);
                            }


                            mInterstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {

                                    String FilePath = String.valueOf(myImage);
                                    Intent intent = new Intent(MainCamera.this, FullScreenImage.class);
                                    intent.putExtra("myimg", FilePath);
                                    startActivity(intent);

                                }
                            });


                        } catch (FileNotFoundException e) {
                            Log.d("In Saving File", "" + e);
                        } catch (IOException e) {
                            Log.d("In Saving File", "" + e);
                        }
                        camera.startPreview();
                        drawable = null;
                        alteredBitmap.recycle();
                        decodedBitmap.recycle();

                    } else {
                        // The front sensor needs the opposite quarter turn from the back camera's
                        // 90 to come out upright; a 4000x3000 capture becomes 3000x4000 at full
                        // size before mirroring.
                        matrix.setRotate(270);

                        bitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);

                        // mirror the front camera image horizontally
                        Matrix matrixs = new Matrix();
                        matrixs.preScale(-1, 1);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixs, true);

                        wid = bitmap.getWidth();
                        hgt = bitmap.getHeight();

                        Bitmap alteredBitmap = Bitmap.createBitmap(wid, hgt, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(alteredBitmap);

                        canvas.drawBitmap(bitmap, 0, 0, null);

                        drawable = newdrawable;

                        if (drawable != null) {
                            drawable.setBounds(0, 0, wid, hgt);
                            drawable.draw(canvas);
                        }

                        // write the filtered version to disk

                        storagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));

                    /* Create the app folder if missing */
                        if (!storagePath.exists()) {
                            storagePath.mkdirs();
                        }

                        myImage = new File(storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");

                        try {
                            FileOutputStream out = new FileOutputStream(myImage);
                            alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();

                            // No ad on this path; the viewer opens as soon as the file is written.
                            String FilePath = String.valueOf(myImage);
                            Intent intent = new Intent(MainCamera.this, FullScreenImage.class);
                            intent.putExtra("myimg", FilePath);
                            startActivity(intent);


                        } catch (FileNotFoundException e) {
                            Log.d("In Saving File", "" + e);
                        } catch (IOException e) {
                            Log.d("In Saving File", "" + e);
                        }

                        // Restarts the preview that takePicture stopped, then frees the two
                        // bitmaps.
                        camera.startPreview();
                        drawable = null;
                        alteredBitmap.recycle();
                        decodedBitmap.recycle();


                    }
                }
            }
        };

    }

    /**
     * The camera calls the shutter, raw and jpeg callbacks in that order; only jpegCallback does
     * real work. takePicture throws while an earlier capture is still in progress or no camera is
     * open; such a tap is logged and ignored.
     */
    private void captureImage() {
        try {
            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
        } catch (RuntimeException e) {
            Log.e(tag, "takePicture: " + e);
        }
    }

    /**
     * Opens the camera for the current cameraId, replacing any held one, attaches the preview to
     * surfaceHolder and starts it. The two branches differ only in that portrait also rotates the
     * preview 90 degrees. An open or preview failure is logged and the method returns, leaving the
     * preview off.
     */
    private void start_camera() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                if (camera == null) {
                    camera = Camera.open(cameraId);
                } else {
                    camera.release();
                    camera = Camera.open(cameraId);
                }
            } catch (RuntimeException e) {
                Log.e(tag, "init_camera: " + e);
                return;
            }
            // Writes the camera's own parameters back unchanged; preview or picture size settings
            // would go between these two calls.
            Camera.Parameters param = camera.getParameters();
            camera.setParameters(param);
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
                Log.e(tag, "init_camera: " + e);
                return;
            }
        } else {

            try {
                if (camera == null) {
                    camera = Camera.open(cameraId);
                } else {
                    camera.release();
                    camera = Camera.open(cameraId);
                }
            } catch (RuntimeException e) {
                Log.e(tag, "init_camera: " + e);
                return;
            }

            Camera.Parameters param = camera.getParameters();
            // Rotates only the on-screen preview, not the JPEG data, which is why jpegCallback
            // rotates the saved photo itself in portrait.
            camera.setDisplayOrientation(90);

            camera.setParameters(param);
            try {

                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
                Log.e(tag, "init_camera: " + e);
                return;
            }

        }
    }

    /**
     * Expects an open camera; stopping the preview first ends it before the hardware is freed.
     */
    private void stop_camera() {
        camera.stopPreview();
        camera.release();
    }

    /**
     * Every surface format or size change reopens the camera for cameraId and restarts the preview
     * on the resized surface.
     */
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        start_camera();
    }

    /**
     * Reopens rather than reusing a held camera, so cameraId always decides which camera is
     * attached. The toast shows the chosen id. If the camera is in use elsewhere the failure is
     * logged, as in start_camera.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (camera == null) {
                Toast.makeText(MainCamera.this, String.valueOf(cameraId), Toast.LENGTH_SHORT).show();
                camera = Camera.open(cameraId);
            } else {
                camera.release();
                camera = Camera.open(cameraId);
            }
        } catch (RuntimeException e) {
            Log.e(tag, "surfaceCreated: " + e);
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releases the camera along with the surface; the next surfaceCreated or start_camera call
        // opens it again.
        if (camera != null) {
            camera.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches do the same thing; start_camera itself reads the orientation and sets the
        // preview rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            start_camera();
        } else {
            start_camera();

        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the camera is then freed so that other apps can open it.
        super.onBackPressed();
        if (camera != null) {
            camera.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only when the activity handles orientation changes itself instead of being
        // recreated. Both orientations stop and release the camera, then let start_camera reopen
        // it with the preview rotation for the new orientation; any other orientation value leaves
        // the camera as it is.
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of Screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
            start_camera();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
            start_camera();
        }

    }
}
