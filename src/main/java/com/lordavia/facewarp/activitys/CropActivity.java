/*
 * Lets the user crop a photo whose path arrives in the SRC_PATH extra, then either save the crop
 * through SaveBitmapDialog or pass it on to WarpActivity. onCreate looks up the views, then posts
 * a delayed load. The load decodes the image into the bitmap field and shows it in the
 * CropImageView in place of the progress bar. onPause cancels that load if it has not run yet,
 * onResume posts it again, and onDestroy recycles the bitmap. Toolbar clicks all go to onClick,
 * which rotates, flips or sets the crop ratio. The back key asks for confirmation before
 * finishing.
 */
package com.lordavia.facewarp.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvevio.photoedit.crop.CropImageView;
import cn.dorvevio.photoedit.crop.FlipDirection;
import cn.dorvevio.photoedit.util.ImageScaler;

import com.lordavia.core.ads.analytics.EventTracker;
import com.lordavia.facewarp.AppApplication;
import com.lordavia.facewarp.BaseActivity;
import com.lordavia.facewarp.R;
import com.lordavia.facewarp.ad.AdManager;
import com.lordavia.facewarp.dialog.SaveBitmapDialog;
import com.lordavia.facewarp.util.DensityUtils;
import com.lordavia.facewarp.util.FileUtils;
import com.lordavia.facewarp.util.ImageFileUtils;
import com.lordavia.facewarp.util.ToastUtils;
import com.lordavia.facewarp.util.ViewAnimator;
import com.lordavia.facewarp.views.DefaultDialog;
import com.lordavia.facewarp.views.EditSelectLinearLayout;

import java.io.File;

public class CropActivity extends BaseActivity implements View.OnClickListener{

    private CropImageView cropView;
    private FrameLayout contentLayout;
    private ProgressBar progressBar;
    private ImageView rotate90Button;
    private ImageView hideButton;
    private ImageView flipVerticalButton;
    private ImageView flipHorizontalButton;
    private ImageView freeCropButton;
    private TextView oneToOneText;
    private TextView threeToTwoText;
    private TextView fourToThreeText;
    private TextView sixteenToNineText;

    private String srcPath = null;
    private Bitmap bitmap = null;
    /**
     * Set by onPause when the delayed load has not produced a bitmap yet. onResume reads it to
     * post the load again.
     */
    private boolean loadCancelled = false;

    // 编辑浮动按钮
    private FloatingActionButton editFab;

    /**
     * Toolbar panel that the edit button expands and the hide button collapses.
     */
    private EditSelectLinearLayout editLayout;

    @Override
    protected void onStart() {
        super.onStart();
        EventTracker.getInstance().trackPage("裁剪界面");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters here. initViews reads SRC_PATH and looks up every view. Only after that
        // can scheduleImageLoad schedule the load and initListeners attach listeners to those
        // views.
        setContentView(R.layout.activity_cut_photo);

        setupActionBar();

        initViews();

        scheduleImageLoad();

        initListeners();

    }

    private void initListeners() {
        rotate90Button.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        freeCropButton.setOnClickListener(this);
        oneToOneText.setOnClickListener(this);
        threeToTwoText.setOnClickListener(this);
        fourToThreeText.setOnClickListener(this);
        sixteenToNineText.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        editFab.setOnClickListener(this);
    }

    /**
     * Loads and shows the image 500 ms later on the main handler while the progress bar is
     * visible. onPause drops pending callbacks, so leaving before then cancels the load until
     * onResume schedules it again.
     */
    private void scheduleImageLoad() {
        // The load is posted on the application's main handler rather than on a view, so onPause
        // has to clear that handler to cancel it.
        AppApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSourceImage(srcPath);

                progressBar.setVisibility(View.GONE);
                cropView.setVisibility(View.VISIBLE);

                // The corner overlay is decoded again each time the load runs, including after a
                // resume posts it again.
                Bitmap overlay = BitmapFactory.decodeResource(getResources(), R.drawable.crop_button);
                cropView.setCropOverlayCornerBitmap(overlay);
                cropView.setImageBitmap(bitmap);

                cropView.setGuidelines(1);
                // The crop starts free-form, which is the same state the free-crop button
                // restores.
                cropView.setFixedAspectRatio(false);
            }
        }, 500);
    }

    private void initViews() {

        // Null when the extra is absent. In that case loadSourceImage skips decoding and bitmap
        // stays null.
        srcPath = getIntent().getStringExtra("SRC_PATH");

        contentLayout = (FrameLayout)findViewById(R.id.contentlayout);
        progressBar = (ProgressBar) findViewById(R.id.pb_bar);
        cropView = (CropImageView) findViewById(R.id.crop_photo_view);

        // The progress bar shows and the crop view stays hidden until the delayed load swaps them.
        progressBar.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.GONE);

        editFab = (FloatingActionButton) findViewById(R.id.fab_bianji);
        editLayout = (EditSelectLinearLayout) findViewById(R.id.layout_cut);
        hideButton = (ImageView) findViewById(R.id.iv_hide);
        rotate90Button = (ImageView) findViewById(R.id.iv_rotate_90);
        flipVerticalButton = (ImageView) findViewById(R.id.iv_rotate_tandb);
        flipHorizontalButton = (ImageView) findViewById(R.id.iv_rotate_landr);
        freeCropButton = (ImageView) findViewById(R.id.iv_cut_free);
        oneToOneText = (TextView) findViewById(R.id.tv_one2one);
        threeToTwoText = (TextView) findViewById(R.id.tv_three2two);
        fourToThreeText = (TextView) findViewById(R.id.tv_four2three);
        sixteenToNineText = (TextView) findViewById(R.id.tv_sixteen2nine);
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadSourceImage(String srcPath) {
        if (srcPath != null) {
            // ImageScaler decodes the file with contentLayout passed as the target view. A null
            // result means the file could not be decoded.
            bitmap = new ImageScaler(this).decodeScaled(srcPath, contentLayout);
            if (bitmap == null) {
                ToastUtils.show(getApplicationContext(), "Failed to load file");
                finish();
            }
            ImageFileUtils.saveCompressedPicture(bitmap);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_save:
                // Takes the part of the image inside the current crop window. The save dialog
                // receives it to write.
                Bitmap cropBitmap = cropView.getCroppedImage();
                saveBitmap(cropBitmap);
                break;

            case R.id.action_ok:
                Bitmap warpBitmap = cropView.getCroppedImage();

                // save cropped image to cache
                File cacheFile = new File(FileUtils.getStorageDir().getAbsolutePath(), "CACHE");
                ImageFileUtils.saveBitmapTo(warpBitmap, cacheFile.getAbsolutePath(), 100);
                // Recycled as soon as it is written, because only the file path travels to
                // WarpActivity.
                warpBitmap.recycle();

                Intent intent = new Intent(CropActivity.this, WarpActivity.class);
                // Uses the same SRC_PATH key this activity reads, so WarpActivity opens the crop
                // by path.
                intent.putExtra("SRC_PATH", cacheFile.getAbsolutePath());
                startActivity(intent);
                finish();
                break;
        }
        // Each case, handled or not, ends by returning the superclass result.
        return super.onOptionsItemSelected(item);
    }

    private void saveBitmap(final Bitmap bitmap) {
        SaveBitmapDialog dialog = SaveBitmapDialog.newInstance();
        dialog.setBitmap(bitmap);
        dialog.setListener(new SaveBitmapDialog.SaveListener() {
            @Override
            public void onSave() {
                Snackbar.make(contentLayout, R.string.photo_save_success, Snackbar.LENGTH_SHORT).setAction("UNDO", null).show();
                // 随机取1~3，约三分之一的概率
                if ((int) (1 + Math.random() * (3 - 1 + 1)) == 2) {
                    AdManager.getInstance().preloadAd(CropActivity.this);
                }
            }

            @Override
            public void onCancel() {
                Snackbar.make(contentLayout, R.string.photo_save_fault, Snackbar.LENGTH_SHORT).setAction("UNDO", null).show();
            }
        });
        dialog.show(getSupportFragmentManager(), "saveBitmap");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press opens the dialog, not auto-repeat events. Returning true
        // consumes the key, so the activity stays open until the user confirms.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            try {
                final DefaultDialog dialog = new DefaultDialog(this);
                dialog.setTitle(R.string.exit_with_dialog);
                dialog.setTitleSize(22);
                dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
                dialog.show();
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_bianji:
                editFab.setVisibility(View.GONE);
                // Expands the panel to 50 dp converted to pixels. The hide button reverses this by
                // collapsing the panel and showing the button again.
                ViewAnimator.expand(editLayout, DensityUtils.dpToPx(AppApplication.getContext(),50));

                break;
            case R.id.iv_rotate_90:
                // Each press asks the crop view for another 90-degree rotation.
                cropView.rotateImage(90);
                break;
            case R.id.iv_rotate_tandb:
                cropView.flipImage(FlipDirection.UP_DOWN);
                break;
            case R.id.iv_rotate_landr:
                cropView.flipImage(FlipDirection.LEFT_RIGHT);
                break;
            case R.id.iv_cut_free:
                cropView.setFixedAspectRatio(false);
                break;
            case R.id.tv_one2one:
                cropView.setFixedAspectRatio(true);
                // The arguments give width to height. 10:10 reduces to 1:1, and the cases below
                // reduce the same way, for example 160:90 to 16:9.
                cropView.setAspectRatio(10, 10);
                break;
            case R.id.tv_three2two:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(30, 20);
                break;
            case R.id.tv_four2three:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(40, 30);
                break;
            case R.id.tv_sixteen2nine:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(160, 90);
                break;
            case R.id.iv_hide:
                ViewAnimator.collapseAndShow(editLayout, editFab);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Passing null clears every pending callback and message on the shared main handler, not
        // only the image load.
        AppApplication.getMainHandler().removeCallbacksAndMessages(null);
        // A load cancelled here, before it ran, is scheduled again on resume.
        loadCancelled = bitmap == null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no SRC_PATH extra, bitmap never gets set, so every resume posts the load again.
        if (loadCancelled) {
            loadCancelled = false;
            scheduleImageLoad();
        }
    }

    @Override
    protected void onDestroy() {
        if(bitmap != null) {
            // Frees the pixels of the bitmap the crop view was showing, and clears the field so it
            // is not recycled twice.
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        super.onDestroy();
    }
}
