/*
 * Holds the sprite state for the mirror screen: one main sprite and four half-size buttons, plus
 * two textures that take turns holding camera frames. updateTextures runs on the GL thread and
 * only acts when the preview processor has flagged a new bitmap. Each new frame goes into
 * whichever texture is not currently shown. On the first frame after needsLayout is set, it also
 * scales the main sprite to the surface. onTap hit-tests a point in -1..1 coordinates against each
 * button's corners and then acts on the activity, the renderer or the sound player. The ready flag
 * gates both texture updates and layout.
 */
package com.lordavia.facewarp.magicMirror;

import android.opengl.GLES20;

public class MirrorScene {
    MagicActivity activity;
    MirrorRenderer renderer;
    SoundPlayer sound;
    /**
     * Which texture holds the newest frame: 1 for texture1, 2 for texture2. It starts at 0, which
     * counts as "below 2", so the first frame is written to texture2.
     */
    public int textureSlot = 0;
    public Texture texture1 = null;
    public Texture texture2 = null;
    public boolean needsLayout = true;
    public boolean needsUpdate = true;
    /**
     * Volatile so that a write made on one thread is seen by the thread that reads the flag; until
     * it is true, frames are acknowledged but discarded.
     */
    volatile public boolean ready = false;
    public boolean saveRequested = false;
    public int state = 0;
    public WarpTransform mainSprite;
    public WarpTransform modeButton;
    public WarpTransform saveButton;
    public WarpTransform levelButton;
    public WarpTransform captureButton;
    int pointCount = 100;
    /**
     * Room for pointCount (x, y, z) triples, so 100 * 3 = 300 floats.
     */
    volatile float[] points = new float[pointCount * 3];

    volatile int imageWidth = 0;
    volatile int imageHeight = 0;
    volatile int counter = 0;
    volatile int frameWidth = 0;

    public MirrorScene(MirrorRenderer renderer, MagicActivity a) {
        activity = a;
        this.renderer = renderer;
        sound = new SoundPlayer(a);
        mainSprite = new WarpTransform(renderer);
        mainSprite.pointerIndex = 0;
        mainSprite.scale = 1.0f;
        mainSprite.scaleX = 2.0f;
        mainSprite.scaleY = 2.0f;
        mainSprite.pressCount = 0;
        mainSprite.releaseCount = 0;
        mainSprite.moveCount = 8;
        mainSprite.upCount = 8;
        mainSprite.textureSlot = -2;
        mainSprite.flipX = false;
        mainSprite.mirrored = false;
        mainSprite.setTranslation(0, 0, 0);
        // The buttons are half size. They differ only in textureSlot and in which clamp flags are
        // set.
        modeButton = new WarpTransform(renderer);
        modeButton.pointerIndex = 0;
        modeButton.scaleY = 0.5f;
        modeButton.scaleX = 0.5f;
        modeButton.textureSlot = 1;
        modeButton.clampBottom = true;
        modeButton.clampLeft = true;
        modeButton.pressCount = 0;
        modeButton.releaseCount = 0;
        modeButton.moveCount = 8;
        modeButton.upCount = 8;
        saveButton = new WarpTransform(renderer);
        saveButton.pointerIndex = 0;
        saveButton.scaleY = 0.5f;
        saveButton.scaleX = 0.5f;
        saveButton.textureSlot = 2;
        saveButton.clampBottom = true;
        saveButton.pressCount = 0;
        saveButton.releaseCount = 0;
        saveButton.moveCount = 8;
        saveButton.upCount = 8;
        levelButton = new WarpTransform(renderer);
        levelButton.pointerIndex = 0;
        levelButton.scaleY = 0.5f;
        levelButton.scaleX = 0.5f;
        levelButton.textureSlot = 3;
        levelButton.clampBottom = true;
        levelButton.clampRight = true;
        levelButton.pressCount = 0;
        levelButton.releaseCount = 0;
        levelButton.moveCount = 8;
        levelButton.upCount = 8;
        captureButton = new WarpTransform(renderer);
        captureButton.pointerIndex = 0;
        captureButton.scaleY = 0.5f;
        captureButton.scaleX = 0.5f;
        captureButton.textureSlot = 4;
        captureButton.clampRight = true;
        captureButton.pressCount = 0;
        captureButton.releaseCount = 0;
        captureButton.moveCount = 8;
        captureButton.upCount = 8;
    }

    /**
     * Must run with the GL context current, because it deletes GL textures. It clears
     * previewProcessor.initialized on every call that sees a frame, even when not ready, so a
     * frame that arrives before ready is dropped rather than queued.
     */
    public void updateTextures() {
        if (activity.previewProcessor.initialized) {
            if (ready) {
                // Double buffering: the slot that is not current is freed and rebuilt, and the
                // current one is kept. Example: textureSlot 1 fills texture2 and sets slot 2; the
                // next frame fills texture1 and sets slot 1.
                if (textureSlot < 2) {
                    if (texture2 != null) {
                        int[] textureHandles = new int[1];
                        textureHandles[0] = texture2.getId();
                        // The old GL texture is deleted before its replacement is created, so each
                        // slot owns at most one live texture handle.
                        GLES20.glDeleteTextures(1, textureHandles, 0);
                    }
                    texture2 = new Texture(activity.previewProcessor.outputBitmap);
                    textureSlot = 2;
                } else {
                    if (texture1 != null) {
                        int[] textureHandles = new int[1];
                        textureHandles[0] = texture1.getId();
                        GLES20.glDeleteTextures(1, textureHandles, 0);
                    }
                    texture1 = new Texture(activity.previewProcessor.outputBitmap);
                    textureSlot = 1;
                }
                if (needsLayout == true) {
                    float w = 2.0f;
                    float h = 2.0f;

                    // Inner square (fullscreen preview)
                    if ((renderer.surfaceWidth / activity.previewProcessor.viewWidth) < (renderer.surfaceHeight / activity.previewProcessor.viewHeight)) {
                        w = 2.0f;
                        h = w / activity.previewProcessor.aspectRatio;
                    } else {
                        // Height-limited case, divided by renderer.aspect. Example: aspectRatio
                        // 1.333 and renderer.aspect 2 give w = 1.333 * 2 / 2 = 1.333 and h = 2 / 2
                        // = 1.0.
                        h = 2.0f;
                        w = activity.previewProcessor.aspectRatio * h / renderer.aspect;
                        h = h / renderer.aspect;
                    }
                    // clampOffset runs only when the scale actually changes; an identical size
                    // leaves the offset untouched.
                    if (mainSprite.scaleX != w || mainSprite.scaleY != h) {
                        mainSprite.scaleX = w;
                        mainSprite.scaleY = h;
                        mainSprite.clampOffset();
                    }
                    // Layout happens once; nothing recomputes it until needsLayout is set to true
                    // again.
                    needsLayout = false;
                }
            }
            activity.previewProcessor.initialized = false;
        }
    }

    public void release() {

    }

    /**
     * Re-clamps all five sprites once per needsUpdate request, but only once ready; the result is
     * true on every path.
     */
    public boolean layoutSprites() {
        if (needsUpdate == true && ready) {
            needsUpdate = false;
            mainSprite.clampOffset();
            modeButton.clampOffset();
            saveButton.clampOffset();
            levelButton.clampOffset();
            captureButton.clampOffset();
        }
        return true;
    }

    public void onTap(int pointerIndex, float x, float y) {
        // Only pointer index 1 is handled; TouchListener always passes 1 for any touch down.
        if (pointerIndex == 1) {

            // Check if mode button was clicked
            if (x > modeButton.topLeft[0] && x < modeButton.bottomRight[0] && y < modeButton.topLeft[1] && y > modeButton.bottomRight[1]) {

                // Camera release and reopen are posted to the UI thread; cameraId toggles between
                // 0 and 1 in between.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.releaseCamera();
                        if (activity.cameraId == 0) {
                            activity.cameraId = 1;
                        } else {
                            activity.cameraId = 0;
                        }
                        activity.openCamera();
                    }
                });
                activity.saveSettings();

                sound.playSound(1);
            }

            // Check if save button was clicked
            if (x > saveButton.topLeft[0] && x < saveButton.bottomRight[0] && y < saveButton.topLeft[1] && y > saveButton.bottomRight[1]) {
                // Capture is only flagged here; the renderer acts on captureRequested when it next
                // draws.
                renderer.captureRequested = true;
                sound.playSound(2);
                MagicActivity.animateShutter();
            }

            // Check if level button was clicked
            if (x > levelButton.topLeft[0] && x < levelButton.bottomRight[0] && y < levelButton.topLeft[1] && y > levelButton.bottomRight[1]) {
                // Cycles 1, 2, 3, 5, …, 10, 12, …, 27, 29, 30, then back to 1. This skips 4, 11
                // and 28, and any value of 30 or more wraps to 1.
                if(activity.mirrorNum >= 30) {
                    activity.mirrorNum = 1;
                } else {
                    if(activity.mirrorNum == 3) {
                        activity.mirrorNum = 5;
                    } else if(activity.mirrorNum == 10) {
                        activity.mirrorNum = 12;
                    } else if(activity.mirrorNum == 27) {
                        activity.mirrorNum = 29;
                    } else {
                        activity.mirrorNum++;
                    }
                }
                activity.saveSettings();

                sound.playSound(1);
            }

            // Check if capture button was clicked
            if (x > captureButton.topLeft[0] && x < captureButton.bottomRight[0] && y < captureButton.topLeft[1] && y > captureButton.bottomRight[1]) {
                // Only sets the flag; unlike the other buttons, it plays no sound and saves no
                // settings.
                saveRequested = true;
            }
        }
    }
}
