/*
 * Robolectric tests that drive MagicActivity through its real lifecycle on a 720x1280 px screen,
 * with two fake cameras registered before each test and a GL10 proxy that ignores every call
 * except glReadPixels, which it fills with one fixed colour. No GL thread runs here, so start()
 * calls the renderer's surface callbacks by hand, and each test calls onDrawFrame itself wherever
 * a frame matters. tap() turns a button's GL rectangle into a touch in window coordinates, and
 * prefs() reads back what the activity stored. start() must come before tap(), because tap() reads
 * the sprite positions that start() lays out.
 */
package com.lordavia.facewarp.magicMirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lordavia.core.ads.BannerAdView;
import com.lordavia.facewarp.R;
import com.lordavia.facewarp.util.FileUtils;
import com.lordavia.facewarp.views.DefaultDialog;

import org.junit.Before;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * At xhdpi, 360x640 dp comes to 720x1280 px, and the view sizes that start() and tap() read follow
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MagicActivityTest {
    /** A device whose camera is taken by another app. */
    @Implements(Camera.class)
    public static class UnavailableCamera extends ShadowCamera {
        /**
         * Replacing the static open means every camera id fails, so the activity's error path runs
         * during setup.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** What glReadPixels reads: one colour over the whole surface. */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
            (proxy, method, args) -> {
                // The handler returns null for every call, which suits only void methods: Proxy
                // turns a null returned for a primitive type into a NullPointerException.
                if (method.getName().equals("glReadPixels")) {
                    // The seventh argument of glReadPixels is the destination buffer, and the
                    // caller must pass an IntBuffer or this cast throws.
                    IntBuffer pixels = (IntBuffer) args[6];
                    // The loop fills from the buffer's current position up to its limit, so the
                    // whole requested area gets the same value.
                    while (pixels.hasRemaining()) {
                        pixels.put(0xFF336699);
                    }
                }
                return null;
            });

    private MagicActivity activity;

    /**
     * This runs before every test, so ids 0 (back) and 1 (front) exist whenever the activity opens
     * a camera.
     */
    @Before
    public void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Opens the screen and readies its GL surface, as big as the view, as the GL thread would. */
    private void start() {
        // setup() takes the activity through create, start, resume and making it visible, so the
        // view has been laid out and its size is known.
        activity = Robolectric.buildActivity(MagicActivity.class).setup().get();
        // The EGL config is null because nothing here reads it.
        activity.glView.renderer.onSurfaceCreated(gl, null);
        activity.glView.renderer.onSurfaceChanged(gl, activity.glView.getWidth(), activity.glView.getHeight());
        // Running the queued main-thread work lets anything the surface callbacks posted finish
        // before the sprites are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // The button rectangles are set here, and tap() reads them.
        activity.mirrorController.layoutSprites();
    }

    /** A finger's press and release on the button's drawn centre, through the activity's window. */
    private void tap(WarpTransform button) {
        // dispatchTouchEvent takes window coordinates, so the GL view's offset in the window is
        // added to the point inside the view.
        int[] origin = new int[2];
        activity.glView.getLocationInWindow(origin);
        // The corners are GL coordinates from -1 to 1: the centre (tl+br)/2, moved to 0..1, gives
        // (tl+br+2)/4. For example, a button spanning x from -1 to 0 lands at 0.25 of the width.
        float x = origin[0] + (button.topLeft[0] + button.bottomRight[0] + 2) / 4 * activity.glView.getWidth();
        // GL's y axis points up while the screen's points down, so y is flipped: topLeft 1 and
        // bottomRight 0.5 give (2-1-0.5)/4 = 0.125 of the height.
        float y = origin[1] + (2 - button.topLeft[1] - button.bottomRight[1]) / 4 * activity.glView.getHeight();
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and one point, 50 ms apart, so they form a single tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Any click work the handlers posted to the main looper runs before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void aPreviewFrameBecomesTheSquareFrameThatTheSceneTakes() {
        start();
        ViewGroup content = (ViewGroup) activity.glView.getParent();
        // The banner is checked as the second child of the mirror's parent, drawn after the first.
        assertTrue("the banner is over the mirror", content.getChildAt(1) instanceof BannerAdView);

        // An NV21 frame of 640x480 holds 307200 luma bytes plus half as many interleaved chroma
        // bytes, 460800 in all.
        byte[] yuv = new byte[640 * 480 * 3 / 2];
        Arrays.fill(yuv, 0, 640 * 480, (byte) 200);
        // A chroma value of 128 carries no colour, so each pixel becomes a grey with all three
        // channels equal to the luma (200 = 0xC8).
        Arrays.fill(yuv, 640 * 480, yuv.length, (byte) 128);
        shadowOf(activity.camera).invokePreviewCallback(yuv);
        MagicActivity.PreviewProcessor frame = activity.previewProcessor;
        assertTrue(frame.initialized);
        assertEquals("a grey of 200 stays 200", 0xFFC8C8C8, frame.pixels[0]);
        assertEquals(512, frame.outputBitmap.getWidth());
        assertEquals(512, frame.outputBitmap.getHeight());
        // The frame is turned a quarter, so its aspect is 480/640 = 0.75.
        assertEquals("turned a quarter, the 640x480 frame stands 480 wide", 0.75f, frame.aspectRatio, 1e-6);

        // Drawing a frame hands the processed picture to the scene, which clears the initialized
        // flag and fills texture slot 2.
        activity.glView.renderer.onDrawFrame(gl);
        assertFalse("the scene took the frame", frame.initialized);
        assertNotNull(activity.mirrorController.texture2);
        assertEquals(2, activity.mirrorController.textureSlot);
    }

    @Test
    public void theLevelButtonStepsTheMirrorAndStoresIt() {
        start();
        // 3 steps to 5, and 30 wraps round to 1, and both new values are written under
        // "mirrornum".
        activity.mirrorNum = 3;
        tap(activity.mirrorController.levelButton);
        assertEquals(5, activity.mirrorNum);
        assertEquals(5, prefs().getInt("mirrornum", 0));
        activity.mirrorNum = 30;
        tap(activity.mirrorController.levelButton);
        assertEquals(1, activity.mirrorNum);
        assertEquals(1, prefs().getInt("mirrornum", 0));
    }

    @Test
    public void eachPressOfTheLevelButtonShowsAMirrorNotSeenInTheCycle() throws Exception {
        start();
        // texCoordBuffer is private, so it is read by reflection.
        Field texCoords = WarpMesh.class.getDeclaredField("texCoordBuffer");
        texCoords.setAccessible(true);
        List<float[]> shown = new ArrayList<>();
        // After 27 presses, each giving a set of coordinates unlike every earlier one, the count
        // must be back at 1.
        for (int press = 0; press < 27; press++) {
            tap(activity.mirrorController.levelButton);
            WarpMesh mesh = activity.glView.renderer.mirrorRenderer.program;
            // The coordinates are recomputed here directly, because no frame is drawn between the
            // taps.
            mesh.updateTexCoords(activity.mirrorNum);
            // 65x65 vertices of two floats each make 8450 values. get() throws if fewer remain,
            // and rewind() lets the next read start from 0.
            float[] coords = new float[65 * 65 * 2];
            ((FloatBuffer) texCoords.get(mesh)).get(coords).rewind();
            for (float[] before : shown) {
                assertFalse("mirror " + activity.mirrorNum, Arrays.equals(before, coords));
            }
            shown.add(coords);
        }
        assertEquals("the cycle is back at the first mirror", 1, activity.mirrorNum);
    }

    @Test
    public void theCaptureButtonAsksForASave() {
        start();
        tap(activity.mirrorController.captureButton);
        assertTrue(activity.mirrorController.saveRequested);
    }

    private boolean renderPending() throws Exception {
        Field handler = MagicActivity.class.getDeclaredField("handler");
        Field task = MagicActivity.class.getDeclaredField("renderTask");
        handler.setAccessible(true);
        task.setAccessible(true);
        // Handler.hasCallbacks exists from API 29 on, so this helper needs the emulated SDK to be
        // at least that level.
        return ((Handler) handler.get(activity)).hasCallbacks((Runnable) task.get(activity));
    }

    @Test
    public void leavingTheScreenStopsItsRenderLoopAndComingBackRestartsIt() throws Exception {
        // No GL callbacks are needed here, so start() is not used.
        ActivityController<MagicActivity> controller = Robolectric.buildActivity(MagicActivity.class).setup();
        activity = controller.get();
        controller.pause();
        // Running 100 ms of queued tasks lets an already queued render task run once: if the loop
        // has stopped, it does not post itself again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse("no frame is asked for while away", renderPending());
        controller.resume();
        assertTrue(renderPending());

        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(renderPending());
        Field button = MagicActivity.class.getDeclaredField("takePhotoButton");
        button.setAccessible(true);
        // get(null) reads a static field, so the button must be cleared on destroy or the next
        // screen would still see it.
        assertNull("the closed screen's button is let go", button.get(null));
    }

    @Test
    public void theModeButtonSwapsTheCamera() {
        start();
        Camera back = activity.camera;
        tap(activity.mirrorController.modeButton);
        // The swap happens in place: no other activity is launched.
        assertNull("no other screen started", shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(back).isReleased());
        assertNotSame(back, activity.camera);
        assertEquals(1, activity.cameraId);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, prefs().getInt("camnum", 0));
    }

    @Test
    public void theSaveButtonMakesTheNextFrameAPhotoInTheAlbum() {
        start();
        File album = FileUtils.getPhotoDir();
        // listFiles gives null when the folder is missing, so this loop needs the album folder to
        // exist.
        for (File old : album.listFiles()) {
            old.delete();
        }
        tap(activity.mirrorController.saveButton);
        // The save is carried out during the next drawn frame, using the pixels that the GL proxy
        // supplies.
        activity.glView.renderer.onDrawFrame(gl);

        File[] photos = album.listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan request for the new photo must be the most recent broadcast.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photos[0]), scan.getData());
    }

    @Test
    @Config(shadows = UnavailableCamera.class)
    public void aCameraThatCannotBeOpenedShowsTheDialog() {
        activity = Robolectric.buildActivity(MagicActivity.class).setup().get();
        // With the camera failing, setup has shown the error dialog, and pressing OK must finish
        // the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DefaultDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.butOK).performClick();
        assertTrue(activity.isFinishing());
    }
}
