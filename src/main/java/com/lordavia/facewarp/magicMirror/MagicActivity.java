/*
 * Runs a full-screen mirror screen: a GL view fills the layout, with a banner at the top and a
 * control bar at the bottom. onResume loads the mirror number, camera id and capture-button slot
 * from preferences. It then opens that camera with the preview size whose side is closest to 512,
 * attaches PreviewProcessor and starts two loops: a 25 ms Timer that relays
 * MirrorScene.layoutSprites to the UI thread, and a Handler loop that requests a GL render every
 * 40 ms. onPause undoes this, releasing the camera before it stops the timers and the GL view.
 * onCreate wires the renderer, its mirror renderer, the touch listener and MirrorScene to each
 * other and to this activity's public fields.
 */
package com.lordavia.facewarp.magicMirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordavia.core.ads.BannerAdLoader.BannerSize;
import com.lordavia.core.ads.BannerAdView;
import com.lordavia.core.ads.analytics.EventTracker;
import com.lordavia.facewarp.AppApplication;
import com.lordavia.facewarp.R;
import com.lordavia.facewarp.activitys.PhotosActivity;
import com.lordavia.facewarp.ad.BannerAdManager;
import com.lordavia.facewarp.views.DefaultDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MagicActivity extends Activity {
    private SurfaceTexture previewTexture;

    public MirrorView glView;
    private View renderView;
    PreviewProcessor previewProcessor;

    public MirrorScene mirrorController;
	
	private int frameRate = 25;
	private Boolean paused = false;
	public Timer overlayTimer = null;
	public boolean cameraReady = true;
	public int flashMode = 0;

    private boolean pendingReset = false;
    private boolean active = false;

	boolean backCamera = false;
	
	public Camera camera = null;
	public int cameraId = 0;
    boolean orientationPending = true;
    boolean frontCamera = false;

    public TouchListener touchListener;
    private BannerAdView adBanner;

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a page view under a fixed page name each time the activity becomes visible.
        EventTracker.getInstance().trackPage("\u54c8\u54c8\u955c\u754c\u9762");
    }

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// Window features must be requested before setContentView, which is called further down.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Display.getSize exists from API 13; older systems fall back to the deprecated width and
        // height getters.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        touchListener = new TouchListener(this);

        glView = new MirrorView(this);

        // Keeping the EGL context across pause (API 11 and up) lets GL state outlive onPause
        // instead of being rebuilt when the view resumes.
        if (android.os.Build.VERSION.SDK_INT > 10)
            glView.setPreserveEGLContextOnPause(true);

        glView.setOnTouchListener(touchListener);

        // The mirror renderer needs its touch listener before MirrorScene is built on it. The
        // controller link back to the renderer is set only afterwards.
        glView.renderer.activity = this;
        glView.renderer.mirrorRenderer.touchListener = touchListener;
        mirrorController = new MirrorScene(glView.renderer.mirrorRenderer, this);

        glView.renderer.mirrorRenderer.controller = mirrorController;

        renderView = glView;

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.addView(renderView);

        // The banner keeps its standard size unless the channel check passes; in that case width
        // and height come from dimension resources.
        BannerSize bannerSize = BannerSize.BANNER;
        if (AppApplication.isXiaomiChannel()) {
            bannerSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            bannerSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        // loadBanner may return null, so every later use of adBanner here, in onPause, onResume
        // and onDestroy, is guarded.
        adBanner = BannerAdManager.getInstance().loadBanner(this, bannerSize, "YOUR_BANNER_AD_ID");
        if (adBanner != null) {
            adBanner.loadAd();
        }
        // The pro build shows no banner
        if (!"com.lordavia.facewarp.cn".equals("com.lordavia.facewarp.pro")) {
            if (adBanner != null) {
                adLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adBanner.bringToFront();
                relativeLayout.addView(adBanner, adLayoutParams);
            }
        }

        // The control bar is inflated without a parent, so only the params passed to addView below
        // apply, anchoring it to the bottom edge.
        View view = getLayoutInflater().inflate(R.layout.layout_mirror_control, null);
        final ImageView albumButton = (ImageView) view.findViewById(R.id.iv_album);
        // Stored in a static field so the static animateShutter can reach it; onDestroy clears it.
        takePhotoButton = (ImageView) view.findViewById(R.id.iv_take_photo);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.bringToFront();
        relativeLayout.addView(view, layoutParams);

        setContentView(relativeLayout);

        // Starts the 40 ms render loop. onResume also calls it, and the removeCallbacks inside
        // keeps just one task pending.
        scheduleRender();

        // The preview texture only exists on API 11 and up; openCamera attaches it under the same
        // version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            previewTexture = new SurfaceTexture(8743);
        }

        previewProcessor = new PreviewProcessor();

        /* Folder for the saved photos */
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "MagicPhoto");
        // mkdir creates only the last folder level, so the storage root must already exist; its
        // result is not checked.
        if (!file.exists()) {
            file.mkdir();
        }
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MagicActivity.this, PhotosActivity.class));
            }
        });
    }

    private RelativeLayout.LayoutParams adLayoutParams;

    /**
     * Screen size in pixels, set in onCreate before any view is built.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Each run reposts itself through scheduleRender, forming the render loop until paused is set.
     */
    private final Runnable renderTask = new Runnable() {
        public void run() {
            MagicActivity.this.scheduleRender();
        }
    };
    private Handler handler = new Handler();

    private static ImageView takePhotoButton;

    /**
     * Camera preview callback that turns a frame into a rotated 512 x 512 bitmap. It computes
     * rotation and sizes from the display and the camera info the first time after a camera is
     * opened.
     */
    class PreviewProcessor implements Camera.PreviewCallback {
        /**
         * orientation and rotation hold the angle in degrees, reduced to 0..359, used when drawing
         * the frame; viewWidth and viewHeight are the preview size after that turn.
         */
        int orientation = 0;
        Camera.Size previewSize;
        int[] pixels = null;
        Bitmap outputBitmap = null;
        Bitmap frameBitmap = null;
        volatile boolean initialized = false;
        Matrix rotationMatrix = new Matrix();
        float viewWidth;
        float viewHeight;
        float aspectRatio;
        int rotation = 0;

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (!initialized) {
                // releaseCamera sets orientationPending again, so rotation and preview size are
                // recomputed for whichever camera is opened next.
                if (orientationPending) {

                    orientationPending = false;

                    int angle = 0;

                    Display display = getWindowManager().getDefaultDisplay();

                    // Turns the display rotation constant into degrees; any other value leaves
                    // angle at 0.
                    switch (display.getRotation()) {
                        case Surface.ROTATION_0:
                            angle = 0;
                            break;
                        case Surface.ROTATION_90:
                            angle = 90;
                            break;
                        case Surface.ROTATION_180:
                            angle = 180;
                            break;
                        case Surface.ROTATION_270:
                            angle = 270;
                            break;
                    }
                    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                    android.hardware.Camera.getCameraInfo(cameraId, info);
                    // Example: a back camera with sensor orientation 90 at display rotation 0
                    // gives 360 - 0 + 90 = 450, and 450 % 360 = 90. A front camera with sensor 270
                    // at rotation 0 gives 360 - 0 - 270 + 180 = 270. For angles and sensor
                    // orientations up to 270 the sums stay non-negative, so the modulo yields
                    // 0..359. A camera with neither facing keeps the previous orientation.
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        orientation = 360 - angle + info.orientation;
                        frontCamera = false;
                        backCamera = true;
                    } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        orientation = 360 - angle - info.orientation;
                        orientation += (180);
                        frontCamera = true;
                        backCamera = false;
                    }

                    orientation = orientation % 360;

                    Camera.Parameters cameraParams = camera.getParameters();

                    previewSize = cameraParams.getPreviewSize();
                    // Sized once from the preview size; convertYuvToRgb needs at least width *
                    // height entries.
                    pixels = new int[previewSize.width * previewSize.height];

                    android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
                    android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);

                    viewWidth = previewSize.width;
                    viewHeight = previewSize.height;
                    rotation = orientation;
                    // A quarter turn swaps the sides: a 640 x 480 preview at rotation 90 gives a
                    // 480 x 640 view and aspectRatio 0.75.
                    if (rotation == 90 || rotation == 270) {
                        viewWidth = previewSize.height;
                        viewHeight = previewSize.width;
                    }

                    aspectRatio = viewWidth / viewHeight;
                }

                // Relies on previewSize and pixels from the block above, so that block must have
                // run for the current camera.
                convertYuvToRgb(pixels, data, previewSize.width, previewSize.height);
                frameBitmap = Bitmap.createBitmap(pixels, previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
                // Each frame goes into a fresh 512 x 512 bitmap, and the whole preview rectangle
                // is stretched to fill it, so the preview's aspect is not kept.
                outputBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                Canvas outputCanvas = new Canvas(outputBitmap);
                Rect srcRect = new Rect();
                Rect dstRect = new Rect();
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = previewSize.width - 1;
                srcRect.bottom = previewSize.height - 1;
                dstRect.left = 0;
                dstRect.top = 0;
                dstRect.right = 511;
                dstRect.bottom = 511;
                rotationMatrix.reset();
                // Rotating about (256, 256), the centre of the 512 square, keeps a quarter-turned
                // frame inside the bitmap.
                rotationMatrix.setRotate(rotation, 256, 256);

                outputCanvas.setMatrix(rotationMatrix);

                outputCanvas.drawBitmap(frameBitmap, srcRect, dstRect, null);

                Paint myPaint = new Paint();
                myPaint.setColor(0xFF00FEFF);

                // colorIndex walks 0 to 15 and wraps, one step per 16-row band, so the 512 rows
                // make 32 steps, two full cycles.
                int colorIndex = 0;
                int stripeHeight = 16;
                for (int y = 0; y < 512; y += stripeHeight) {
                    switch (colorIndex) {
                        case 0:
                            myPaint.setColor(0xFEFFFFFF);
                            break;
                        case 1:
                            myPaint.setColor(0xFF0000FE);
                            break;
                        case 2:
                            myPaint.setColor(0xFF00FFFE);
                            break;
                        case 3:
                            myPaint.setColor(0xFF444443);
                            break;
                        case 4:
                            myPaint.setColor(0xFF888887);
                            break;
                        case 5:
                            myPaint.setColor(0xFF00FEFF);
                            break;
                        case 6:
                            myPaint.setColor(0xFFCCCCCB);
                            break;
                        case 7:
                            myPaint.setColor(0xFFFF00FE);
                            break;
                        case 8:
                            myPaint.setColor(0xFFFEFFFF);
                            break;
                        case 9:
                            myPaint.setColor(0xFFFFFFFF);
                            break;
                        case 10:
                            myPaint.setColor(0xFFFFFEFF);
                            break;
                        case 11:
                            myPaint.setColor(0xFEFFFFFF);
                            break;
                        case 12:
                            myPaint.setColor(0xFF0000FE);
                            break;
                        case 13:
                            myPaint.setColor(0xFF00FFFE);
                            break;
                        case 14:
                            myPaint.setColor(0xFF00FEFF);
                            break;
                        case 15:
                            myPaint.setColor(0xFFFEFFFF);
                            break;
                    }
                    colorIndex++;
                    if (colorIndex >= (16)) colorIndex = 0;
                }
                // Set last; every later frame this instance receives skips the whole block guarded
                // by this flag.
                initialized = true;
            }
        }
    }
    
    /**
     * Reads the three stored ints. getInt throws ClassCastException when a key holds another type,
     * so each one falls back to its own default: mirror 1, camera 0, slot 4. onResume calls this
     * before openCamera, which needs cameraId, and mirrorController must already exist.
     */
    public void loadSettings() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            mirrorNum = mPrefs.getInt("mirrornum", 1);
        } catch (ClassCastException cce) {
            mirrorNum = 1;
        }
        try {
            cameraId = mPrefs.getInt("camnum", 0);
        } catch (ClassCastException cce) {
            cameraId = 0;
        }
        try {
            mirrorController.captureButton.textureSlot = mPrefs.getInt("smeh", 4);
        } catch (ClassCastException cce) {
            mirrorController.captureButton.textureSlot = 4;
        }
    }

    public Timer renderTimer = null;
    public Timer uiTimer = null;
    /**
     * volatile so MirrorRenderer.drawFrame, which reads it while drawing, sees updates made on
     * other threads.
     */
    public volatile int mirrorNum = 1;
    
	/**
	 * Cancels any running timer before making a new one, so repeated calls leave one relay. The
	 * Timer thread only posts; layoutSprites itself runs on the UI thread every 25 ms, starting at
	 * once, about 40 times a second.
	 */
	public void startFrameTimer() {
		if (uiTimer != null) {
			uiTimer.cancel();
		}
	 uiTimer = new Timer();
	 
	 uiTimer.scheduleAtFixedRate( new TimerTask() {
		    public void run() {
		        runOnUiThread(new Runnable() { public void run() {

		        	mirrorController.layoutSprites();
		        }});
		    }
		  }, 0, 25 );

	}

    /**
     * Writes under the same keys loadSettings reads, and commit writes synchronously. Does nothing
     * while mirrorController is null, since the capture-button slot comes from it.
     */
    public void saveSettings() {
    	if (mirrorController != null) {
	        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(MagicActivity.this);
	        SharedPreferences.Editor ed = mPrefs.edit();
	        ed.putInt("mirrornum", mirrorNum);
	        ed.putInt("camnum", cameraId);
        	ed.putInt("smeh", mirrorController.captureButton.textureSlot);
	        ed.commit();
    	}
    }
    

    /**
     * Stops the preview and detaches the callback before release, so no frame is delivered for a
     * released camera. A second call finds camera null and does nothing.
     */
    public void releaseCamera() {
	   	if (camera != null){
    		camera.stopPreview();
    		camera.setPreviewCallback(null);

    		camera.release();
    		camera = null;
			orientationPending = true;
	   	}
    }
    
    @SuppressLint("NewApi")
	public void openCamera() {
        // camera is cleared first, so if Camera.open throws it stays null and releaseCamera later
        // does nothing.
        try {
            camera = null;
            camera = Camera.open(cameraId);
            if (camera != null) {
				Camera.Parameters p = camera.getParameters();

				// With no size list the preview is never started.
				if (camera.getParameters().getSupportedPreviewSizes() != null) {
					List<Camera.Size> psList = p.getSupportedPreviewSizes();
					// Pick the preview size with a side closest to 512
					Camera.Size ps = psList.get(0);
					// Keeps the index whose width or height is nearest 512; because the test is
					// strict, ties keep the earlier size. Example: for 640x480, 352x288 and
					// 320x240 the best distances are 32 (height 480), 160 and 192, so 640x480 is
					// chosen.
					int closest = Math.abs(512 - ps.width);
					if (Math.abs(512 - ps.height) < closest) {
						closest = Math.abs(512 - ps.height);
					}
					int closestI = 0;
					for (int i = 1; i < psList.size(); i++) {
						ps = psList.get(i);
						if (Math.abs(512 - ps.width) < closest) {
							closest = Math.abs(512 - ps.width);
							closestI = i;
						}
						if (Math.abs(512 - ps.height) < closest) {
							closest = Math.abs(512 - ps.height);
							closestI = i;
						}
					}
					ps = psList.get(closestI);
					p.setPreviewSize(ps.width, ps.height);

					camera.setParameters(p);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						try {
							// The camera needs a preview target before startPreview; frames reach
							// previewProcessor through the callback set next.
							camera.setPreviewTexture(previewTexture);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					camera.setPreviewCallback(previewProcessor);
					camera.startPreview();
				}
			}
        } catch (Exception e) {
            // Any failure while opening or configuring the camera, such as a denied camera
            // permission, ends here. The dialog's OK button finishes the activity.
            DefaultDialog defaultDialog = new DefaultDialog(this);
            defaultDialog.setTitle(R.string.sorry_without_camera_permission);
            defaultDialog.setTitleSize(18.0F);
            defaultDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            defaultDialog.show();
        }
    }
	
	/**
	 * Static, so it acts on the static takePhotoButton assigned in onCreate; calling it before any
	 * onCreate, or after onDestroy, throws NullPointerException. The button shrinks to its centre
	 * while fading over 200 ms, and fillAfter false restores it afterwards.
	 */
	public static void animateShutter() {
		takePhotoButton.clearAnimation();
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		as.setDuration(200);
		AlphaAnimation aa = new AlphaAnimation(1f, 0f);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setFillAfter(false);
		as.setRepeatCount(0);
		takePhotoButton.startAnimation(as);
	}
	
    @Override
    protected void onPause()
    {

    	// Releasing the camera first lets other apps open it. Each timer is cancelled and nulled
    	// so startFrameTimer builds a fresh one on resume, and the render loop stops.
    	releaseCamera();
    	paused = true;
    	
    	
    	if (uiTimer != null) {
    		uiTimer.cancel();
    	}
    	uiTimer = null;
    	
    	if (overlayTimer != null) {
    		overlayTimer.cancel();
    	}
    	overlayTimer = null;

        if (renderTimer != null)
        {
            renderTimer.cancel();
        }
        renderTimer = null;
    	
    	// glView.onPause stops its rendering thread; with the EGL context kept from onCreate, GL
    	// state can survive until onResume.
    	if (glView != null) {
    		glView.onPause();
    	}
        if (adBanner != null) {
            adBanner.pause();
        }
    	super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Settings load first because openCamera reads cameraId from them.
        loadSettings();
    	openCamera();

        if (adBanner != null) {
            adBanner.resume();
        }
    	
        if (adBanner != null) {
            adBanner.resume();
	    }
        
        // The GL view resumes before the frame timer and the render loop restart, so requestRender
        // reaches a running view.
        glView.onResume();
        mirrorController.release();
        startFrameTimer();
        // paused must be false before scheduleRender, or the loop would not repost.
        paused = false;
        scheduleRender();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    void scheduleRender()
    {

        // Removing the pending task first keeps at most one in the queue, whoever calls this. A
        // task posted before onPause still runs once more, finds paused set and stops the loop.
        handler.removeCallbacks(renderTask);

        if (paused == false)
        {
            // 1000 / 25 gives 40 ms between frames, by integer division.
            handler.postDelayed(renderTask, 1000/frameRate);
            glView.requestRender();
        }
    }

    @Override
    protected void onDestroy() {
        if (adBanner != null) {
            adBanner.destroy();
        }
        // Clearing the static field stops it from holding this activity's view after destroy.
        takePhotoButton = null;
        super.onDestroy();
    }

    /**
     * Converts a semi-planar YUV 4:2:0 frame of the given width and height. A luma plane of
     * width * height bytes is followed by interleaved chroma pairs, one pair per 2x2 block.
     * Writes one opaque ARGB int per pixel into buffer.
     */
    public void convertYuvToRgb(int[] buffer, byte[] yuv, int width, int height)
            throws NullPointerException, IllegalArgumentException
    {
        // plane is the luma size; the chroma pairs start right after it.
        final int plane = width * height;
        if (buffer == null) {
            throw new NullPointerException("buffer out is null");
        }
        
        if (buffer.length < plane) {
            throw new IllegalArgumentException("buffer out size " + buffer.length 
                                                + " < minimum " + plane);
        }

        if (yuv == null) {
            throw new NullPointerException("buffer 'yuv' is null");
        }
        
        if (yuv.length < plane) {
            throw new IllegalArgumentException("buffer yuv size " + yuv.length
                                                + " < minimum " + plane * 3 / 2);
        }

        // i walks the luma plane and the output together. cb and cr persist between columns, so
        // each odd column reuses the pair read at the even column before it.
        int i = 0;
        int cb = 0 ,cr = 0;
        for (int row = 0; row < height; row++) {
            // start of the chroma row shared by two luma rows
            int q = (row >> 1) * width + plane;
            for (int col = 0; col < width; col++) {
                // Java bytes are signed; adding 256 to a negative one gives the unsigned luma
                // 0..255.
                int yc = yuv[i];
                if (yc < 0) {
                    yc = 256 + yc;
                }        
                // Each even column reads its 2x2 block's pair: row 5, col 4 reads bytes q+4 and
                // q+5, where q = 2 * width + plane. Adding 128 to a negative byte, or subtracting
                // 128 from a positive one, yields the unsigned value minus 128, centring chroma at
                // 0; byte -56 (200 unsigned) gives 72.
                if ((col & 1) != 1) {
                    cb = yuv[q + (col >> 1) * 2];
                    if (cb < 0) {
                        cb = 128 + cb;
                    } else {
                        cb -= 128;
                    }
                    
                    cr = yuv[q + (col >> 1) * 2 + 1];
                    if (cr < 0) {
                        cr = 128 + cr;
                    } else {
                        cr -= 128;
                    }
                }

                // Shifts stand in for multipliers: cr + cr/4 + cr/8 + cr/32 is about 1.41 * cr,
                // and cb + cb/2 + cb/4 + cb/64 is about 1.77 * cb. Each result is clamped to
                // 0..255.
                int ys = yc + cr + (cr >> 2) + (cr >> 3) + (cr >> 5);
                if (ys < 0) {
                    ys = 0;
                } else if (ys > 255) {
                    ys = 255;
                }

                int cg = yc - (cb >> 2) + (cb >> 4) + (cb >> 5) - (cr >> 1) + (cr >> 3) + (cr >> 4) + (cr >> 5);
                if (cg < 0) {
                    cg = 0;
                } else if (cg > 255) {
                    cg = 255;
                }

                int cb_ = yc + cb + (cb >> 1) + (cb >> 2) + (cb >> 6);
                if (cb_ < 0) {
                    cb_ = 0;
                } else if (cb_ > 255) {
                    cb_ = 255;
                }   
              
                // ys - 0x1000000 equals 0xFF000000 + ys, so alpha is 0xFF and ys fills the low
                // byte, cg bits 8..15 and cb_ bits 16..23.
                buffer[i++] = (cb_ << 16) | (ys - 0x1000000) | (cg << 8);
            }
        }        
    }
}
