/*
 * Tests the warp screen on a 200x200 gradient written to CACHE, the file the crop screen hands
 * over; each test starts with the activity already set up on it. drag() maps picture coordinates
 * onto the view and sends one touch stroke along the middle row. pixel() reads the view's warped
 * bitmap, which the tests compare with the original to see where the warp reached: after a drag,
 * after reset, after widening with the seek bar, and in the saved file.
 */
package com.lordavia.facewarp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.lordavia.facewarp.R;
import com.lordavia.facewarp.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import cn.dorvevio.photoedit.warp.WarpView;

@RunWith(RobolectricTestRunner.class)
public class WarpActivityTest {
    /**
     * Side of the square test picture, and the unit drag() scales picture coordinates from.
     */
    private static final int SIZE = 200;
    private Bitmap original;
    private WarpActivity activity;
    private WarpView view;

    /** Opens a 200x200 picture whose red grows to the right and green downwards. */
    @Before
    public void open() throws Exception {
        original = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Red equals x and green equals y, with blue fixed at 128, so any moved pixel
                // changes colour; for example, (100,60) is rgb(100,60,128).
                original.setPixel(x, y, Color.rgb(x, y, 128));
            }
        }
        File file = new File(FileUtils.getStorageDir(), "CACHE");
        try (FileOutputStream out = new FileOutputStream(file)) {
            original.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = Robolectric.buildActivity(WarpActivity.class, new Intent().putExtra("SRC_PATH", file.getAbsolutePath()))
                .setup().get();
        view = activity.findViewById(R.id.warp_image);
    }

    /** Drags across the middle row of the picture, from x 60 to 140, in ten moves. */
    private void drag() {
        // Assumes the picture is fit-centred in the view. The scale is the smaller view side over
        // 200; for example, a 480x800 view gives 2.4, a left offset of 0, and the middle row at
        // (800-480)/2 + 100*2.4 = 400.
        float scale = Math.min(view.getWidth(), view.getHeight()) / (float) SIZE;
        float left = (view.getWidth() - SIZE * scale) / 2;
        float y = (view.getHeight() - SIZE * scale) / 2 + 100 * scale;
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Eleven events (one down and ten moves) step 8 picture pixels each, from x 60 to x
            // 140; all events share one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, left + (60 + 8 * step) * scale, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, left + 140 * scale, y, 0));
    }

    private int pixel(int x, int y) {
        return view.getWarpBitmap().getPixel(x, y);
    }

    @Test
    public void aDragWarpsNearItsPathAndTheSeekBarReachesFurther() {
        drag();
        // With the default reach, a point on the path changes, a point 40 px above it does not,
        // and the far corner at (5,5) stays untouched.
        assertNotEquals("near the path", original.getPixel(100, 100), pixel(100, 100));
        assertEquals("40 pixels off the path", original.getPixel(100, 60), pixel(100, 60));
        assertEquals("far from it", original.getPixel(5, 5), pixel(5, 5));

        shadowOf(activity).clickMenuItem(R.id.action_reset);
        // Reset must restore the original exactly; sameAs compares every pixel.
        assertTrue("reset shows the original", view.getWarpBitmap().sameAs(original));

        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        seekBar.setProgress(120);
        // Setting progress from code does not end a touch, so the listener's onStopTrackingTouch
        // is called directly, where the screen takes up the new value.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        drag();
        // After widening with the seek bar, the point 40 px off the path now changes, while the
        // corner still does not.
        assertNotEquals("40 pixels off the path", original.getPixel(100, 60), pixel(100, 60));
        assertEquals("far from it", original.getPixel(5, 5), pixel(5, 5));
    }

    @Test
    public void saveWritesTheWarpedPictureIntoTheAlbum() {
        File album = FileUtils.getPhotoDir();
        // Empties the album so that the single file present after saving is the saved one.
        for (File old : album.listFiles()) {
            old.delete();
        }
        drag();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.title_save_file))).getDialog();
        // Accepts the dialog with its default name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File[] photos = album.listFiles();
        assertEquals(1, photos.length);
        Bitmap saved = BitmapFactory.decodeFile(photos[0].getAbsolutePath());
        assertEquals(SIZE, saved.getWidth());
        // Checks closeness rather than equality: the saved red value at (100,100) must lie nearer
        // the warped view's value than the original's.
        int red = Color.red(saved.getPixel(100, 100));
        assertTrue("the saved picture is the warped one",
                Math.abs(red - Color.red(pixel(100, 100))) < Math.abs(red - Color.red(original.getPixel(100, 100))));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Reuses the crop screen's check, where Cancel keeps the screen open and OK finishes it.
        CropActivityTest.backAsksBeforeLeaving(activity);
    }
}
