/*
 * Checks MainCamera's camera handling under Robolectric's shadow camera by reading its
 * package-visible fields after each step. Each test builds the activity with start or from the
 * launcher's intent, then acts through clicks, configuration changes or direct surface callbacks.
 * It then asserts which camera id was opened last, whether a Camera was released, which switch is
 * visible and which overlay drawable is shown. BusyCamera swaps in a camera that can't be opened,
 * to show that the calls made in that test cope with a null camera.
 */
package com.dorrelin.businessofferphotocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class MainCameraTest {

    /** A camera that another app holds: opening it fails as it does on a device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Every open throws, so MainCamera never holds a Camera in the test that uses this
            // shadow.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private static ActivityController<MainCamera> start(int cameraId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainCamera.class).putExtra("cameraid", cameraId);
        // setup runs create, start and resume, so the camera is already open when the test gets
        // the activity.
        return Robolectric.buildActivity(MainCamera.class, intent).setup();
    }

    private static Drawable.ConstantState drawable(int id) {
        // Resources return a new Drawable on each call but share one ConstantState per drawable
        // resource. Comparing that state with assertSame therefore tells which resource an
        // ImageView shows.
        return RuntimeEnvironment.getApplication().getResources().getDrawable(id).getConstantState();
    }

    @Test
    public void startsFromLauncherOntoMainCamera() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Finds the launcher activity through the manifest rather than by class name, so the
        // launch entry itself is covered.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();
        assertTrue(launcher.isFinishing());

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainCamera.class.getName(), started.getComponent().getClassName());
        MainCamera main = Robolectric.buildActivity(MainCamera.class, started).setup().get();

        // Camera id 0 comes from the extra the launcher adds. With it the back switch is shown,
        // the front one hidden, and n1 is the default overlay.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(shadowOf(main.camera).isReleased());
        assertEquals(View.VISIBLE, main.back.getVisibility());
        assertEquals(View.INVISIBLE, main.front.getVisibility());
        assertSame(drawable(R.drawable.n1), main.mainimg.getDrawable().getConstantState());
    }

    @Test
    public void switchesBetweenTheTwoCameras() {
        MainCamera main = start(0).get();
        Camera first = main.camera;

        // Clicking the switch shown for camera 0 releases the open camera, opens camera 1, and
        // flips which switch is visible; the front switch reverses this.
        main.back.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(first).isReleased());
        assertEquals(View.VISIBLE, main.front.getVisibility());
        assertEquals(View.INVISIBLE, main.back.getVisibility());

        main.front.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.INVISIBLE, main.front.getVisibility());
        assertEquals(View.VISIBLE, main.back.getVisibility());
    }

    @Test
    public void thumbnailOnePicksTwoInPortrait() {
        MainCamera main = start(0).get();
        // The same thumbnail maps to n2 in portrait but n3 in landscape, and newdrawable follows
        // mainimg.
        main.one.performClick();
        assertSame(drawable(R.drawable.n2), main.mainimg.getDrawable().getConstantState());
        assertSame(drawable(R.drawable.n2), main.newdrawable.getConstantState());
    }

    @Test
    @Config(qualifiers = "land")
    public void thumbnailOnePicksThreeInLandscape() {
        MainCamera main = start(0).get();
        main.one.performClick();
        assertSame(drawable(R.drawable.n3), main.mainimg.getDrawable().getConstantState());
        assertSame(drawable(R.drawable.n3), main.newdrawable.getConstantState());
    }

    @Test
    @Config(qualifiers = "land")
    public void rotationReopensTheCameraTurnedForPortrait() {
        ActivityController<MainCamera> controller = start(0);
        MainCamera main = controller.get();
        Camera before = main.camera;
        // In landscape the preview is not turned; after the change to portrait it is turned by 90
        // degrees.
        assertEquals(0, shadowOf(before).getDisplayOrientation());

        RuntimeEnvironment.setQualifiers("port");
        controller.configurationChange();

        // The same instance survives, so the orientation change is handled in place: the old
        // camera is released and a new one is opened with the new display orientation.
        assertSame(main, controller.get());
        assertTrue(shadowOf(before).isReleased());
        assertNotSame(before, main.camera);
        assertFalse(shadowOf(main.camera).isReleased());
        assertEquals(90, shadowOf(main.camera).getDisplayOrientation());
    }

    @Test
    public void backReleasesTheCameraAndFinishes() {
        MainCamera main = start(0).get();
        main.onBackPressed();
        // The camera field still refers to the released object after back; it is not cleared.
        assertTrue(shadowOf(main.camera).isReleased());
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraHeldByAnotherAppLeavesTheScreenWorking() {
        ActivityController<MainCamera> controller = start(0);
        MainCamera main = controller.get();
        // The surface callbacks are called by hand with a 720x1280 size, then capture, both
        // switches, a rotation, back and surface teardown each run once; none may throw while no
        // camera is open.
        main.surfaceCreated(main.surfaceHolder);
        main.surfaceChanged(main.surfaceHolder, 0, 720, 1280);
        main.capture.performClick();
        main.back.performClick();
        main.front.performClick();
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange();
        main.onBackPressed();
        main.surfaceDestroyed(main.surfaceHolder);

        // The camera stays null throughout, and back still finishes the activity.
        assertNull(main.camera);
        assertTrue(main.isFinishing());
    }
}
