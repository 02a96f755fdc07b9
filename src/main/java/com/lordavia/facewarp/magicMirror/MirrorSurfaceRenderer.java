/*
 * Drives GL drawing for the mirror view. On surface creation it sets fixed GL state, builds the
 * WarpMesh that MirrorRenderer draws with, and builds the atlas textures. Each frame it clears,
 * turns on alpha blending and hands off to MirrorRenderer. A size change updates the viewport and
 * then posts the ready flag to the UI thread. activity must be assigned before the surface is
 * created, since initGl and onSurfaceChanged both use it.
 */
package com.lordavia.facewarp.magicMirror;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MirrorSurfaceRenderer implements GLSurfaceView.Renderer {
    public MagicActivity activity;
    public TextureAtlas atlas;
    public MirrorRenderer mirrorRenderer;
    private WarpMesh mesh;

    public MirrorSurfaceRenderer(Context c) {
        atlas = new TextureAtlas(c);
        mirrorRenderer = new MirrorRenderer(c, atlas);
    }

    public void initGl() {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        // Runs from onSurfaceCreated, so the new EGL context is current and the shader and
        // textures built here belong to it.
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);
        mesh = new WarpMesh(activity);
        mirrorRenderer.program = mesh;
        atlas.reload();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_ALPHA_BITS);
        // Depth testing is switched off each frame, so overlap between sprites is decided purely
        // by draw order.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        mirrorRenderer.drawFrame(gl);
        GLES20.glDisable(GLES20.GL_ALPHA_BITS);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, final int surfaceWidth, final int surfaceHeight) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        mirrorRenderer.setSize(gl, surfaceWidth, surfaceHeight);
        // ready is raised only after setSize has run, so the mirror controller waits until the
        // surface size is known.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mirrorController.ready = true;
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initGl();
    }
}
