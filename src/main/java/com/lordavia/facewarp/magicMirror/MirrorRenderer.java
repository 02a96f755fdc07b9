/*
 * Draws each mirror frame. It first steps three values (zoom, offsetYTarget, offsetZ) through a
 * six-phase back-and-forth cycle, then draws the main sprite with a texture picked from
 * MirrorScene, and finally either saves a screenshot or draws the four button sprites.
 * MagicActivity assigns touchListener and controller, and program must also be set before setSize
 * and drawFrame run. setSize stores the gl used for screenshots and passes the surface size to the
 * touch listener.
 */
package com.lordavia.facewarp.magicMirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.format.DateFormat;

import com.lordavia.facewarp.util.FileUtils;
import com.lordavia.facewarp.util.ImageFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

public class MirrorRenderer {
    public MirrorScene controller;
    GL10 gl;
    public TouchListener touchListener;
    public WarpMesh program;
    public TextureAtlas atlas;
    /**
     * Two triangles covering the unit square, (0,1),(1,1),(1,0) and (1,0),(0,0),(0,1), with
     * matching texture coordinates.
     */
    float quadVertices[] = { 0, 1, 1, 1, 1, 0,   1, 0, 0, 0, 0, 1};
    float quadTexCoords[] = { 0, 1, 1, 1, 1, 0,	 1, 0, 0, 0, 0, 1 };
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    float offsetZ = 0.0f;
    float speedZ = 0.0f;
    float stepSize = 0.02f;
	float speedY = 0.0f;
	public boolean animating = false;
	float speedX = 0.1f;
	float offsetYTarget = 0.0f;
	float zoom = 0.0f;
	public float aspect = 1.0f;
	int phaseIndex = 0;
    public volatile boolean captureRequested = false;
    /**
     * Starts at -1 so the first bound reached moves it to phase 0.
     */
    int phase = -1;
    public int mirrorIndex = -1;
    final int textureUnit = 1;
    public int surfaceHeight;
    public int surfaceWidth;
    private float[] transformMatrix;
    private float[] viewMatrix;
    private float[] scaleMatrix;

    MirrorRenderer (Context context, TextureAtlas atlas) {
        this.atlas = atlas;
        transformMatrix = new float[16];
        viewMatrix = new float[16];
        scaleMatrix = new float[16];
        }

    public void drawFrame(GL10 gl) {

    	boolean isMax = false;
    	

        // Each value moves by its speed and is clamped to 0..1; reaching a bound sets isMax and
        // advances the phase. From the start, speedX 0.1 takes zoom to 1 in about ten frames; then
        // phase 0 raises offsetYTarget by 0.02 a frame, about 50 frames to reach 1.
        if ( speedX > 0 ) {
        	zoom += speedX;
        }
        if ( zoom -1.0f > 0.0f) {
        	zoom = 1.0f;
        	isMax = true;
        }

        if ( speedX < 0) {
            zoom += speedX;
        }
        if ( zoom < 0.0f) {
        	zoom = 0.0f;
        	isMax = true;
        }
        

        if ( speedY > 0 ) {
        	offsetYTarget += speedY;
        }
        if ( offsetYTarget -1.0f > 0.0f) {
        	offsetYTarget = 1.0f;
        	isMax = true;
        }

        if ( speedY < 0) {
        	offsetYTarget += speedY;
        }
        if ( offsetYTarget < 0.0f) {
        	offsetYTarget = 0.0f;
        	isMax = true;
        }

        if ( speedZ > 0 ) {
        	offsetZ += speedZ;
        }
        if ( offsetZ -1.0f > 0.0f) {
        	offsetZ = 1.0f;
        	isMax = true;
        }

        if ( speedZ < 0) {
        	offsetZ += speedZ;
        }
        if ( offsetZ < 0.0f) {
        	offsetZ = 0.0f;
        	isMax = true;
        }

        // Phases run in this order: raise Y, lower zoom, raise Z, lower Y, raise zoom, lower Z,
        // then wrap to 0. Each case zeroes the other two speeds, so one value moves at a time.
        if ( isMax ) {
    		phase += 1;
    		if (phase > 5) phase = 0;
    		switch (phase)
    		{
    		case 0:
    			speedX = 0f;
    			speedY = stepSize;
    			speedZ = 0f;
        		break;
    		case 1:
    			speedX = -stepSize;
    			speedY = 0f;
    			speedZ = 0f;
        		break;
    		case 2:
    			speedX = 0f;
    			speedY = 0f;
    			speedZ = stepSize;
        		break;
    		case 3:
    			speedX = 0f;
    			speedY = -stepSize;
    			speedZ = 0f;
        		break;
    		case 4:
    			speedX = stepSize;
    			speedY = 0f;
    			speedZ = 0f;
        		break;
    		case 5:
    			speedX = 0f;
    			speedY = 0f;
    			speedZ = -stepSize;
        		break;
    		}
        }

    	GLES20.glClearColor(0f, 0f, 0f, 0f);
       	
       	// mirrorNum selects the texture-coordinate layout for the main sprite; 1 is used when no
       	// controller is set.
       	int effectType = 1;
       	if (controller != null) effectType = controller.activity.mirrorNum;
       	program.updateTexCoords(effectType);

        controller.updateTextures();

        // textureSlot 1 and 2 use the scene's own textures; any other value falls back to the
        // first atlas texture.
        if (controller.textureSlot == 1) {
        	program.setTexture(controller.texture1);
        }

        if (controller.textureSlot == 2) {
        	program.setTexture(controller.texture2);
        }

        if (controller.textureSlot != 1 && controller.textureSlot != 2) {
        	program.setTexture(atlas.textures[0]);
        }
       	controller.mainSprite.fillMatrix(transformMatrix);
       	program.draw(transformMatrix);
    	

        if (captureRequested) {
        	// Cleared before saving so one request yields one file. Capture runs after the main
        	// sprite and before the buttons, so the saved image has no buttons and they are
        	// skipped for this frame.
        	captureRequested = false;

        	saveScreenshot(0, 0, surfaceWidth, surfaceHeight);

        } else {
        	// Buttons use coordinate mode 0, and each button's textureSlot indexes atlas.textures.
        	program.updateTexCoords(0);

        	program.setTexture(atlas.textures[controller.modeButton.textureSlot]);
        	controller.modeButton.fillMatrix(transformMatrix);
        	program.draw(transformMatrix);

            program.setTexture(atlas.textures[controller.saveButton.textureSlot]);
        	controller.saveButton.fillMatrix(transformMatrix);
        	program.draw(transformMatrix);

            program.setTexture(atlas.textures[controller.levelButton.textureSlot]);
        	controller.levelButton.fillMatrix(transformMatrix);
        	program.draw(transformMatrix);

            program.setTexture(atlas.textures[controller.captureButton.textureSlot]);
            controller.captureButton.fillMatrix(transformMatrix);
        	program.draw(transformMatrix);
        }
    }
    
    /**
     * saveScreenshot reads pixels through the gl stored here, and touchListener and program must
     * already be assigned. Scaling z by 0 flattens depth.
     */
    public void setSize(GL10 gl, int width, int height) {

		this.surfaceWidth = width;
		this.surfaceHeight = height;

		this.gl = gl;
		touchListener.viewWidth = this.surfaceWidth;
		touchListener.viewHeight = this.surfaceHeight;
		
		// Width over height: 1080 / 1920 gives 0.5625.
		aspect = (float)this.surfaceWidth / this.surfaceHeight;
        Matrix.setIdentityM(viewMatrix, 0);
        // Translating by zero leaves the view matrix at identity.
        Matrix.translateM(viewMatrix, 0, 0, 0, 0);
        program.setViewMatrix(viewMatrix);

        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0, 1,1, 0);
        program.setScaleMatrix(scaleMatrix);

    }

	/**
	 * Reads the given rectangle from the current framebuffer, so it must run on the thread that
	 * owns the GL context, after the content to keep is drawn, as in drawFrame.
	 */
	public void saveScreenshot(int x, int y, int w, int h) {

        /* Bitmap Creation */
        int b[] = new int[w*h];
        int bt[] = new int[w*h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);

        /* Filling bitmap buffer */
        gl.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

        /* Swapping red and blue and flipping the rows vertically */
        for(int i=0; i<h; i++) {
            // The swap exchanges bits 0..7 with 16..23 and keeps alpha and green: 0xAABBCCDD
            // becomes 0xAADDCCBB. GL rows start at the bottom and bitmap rows at the top, hence
            // row i goes to row h - i - 1.
            for(int j=0; j<w; j++) {
                int pix = b[i*w+j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                bt[(h-i-1)*w+j] = pix1;
            }
        }
        /* Creating bitmap */
        Bitmap mBitmap = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Compressed to JPEG at quality 40 in memory first, then written to the file in one call.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);

        // The name is the current time to the second; kk gives hours 01 to 24.
        String fileName = DateFormat.format("yyyyMMddkkmmss", new Date()) + ".jpg";
        File file = new File(FileUtils.getPhotoDir(), fileName);
        try {
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bos.toByteArray());
            }
            // Reached only if the write succeeded; an IOException skips adding to the gallery and
            // is only printed.
            ImageFileUtils.addToGallery(file.getAbsolutePath(), controller.activity);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
}
