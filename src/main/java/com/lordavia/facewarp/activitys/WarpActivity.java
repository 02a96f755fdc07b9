/*
 * Loads the image named by the "SRC_PATH" extra into a WarpView and lets the user warp it, save
 * the result or reset it to the original. onCreate calls initViews, initData and initListeners in
 * that order, because initData uses the seek bar and view that initViews looks up. The seek bar
 * label follows every change, but the warp distance given to the view changes only when a drag
 * ends. Both bitmap fields start as the same decoded image, which is recycled by the up button or
 * in onDestroy.
 */
package com.lordavia.facewarp.activitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dorvevio.photoedit.warp.Picwarp;
import cn.dorvevio.photoedit.warp.WarpView;

import com.lordavia.core.ads.analytics.EventTracker;
import com.lordavia.facewarp.AppApplication;
import com.lordavia.facewarp.BaseActivity;
import com.lordavia.facewarp.R;
import com.lordavia.facewarp.ad.AdManager;
import com.lordavia.facewarp.dialog.SaveBitmapDialog;
import com.lordavia.facewarp.util.DensityUtils;
import com.lordavia.facewarp.util.ViewAnimator;
import com.lordavia.facewarp.views.DefaultDialog;
import com.lordavia.facewarp.views.EditSelectLinearLayout;

public class WarpActivity extends BaseActivity {

    /**
     * 特效容器
     */
    private WarpView warpView;

    /**
     * 特效图片路径
     */
    private String sourcePath;

    /**
     * 原始图片
     */
    private Bitmap originalBitmap;

    /**
     * 当前显示图片
     */
    private Bitmap currentBitmap;

    /**
     * 变形操作
     */
    private Picwarp picWarp = new Picwarp();

    private EditSelectLinearLayout editLayout;

    /**
     * 返回按钮
     */
    private ImageView returnButton;

    /**
     * 进度条
     */
    private SeekBar seekBar;

    /**
     * 进度条对应的数字
     */
    private TextView seekValueText;

    /**
     * 编辑按钮
     */
    private FloatingActionButton fab;

    private RelativeLayout rootLayout;

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a page view under a fixed page name each time the screen becomes visible.
        EventTracker.getInstance().trackPage("变形界面");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wrap);

        setupActionBar();

        initViews();
        initData();
        initListeners();
    }

    private void initData() {
        sourcePath = getIntent().getStringExtra("SRC_PATH");
        // The reset action later hands this same bitmap back to the view.
        originalBitmap = BitmapFactory.decodeFile(sourcePath);
        // Both fields point to the same Bitmap object, so recycling one recycles the image the
        // other refers to.
        currentBitmap = originalBitmap;

        picWarp.initArray();
        warpView.setWarpBitmap(currentBitmap);
        // Shows the starting value set in initViews, 40.
        seekValueText.setText(String.valueOf(seekBar.getProgress()));
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.activity_wrap);
        warpView = (WarpView) findViewById(R.id.warp_image);
        fab = (FloatingActionButton) findViewById(R.id.fab_wrap);
        editLayout = (EditSelectLinearLayout) findViewById(R.id.layout_wrap);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekValueText = (TextView) findViewById(R.id.tv_seekbar);
        // The distance ranges from 0 to 120 and starts at 40.
        seekBar.setMax(120);
        seekBar.setProgress(40);
        returnButton = (ImageView) findViewById(R.id.iv_return);
    }

    private void initListeners() {

        // Fab按钮点击事件
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 60dp converted to pixels for the current screen density, along with the
                // fab.
                ViewAnimator.expandThenHide(editLayout,
                        DensityUtils.dpToPx(AppApplication.getContext(), 60.0F), fab);
            }
        });

        // SeekBar改变事件
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = seekBar.getProgress();
                // The label updates on every change, including during a drag.
                seekValueText.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int distance = seekBar.getProgress();
                // The warp distance changes only when the finger lifts, so each drag applies one
                // value.
                warpView.setDist(distance);
            }
        });

        // 返回按钮点击事件
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the fab expand animation, collapsing the edit panel and showing the
                // fab.
                ViewAnimator.collapseAndShow(editLayout, fab);
            }
        });
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wrap, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Recycles both bitmaps before finishing; onDestroy then finds them null and skips
                // them.
                releaseBitmaps();
                finish();
                break;
            case R.id.action_save:
                // Saves the bitmap the view currently holds, which is the warped result.
                saveImage(warpView.getWarpBitmap());
                break;
            case R.id.action_reset:
                // Reset gives the kept original back to the view and redraws it.
                warpView.setWarpBitmap(originalBitmap);
                warpView.invalidate();
                break;
        }

        // Items handled above still return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 保存图片对话框
     *
     * @param processedBitmap 要保存的图片
     */
    private void saveImage(Bitmap processedBitmap) {
        SaveBitmapDialog dialog = SaveBitmapDialog.newInstance();
        dialog.setBitmap(processedBitmap);
        dialog.setListener(new SaveBitmapDialog.SaveListener() {
            @Override
            public void onSave() {
                Snackbar.make(rootLayout, R.string.photo_save_success, Snackbar.LENGTH_SHORT).setAction("UNDO", null).show();
                // 随机1-3之间数字，如果是2 则预加载广告
                int random = (int) (1 + Math.random() * (3 - 1 + 1));
                if(random == 2){
                    AdManager.getInstance().preloadAd(WarpActivity.this);
                }
            }

            @Override
            public void onCancel() {
                Snackbar.make(rootLayout, R.string.photo_save_fault, Snackbar.LENGTH_SHORT).setAction("UNDO", null).show();
            }
        });
        dialog.show(getSupportFragmentManager(), getResources().getString(R.string.title_save_file));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key opens the confirmation; repeats and other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                final DefaultDialog dialog = new DefaultDialog(this);
                dialog.setTitle(R.string.exit_with_dialog);
                dialog.setTitleSize(22f);
                dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming finishes the activity without calling releaseBitmaps here;
                        // onDestroy does that.
                        WarpActivity.this.finish();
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
    protected void onDestroy() {
        releaseBitmaps();
        super.onDestroy();
    }

    private void releaseBitmaps() {
        // The null checks make a second call do nothing.
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }
}
