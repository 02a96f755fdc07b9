/*
 * A GLSurfaceView using OpenGL ES 2.0 with MirrorSurfaceRenderer; the client version must be set
 * before setRenderer, and a frame is drawn only when requestRender is called.
 */
package com.lordavia.facewarp.magicMirror;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class MirrorView extends GLSurfaceView {
    public MirrorSurfaceRenderer renderer;

    public MirrorView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        renderer = new MirrorSurfaceRenderer(context);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
}
