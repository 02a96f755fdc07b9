/*
 * Shows the .jpg files of the photo directory and lets the user open, rename, share, edit or
 * delete them. initViews starts a worker thread that runs loadPhotos, which fills photoList and
 * the thumbnail cache and then posts message 111, so messageHandler calls showPhotos on the main
 * thread. showPhotos builds the adapter, may add a native ad, and wires taps: a tap on a File item
 * opens ShowBitmapDialog, and a long press starts the action mode whose callback tracks
 * selectedPositions and deletes the chosen files. The layout index is saved under "SELECT_LAYOUT"
 * when leaving through onBackPressed and read back in initViews.
 */
package com.lordavia.facewarp.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lordavia.core.ads.NativeAdLoader;
import com.lordavia.core.ads.analytics.EventTracker;
import com.lordavia.facewarp.BaseActivity;
import com.lordavia.facewarp.R;
import com.lordavia.facewarp.adapter.PhotoListAdapter;
import com.lordavia.facewarp.ad.AdSlotManager;
import com.lordavia.facewarp.config.StoragePaths;
import com.lordavia.facewarp.dialog.ShowBitmapDialog;
import com.lordavia.facewarp.util.CacheKeyUtils;
import com.lordavia.facewarp.util.FileUtils;
import com.lordavia.facewarp.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the .jpg photos from the photo directory, newest first, in a list or grid, with a
 * multi-select delete mode. onCreate assigns the static instance field and onDestroy clears it.
 */
public class PhotosActivity extends BaseActivity {


    /**
     * Set in onCreate and reset to null in onDestroy only while it still refers to this activity,
     * giving public static access to the current screen.
     */
    public static PhotosActivity instance;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private PhotoListAdapter adapter;
    /**
     * Holds File items and, on Lollipop and later, possibly one ad View; it stays null when the
     * photo directory cannot be listed, and showPhotos treats that like an empty list.
     */
    private List<Object> photoList = null;
    private LinearLayout emptyLayout;
    private RelativeLayout contentLayout;
    private MenuItem layoutMenuItem;
    private LinearLayout adLayout;

    /**
     * Index 0 is a vertical list and index 1 a four-span horizontal staggered grid; layoutMode
     * indexes both this array and layoutIcons, so the two must keep the same length and order.
     */
    private RecyclerView.LayoutManager[] layoutManagers = {new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.HORIZONTAL)};
    private int[] layoutIcons = {R.drawable.ic_view_list_24dp, R.drawable.ic_view_module_24dp};
    //Currently active index of layoutIcons,layoutManagers
    private int layoutMode;
    //Share preferences for saving photos layout type
    private SharedPreferences preferences;
    //Current action mode
    private ActionMode actionMode;
    //Selected (checked) photo positions
    public Set<Integer> selectedPositions = new HashSet<>();
    /**
     * Created on the worker thread in loadPhotos and passed to the adapter in showPhotos;
     * showPhotos runs only after loadPhotos posts its message, so the field is set by then.
     */
    private ImageLoader thumbnailManager;

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and handleMessage runs there, where views may be touched; 111 is
     * the only code acted on.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    showPhotos();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a page view under a fixed page name each time the screen becomes visible.
        EventTracker.getInstance().trackPage("相册集界面");

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoes);
        instance = this;
        initActionBar();
        // Must follow setContentView, because initViews looks up views from that layout.
        initViews();
    }

    private void initActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.contentlayout);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_file_list_empt);
        recyclerView = (RecyclerView) findViewById(R.id.view_recycle);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is 0, so a first run starts in list mode.
        layoutMode = preferences.getInt("SELECT_LAYOUT", 0);
        recyclerView.setLayoutManager(layoutManagers[layoutMode]);
        progressBar = (ProgressBar) findViewById(R.id.pb_bar);
        adLayout = (LinearLayout) findViewById(R.id.lvAds);
        //Load the photos in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPhotos();
            }
        }).start();
    }

    public void showPhotos() {
        // A null or empty list goes to showEmptyView; the ad and the adapter are set up only when
        // there is at least one photo.
        if (photoList != null && photoList.size() > 0) {

            progressBar.setVisibility(View.GONE);
            // 获取Native广告
            if(!"com.lordavia.facewarp.cn".equals("com.lordavia.facewarp.pro")){
                View nativeAdView;
                // On Lollipop and later the album ad slot is used and the ad joins the photo list;
                // older versions use the exit ad slot, shown in the separate adLayout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    nativeAdView = AdSlotManager.getInstance().loadAdView(AdSlotManager.albumAd, new NativeAdLoader.NativeAdCallback() {
                        @Override
                        public boolean onLoadAdView(View view) {
                            // Handles an ad delivered through the callback; if it arrives before
                            // the adapter exists, it is dropped.
                            if(view!=null && adapter!= null){
                                adLayout.setVisibility(View.GONE);
                                // The header moves every photo down one place, and the selected
                                // positions with them.
                                List<Integer> moved = new ArrayList<>(selectedPositions);
                                selectedPositions.clear();
                                // Example: selections {0, 2} become {1, 3}, so each checked mark
                                // stays on the same photo after the header is inserted.
                                for (int i : moved) selectedPositions.add(i + 1);
                                adapter.addHeaderView(view);
                            }
                            return true;
                        }

                        @Override
                        public void onLoadFailedAdView() {

                        }
                    });
                } else {
                    nativeAdView = AdSlotManager.getInstance().loadAdView(AdSlotManager.exitAd, new NativeAdLoader.NativeAdCallback() {

                        @Override
                        public boolean onLoadAdView(View view) {
                            if (view != null) {
                                adLayout.setVisibility(View.VISIBLE);
                                adLayout.removeAllViews();
                                adLayout.addView(view);
                            }
                            return true;
                        }

                        @Override
                        public void onLoadFailedAdView() {

                        }
                    });
                }
                // A view returned at once is used directly: on Lollipop and later it is appended
                // after the last photo, before the adapter is built.
                if (nativeAdView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        adLayout.setVisibility(View.GONE);
                        photoList.add(nativeAdView);
                    } else {
                        adLayout.setVisibility(View.VISIBLE);
                        adLayout.removeAllViews();
                        adLayout.addView(nativeAdView);
                    }
                }
            }

            //给适配器传入图片路径
            adapter = new PhotoListAdapter(this, photoList, thumbnailManager);
            // The adapter is built only here, after loadPhotos has filled photoList and created
            // thumbnailManager.
            recyclerView.setAdapter(adapter);

            adapter.setItemClickListener(new PhotoListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //If the user is selecting multiple photos
                    if (actionMode != null) {
                        // While the action mode is open, a tap only flips that item's selection.
                        toggleSelection(position);
                    } else {
                        //Show the options for the photo
                        Object o = photoList.get(position);
                        // Non-File items, such as an appended ad view, open no dialog.
                        if (o instanceof File) {
                            showFileOptions((File) o, position);
                        }
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    // The pressed item is not selected here; the mode starts with an empty
                    // selection, and the first tap sets its title.
                    if (actionMode == null) {
                        actionMode = startSupportActionMode(new ActionModeCallback());
                    }
                }
            });
        } else {
            //If we have no photos, show the user the empty list message
            showEmptyView();
        }
    }

    /**
     * position is the index in photoList that onSaved replaces after a rename.
     */
    private void showFileOptions(final File photoFile, final int position) {
        ShowBitmapDialog dialog = ShowBitmapDialog.newInstance();
        dialog.setImageFile(photoFile);
        dialog.show(getSupportFragmentManager(), getResources().getString(R.string.rename_file));
        dialog.setListener(new ShowBitmapDialog.ShowListener() {
            @Override
            public void onSaved(String pathname) {
                File newFile = new File(pathname);
                // Renames the cached thumbnail file from the key of the old path to the key of the
                // new path, so the cache entry follows the renamed photo.
                FileUtils.renameFile(new File(StoragePaths.cacheDir, CacheKeyUtils.generateKey(photoFile.getAbsolutePath())).getAbsolutePath(), new File(StoragePaths.cacheDir, CacheKeyUtils.generateKey(newFile
                        .getAbsolutePath())).getAbsolutePath());
                // Replaces the item in place, so the list order and all other positions stay the
                // same.
                photoList.set(position, newFile);
                adapter.notifyDataSetChanged();
                Snackbar.make(contentLayout, R.string.title_do_file_success, Snackbar.LENGTH_SHORT).setAction("UNDO", null).show();
            }

            @Override
            public void onShare(File file) {
                shareFile(file.getAbsolutePath());
            }

            @Override
            public void onRedact(File file) {
                Intent cropIntent = new Intent(PhotosActivity.this, CropActivity.class);
                // The crop screen gets the photo path in the "SRC_PATH" extra.
                cropIntent.putExtra("SRC_PATH", file.getAbsolutePath());
                startActivity(cropIntent);
            }

            @Override
            public void onDetail(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Hands a file Uri to whichever app handles viewing images.
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "image/*");
                startActivity(intent);
            }
        });
    }

    /**
     * 选择分享
     *
     * @param path
     */
    private void shareFile(String path) {
        // The image type and stream extra are set only when the path names an existing regular
        // file.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        File shareFile = null;
        if (path != null && !path.equals("")) {
            shareFile = new File(path);
            if (shareFile != null && shareFile.exists() && shareFile.isFile()) {

                shareIntent.setType("image/*");
                Uri uri = Uri.fromFile(shareFile);

                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else {
            Snackbar.make(contentLayout, R.string.no_file_exist, Snackbar.LENGTH_SHORT).setAction("UNDO", null).show();
        }
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, shareFile.getName()));
    }

    public void showEmptyView() {
        // Hides the list and spinner and shows the empty-state layout in their place.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Load application photos
     */
    private void loadPhotos() {

        // Runs on the worker thread started in initViews, so it touches no views; results reach
        // the UI only through messageHandler.
        thumbnailManager = new ImageLoader();
        File imagePath = FileUtils.getPhotoDir();
        List<File> files = new ArrayList<File>();
        //Get the photos folders list

        File[] photoFiles = imagePath.listFiles();

        // listFiles returns null when the directory is missing or cannot be read; photoList then
        // stays null, and showPhotos shows the empty view.
        if (null == photoFiles) {
            messageHandler.sendEmptyMessage(111);
        } else {
            File cacheDir = new File(StoragePaths.cacheDir);
            for (File photo : photoFiles) {
                // Matches any name that contains ".jpg", not only names that end with it, so
                // "a.jpg.tmp" is included too.
                if (photo.getName().contains(".jpg")) {
                    String key = CacheKeyUtils.generateKey(photo.getAbsolutePath());
                    File desFile = new File(cacheDir.getAbsolutePath(), key);
                    // When no cache file exists for this photo's key, the full image is decoded
                    // and put into the loader's cache.
                    if (!desFile.exists()) { // 缓存异常，重新添加文件
                        thumbnailManager.getImageCache().put(photo.getAbsolutePath(), BitmapFactory.decodeFile(photo.getAbsolutePath()));
                    }

                    files.add(photo);
                }

            }
            //Order photos by last modification date, newest first
            Collections.sort(files, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    // Sorts in descending order: a photo modified at 2000 ms comes before one at
                    // 1000 ms, and equal times keep their relative order because Collections.sort
                    // is stable.
                    return o1.lastModified() > o2.lastModified() ? -1 : o1.lastModified() == o2.lastModified() ? 0 : 1;
                }
            });

            // photoList is assigned only after the list is complete; the message then hands it to
            // the main thread.
            photoList = new ArrayList<>();
            photoList.addAll(files);
            files.clear();
            messageHandler.sendEmptyMessage(111);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photos, menu);
        layoutMenuItem = menu.findItem(R.id.action_layout);
        // Shows the icon for the layout read in initViews.
        layoutMenuItem.setIcon(layoutIcons[layoutMode]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so the layout choice is saved on this
                // path too.
                onBackPressed();
                break;
            case R.id.action_layout:
                switchLayout(item);
                break;
            default:
                break;
        }

        // Returns true for every item, including unknown ones.
        return true;
    }

    /**
     * Switch photos layout between {@link LinearLayoutManager} and {@link StaggeredGridLayoutManager}
     */
    private void switchLayout(MenuItem item) {
        // Cycles the index: with two layouts, 0 goes to 1 and 1 wraps back to 0. The new index is
        // saved only when leaving through onBackPressed.
        if (layoutMode == layoutIcons.length - 1)
            layoutMode = 0;
        else
            layoutMode++;

        item.setIcon(layoutIcons[layoutMode]);

        recyclerView.setLayoutManager(layoutManagers[layoutMode]);
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the recycler view gets this context menu.
        if (v == recyclerView) {
            getMenuInflater().inflate(R.menu.menu_photos, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            default:
                break;

        }
        // No item id has its own case, so every item returns true without action.
        return true;
    }

    private void toggleSelection(int position) {
        // remove here resolves to Set.remove(Object) with a boxed Integer, so it removes that
        // value and does not treat it as an index.
        if (selectedPositions.contains(position))
            selectedPositions.remove(position);
        else
            selectedPositions.add(position);

        // Clearing the last selection ends the mode; onDestroyActionMode then empties the set and
        // refreshes the list.
        if (selectedPositions.size() == 0) {
            actionMode.finish();
        } else {
            // The title is the count followed by the localized "selected" string.
            actionMode.setTitle(selectedPositions.size() + getString(R.string.activity_pictures_selected));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Action mode callback that handles multiple choice deleting (currently only deleting is supported)
     */
    class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, android.view.Menu menu) {

            // Accepts only when no mode is active, and stores the mode before
            // startSupportActionMode returns.
            if (actionMode == null) {
                actionMode = mode;
                mode.getMenuInflater().inflate(R.menu.menu_context, menu);
                return true;
            } else
                return false;
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, android.view.Menu menu) {
            // Returning false tells the framework the menu did not change.
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, android.view.MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_remove:
                    //Currently only removing file is supported
                    Set<File> files = new HashSet<>();
                    // All files are collected by position before any deletion, so removing items
                    // cannot shift the positions still to be read; the set also drops duplicates.
                    for (int i : selectedPositions) {
                        files.add((File) adapter.getItem(i));
                    }
                    for (File p : files) {
                        adapter.deleteFile(p);
                        adapter.deleteThumbnail(p);
                    }
                    Snackbar.make(contentLayout, R.string.title_do_file_success, Snackbar.LENGTH_SHORT).setAction("UNDO", null).show();
                    // Finishing the mode runs onDestroyActionMode, which clears the selection.
                    mode.finish();
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            // Resetting actionMode lets the next long press start a new mode.
            actionMode = null;
            selectedPositions.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the layout index with commit, which writes synchronously before the activity
        // closes.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("SELECT_LAYOUT", layoutMode);
        edit.commit();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (null != thumbnailManager) {
            thumbnailManager = null;
        }
        // Cleared only when instance still points here, so a newer PhotosActivity that has already
        // set it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
