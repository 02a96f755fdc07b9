/*
 * Keeps an editable copy of the bitmap and an int array mirroring its pixels. Each finger move
 * maps the point into bitmap pixels, has Picwarp.warp push the array from the previous point to
 * this one, and writes the array back to the bitmap for the next draw. The copy is drawn fitted
 * and centred with bitmap filtering.
 */
package cn.dorvevio.photoedit.warp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view and warps it as the user drags across it. It works on a copy
 * of the bitmap it is given, which stays as it was.
 */
public class WarpView extends View {
    private Bitmap bitmap;
    /**
     * Row-major pixels of the copy; the warp edits these, not the bitmap itself.
     */
    private int[] pixels;
    /** The warp's reach in view pixels. */
    private int dist = 40;
    private final Matrix imageMatrix = new Matrix();
    private float scale = 1;
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public WarpView(Context context) {
        super(context);
    }

    public WarpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWarpBitmap(Bitmap source) {
        // Copying with mutable set to true gives a bitmap that setPixels can write to.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public Bitmap getWarpBitmap() {
        return bitmap;
    }

    private void updateMatrix() {
        imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = imageMatrix.mapRadius(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            updateMatrix();
            canvas.drawBitmap(bitmap, imageMatrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        updateMatrix();
        float[] p = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        inverse.mapPoints(p);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int width = bitmap.getWidth();
            // dist is in view pixels, so it is divided by scale: 40 at scale 0.5 reaches 80 bitmap
            // pixels.
            Picwarp.warp(pixels, width, bitmap.getHeight(), lastX, lastY, p[0], p[1], dist / scale);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
            invalidate();
        }
        // A press only records its point, so the first move warps from there.
        lastX = p[0];
        lastY = p[1];
        // Always true, so the view receives every event of the gesture.
        return true;
    }
}
