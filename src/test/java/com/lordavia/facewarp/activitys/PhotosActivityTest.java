/*
 * Tests the album screen against a folder prepared before each test. The folder holds two JPEGs
 * with set modification times, a ready thumbnail for the older one in the cache folder, and a text
 * file that must not be listed. open() builds PhotosActivity and polls until its progress bar
 * hides, and item() lays out the RecyclerView at 320x2000 so view holders exist. Position 0 is the
 * header ad, so the photos start at position 1, newest first.
 */
package com.lordavia.facewarp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.facewarp.R;
import com.lordavia.facewarp.config.StoragePaths;
import com.lordavia.facewarp.util.CacheKeyUtils;
import com.lordavia.facewarp.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhotosActivityTest {
    private File album;
    private File older;
    private File newer;
    /**
     * Kept so a test can drive the activity through pause, stop and destroy and then reopen it.
     */
    private ActivityController<PhotosActivity> controller;
    private PhotosActivity activity;
    private RecyclerView list;

    /** Writes a small picture, with its thumbnail, to the album. */
    static File photo(File dir, String name, long modified) throws IOException {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The content is irrelevant; it only has to decode as a 40x30 JPEG.
        bitmap.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The modification time sets the list order. older gets 1,000,000,000,000 ms and newer
        // 1,500,000,000,000 ms, so newer is listed first.
        file.setLastModified(modified);
        return file;
    }

    private static File thumbnail(File photo) {
        // Builds the same path ImageLoader reads (the cache folder plus the CacheKeyUtils key of
        // the photo's absolute path), so tests can plant or check the thumbnail.
        return new File(StoragePaths.cacheDir, CacheKeyUtils.generateKey(photo.getAbsolutePath()));
    }

    @Before
    public void album() throws IOException {
        album = FileUtils.getPhotoDir();
        // Empties the album so every test starts from the same three files.
        for (File old : album.listFiles()) {
            old.delete();
        }
        // Called only to create the storage folder.
        FileUtils.getStorageDir();
        new File(StoragePaths.cacheDir).mkdirs();
        older = photo(album, "older.jpg", 1_000_000_000_000L);
        newer = photo(album, "newer.jpg", 1_500_000_000_000L);
        // Plants a 40x30 thumbnail for older. The first test replaces it with a 16x16 one so the
        // thumbnail can be told apart from the photo.
        photo(new File(StoragePaths.cacheDir), thumbnail(older).getName(), 0);
        // A non-JPEG file the album must skip, so the list holds only the two photos plus the ad.
        new FileOutputStream(new File(album, "notes.txt")).close();
    }

    /** Opens the album and waits for its photos and the header ad. */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(PhotosActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.view_recycle);
        // Polls at most 100 times, with a 20 ms real sleep each time (about two seconds), while
        // the progress bar is visible. Idling the looper on each round delivers the background
        // scan's results.
        for (int i = 0; i < 100 && activity.findViewById(R.id.pb_bar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View item(int position) {
        // The list has no real window here, so it is measured and laid out by hand; 2000 px of
        // height keeps every item bound for findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a photo and answers with the options dialog it shows. */
    private AlertDialog options(int position) {
        item(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The options dialog is tagged with the rename_file string.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.rename_file));
        return (AlertDialog) fragment.getDialog();
    }

    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheJpegsNewestFirstUnderTheNativeAd() throws Exception {
        // Overwrites older's thumbnail with a 16x16 image. The icon then being 16 wide shows that
        // the thumbnail file was used rather than a decode of the 40x30 photo.
        try (FileOutputStream out = new FileOutputStream(thumbnail(older))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        open();
        // Three items: the ad plus the two JPEGs, with notes.txt left out.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue("the ad heads the list", item(0) instanceof android.widget.LinearLayout
                && ((android.view.ViewGroup) item(0)).getChildCount() == 1);
        assertEquals("newer.jpg", ((TextView) item(1).findViewById(R.id.text_file_name)).getText().toString());
        assertEquals("older.jpg", ((TextView) item(2).findViewById(R.id.text_file_name)).getText().toString());
        ImageView icon = item(2).findViewById(R.id.image_file_icon);
        assertEquals("the saved thumbnail, not the photo", 16, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anEmptyAlbumShowsTheEmptyView() throws Exception {
        older.delete();
        newer.delete();
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_file_list_empt).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theLayoutButtonSwitchesToTheGridAndTheChoiceIsKept() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_layout);
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // Destroying the album must clear the static instance. Reopening still finds the grid, so
        // the layout choice outlives the activity.
        assertNull("the closed album is let go", PhotosActivity.instance);
        open();
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
    }

    @Test
    public void renamingWithTheBoxTickedMovesThePhotoAndItsThumbnail() throws Exception {
        open();
        // Position 2 is older.jpg. With the box ticked and the name left as shown, the negative
        // button keeps the file, and the album still holds its three files.
        AlertDialog dialog = options(2);
        ((CheckBox) dialog.findViewById(R.id.cb)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the name shown is kept", older.exists());
        assertEquals(3, album.listFiles().length);

        dialog = options(2);
        ((CheckBox) dialog.findViewById(R.id.cb)).setChecked(true);
        ((TextView) dialog.findViewById(R.id.et_file_name)).setText("renamed");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File renamed = new File(album, "renamed.jpg");
        assertTrue(renamed.exists());
        assertFalse(older.exists());
        assertTrue(thumbnail(renamed).exists());
        assertFalse(thumbnail(older).exists());
        assertEquals("renamed.jpg", ((TextView) item(2).findViewById(R.id.text_file_name)).getText().toString());
    }

    @Test
    public void shareDetailAndRedactStartTheirScreensWithThePhoto() throws Exception {
        open();
        // Position 1 is newer.jpg; the dialog is reopened for each of the three buttons.
        options(1).findViewById(R.id.fab_share).performClick();
        // Sharing goes through a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent chooser = started();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        options(1).findViewById(R.id.fab_detail).performClick();
        Intent detail = started();
        assertEquals(Intent.ACTION_VIEW, detail.getAction());
        assertEquals(Uri.fromFile(newer), detail.getData());

        options(1).findViewById(R.id.fab_redact).performClick();
        Intent redact = started();
        assertEquals(CropActivity.class.getName(), redact.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), redact.getStringExtra("SRC_PATH"));
    }

    @Test
    public void deletingTheSelectedPhotosRemovesThemAndTheirThumbnails() throws Exception {
        open();
        // The long click starts selection, and the following clicks choose positions 1 and 2; the
        // assertions expect both photos removed.
        item(1).performLongClick();
        item(1).performClick();
        item(2).performClick();
        activity.findViewById(R.id.action_remove).performClick();

        assertFalse(newer.exists());
        assertFalse(older.exists());
        assertFalse(thumbnail(older).exists());
        // Only the ad remains, and older's planted thumbnail has been deleted too.
        assertEquals("only the ad is left", 1, list.getAdapter().getItemCount());
    }
}
