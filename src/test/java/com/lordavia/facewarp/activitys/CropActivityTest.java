/*
 * Exercises the crop screen on a generated picture. open() passes its path as SRC_PATH, builds the
 * activity and lets 600 ms of looper time pass, and crop() then reads what the CropImageView would
 * cut out. The tests cover 1:1 cropping and the handover to WarpActivity through the CACHE file,
 * turning and flipping, saving into the album, the back-key confirmation, a pause while loading,
 * and a path that is not a picture. WarpActivityTest shares backAsksBeforeLeaving.
 */
package com.lordavia.facewarp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordavia.facewarp.R;
import com.lordavia.facewarp.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import cn.dorvevio.photoedit.crop.CropImageView;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * The screen under test, set by open() or built directly inside a test.
     */
    private CropActivity activity;

    /** A 120x80 blue picture whose top-left corner is red. */
    static String picture() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Paints a 20x20 red square at the origin. The tests follow this corner through turns and
        // flips, sampling a couple of pixels in from the edges.
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // The file goes in the storage folder, which getStorageDir creates when missing.
        File file = new File(FileUtils.getStorageDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void open(String path) {
        activity = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("SRC_PATH", path)).setup().get();
        // Advances the main looper 600 ms so posted loading work has finished before the tests
        // read the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Bitmap crop() {
        return ((CropImageView) activity.findViewById(R.id.crop_photo_view)).getCroppedImage();
    }

    @Test
    public void afterOneToOneOkHandsASquareCropToTheWarpScreen() throws Exception {
        open(picture());
        Bitmap whole = crop();
        // With no ratio chosen, the crop covers the whole 120x80 picture, a ratio of 3/2 within
        // 0.02.
        assertEquals(3f / 2, (float) whole.getWidth() / whole.getHeight(), 0.02f);

        // After 1:1 and OK, the CACHE file must be a square whose side equals the whole crop's
        // height, the shorter side; for example, 80x80 from 120x80.
        click(R.id.tv_one2one);
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        // CACHE is the file passed on to WarpActivity as SRC_PATH; WarpActivityTest writes its own
        // input to the same name.
        File cache = new File(FileUtils.getStorageDir(), "CACHE");
        Bitmap saved = BitmapFactory.decodeFile(cache.getAbsolutePath());
        assertEquals(whole.getHeight(), saved.getWidth());
        assertEquals(whole.getHeight(), saved.getHeight());
        Intent warp = shadowOf(activity).getNextStartedActivity();
        assertEquals(WarpActivity.class.getName(), warp.getComponent().getClassName());
        assertEquals(cache.getAbsolutePath(), warp.getStringExtra("SRC_PATH"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningAndFlippingMoveThePicture() throws Exception {
        open(picture());
        Bitmap before = crop();
        click(R.id.iv_rotate_90);
        Bitmap turned = crop();
        // A 90-degree turn swaps width and height, so 120x80 becomes 80x120.
        assertEquals(before.getHeight(), turned.getWidth());
        assertEquals(before.getWidth(), turned.getHeight());
        // The red corner moves from the top left to the top right, which makes the turn clockwise;
        // it is sampled 3 px from the right edge and 2 px from the top.
        assertEquals("the red corner turned to the top right", Color.RED, turned.getPixel(turned.getWidth() - 3, 2));

        // A left-right flip of the turned picture brings red back to the top left and leaves blue
        // at the top right.
        click(R.id.iv_rotate_landr);
        Bitmap flipped = crop();
        assertEquals(Color.RED, flipped.getPixel(2, 2));
        assertEquals(Color.BLUE, flipped.getPixel(flipped.getWidth() - 3, 2));

        // A top-bottom flip then moves red to the bottom left.
        click(R.id.iv_rotate_tandb);
        flipped = crop();
        assertEquals(Color.RED, flipped.getPixel(2, flipped.getHeight() - 3));
    }

    @Test
    public void saveWritesTheCropIntoTheAlbum() throws Exception {
        open(picture());
        // Save asks for a name in a dialog fragment tagged "saveBitmap"; idling adds the fragment
        // before it is looked up.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("saveBitmap")).getDialog();
        ((TextView) dialog.findViewById(R.id.et_file_name)).setText("cropped");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap saved = BitmapFactory.decodeFile(new File(FileUtils.getPhotoDir(), "cropped.jpg").getAbsolutePath());
        // Only the width is compared with the current crop.
        assertEquals(crop().getWidth(), saved.getWidth());
    }

    /** Back, pressed and let go, asks before leaving: Cancel keeps the screen, OK closes it. */
    static void backAsksBeforeLeaving(Activity activity) {
        // Runs twice on the same activity: Cancel first, which must leave the screen open so back
        // can be pressed again, then OK.
        for (int answer : new int[]{R.id.butCancel, R.id.butOK}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.exit_with_dialog),
                    ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
            assertFalse("the screen waits for the answer", activity.isFinishing());
            dialog.findViewById(answer).performClick();
            // Only OK finishes: after Cancel isFinishing stays false, and after OK it is true.
            assertEquals(answer == R.id.butOK, activity.isFinishing());
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        open(picture());
        backAsksBeforeLeaving(activity);
    }

    @Test
    public void aPauseBeforeThePictureLoadsStillShowsItOnReturn() throws Exception {
        // Pauses and resumes before any looper time passes, so loading finishes after the return.
        // The progress bar must still end hidden and the crop view shown.
        activity = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("SRC_PATH", picture()))
                .setup().pause().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_photo_view).getVisibility());
    }

    @Test
    public void aPathThatIsNoPictureClosesTheScreen() throws Exception {
        File text = new File(FileUtils.getStorageDir(), "notes.txt");
        // An empty .txt file can't be decoded; the screen shows a "Failed to load file" toast and
        // finishes.
        new FileOutputStream(text).close();
        open(text.getAbsolutePath());
        assertEquals("Failed to load file", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
