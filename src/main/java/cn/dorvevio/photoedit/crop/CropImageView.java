/*
 * Keeps a crop rectangle in bitmap pixels and maps it to the screen through a fit-to-view matrix
 * that is rebuilt on every draw and every touch. A touch is mapped back into bitmap pixels,
 * edgesAt picks the edges it grabbed as bit flags, and each move hands drag the change since the
 * previous event. Rotating, flipping, a new bitmap or any ratio change replaces the rectangle
 * through resetCrop, so an earlier selection is lost. getCroppedImage cuts the current bitmap at
 * the rounded rectangle.
 */
package cn.dorvevio.photoedit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap, fitted to the view, with a crop rectangle that the user drags by its corners,
 * edges and middle. The rectangle is kept in the bitmap's own pixels, so the crop comes out at the
 * bitmap's resolution.
 */
public class CropImageView extends View {
    /**
     * Bit flags for the edges being dragged; a corner sets two of them, and MOVE sets all four,
     * which drag tests for before handling the flags one by one.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 15;

    private Bitmap bitmap;
    private Bitmap cornerBitmap;
    /** 0 never, 1 while dragging, 2 always. */
    private int guidelines = 1;
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * In bitmap pixels, not view pixels, so it stays on the same part of the picture when the view
     * is resized.
     */
    private final RectF crop = new RectF();
    private final Matrix imageMatrix = new Matrix();
    /**
     * View pixels per bitmap pixel, set by updateMatrix; dividing a view distance by it gives
     * bitmap pixels.
     */
    private float scale = 1;
    /**
     * Grab distance in view pixels, 24 dp.
     */
    private final float touchRadius;
    /**
     * Edge flags of the current drag, 0 when nothing is held.
     */
    private int dragEdges;
    /**
     * The previous touch point in bitmap pixels; each move drags by the difference from it.
     */
    private float lastX, lastY;
    private final Paint borderPaint = new Paint();
    private final Paint guidePaint = new Paint();
    private final Paint shadePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0xAAFFFFFF);
        shadePaint.setColor(0x88000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
    }

    public void setCropOverlayCornerBitmap(Bitmap bitmap) {
        cornerBitmap = bitmap;
        invalidate();
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        // Resets the rectangle, so switching the ratio on or off discards the user's selection.
        resetCrop();
    }

    /**
     * Turns the picture by the given degrees.
     */
    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        // Bitmap.createBitmap sizes the result to the turned bounds, so a turn of 90 swaps width
        // and height; transform then resets the rectangle to fit.
        matrix.postRotate(degrees);
        transform(matrix);
    }

    /**
     * Flips the picture upside down or left to right.
     */
    public void flipImage(FlipDirection direction) {
        Matrix matrix = new Matrix();
        if (direction == FlipDirection.UP_DOWN) {
            matrix.postScale(1, -1);
        } else {
            matrix.postScale(-1, 1);
        }
        transform(matrix);
    }

    /**
     * Sets the aspect ratio x:y that a fixed crop keeps.
     */
    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetCrop();
    }

    /**
     * The part of the turned and flipped bitmap under the rectangle; null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        // Rounds each side to the nearest pixel, e.g. (10.4, 20.6, 110.5, 220.2) becomes (10, 21,
        // 111, 220), which is 101 by 199.
        crop.round(r);
        // Width and height are kept at least 1, since createBitmap rejects a zero size.
        return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
    }

    private void transform(Matrix matrix) {
        if (bitmap != null) {
            // Filtering smooths the pixels where the matrix resamples them.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            resetCrop();
        }
    }

    /**
     * The whole picture, or with a fixed ratio the largest rectangle of that ratio in its middle.
     */
    private void resetCrop() {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (fixedAspectRatio) {
                float ratio = (float) aspectX / aspectY;
                // Wider than the ratio keeps the full height and trims the width; otherwise the
                // width stays and the height is trimmed. For 3000 x 4000 at 16:9, 0.75 is not
                // above 1.78, so height becomes about 1687.5.
                if (width / height > ratio) {
                    width = height * ratio;
                } else {
                    height = width / ratio;
                }
            }
            // Centres that size on the bitmap: 4000 x 3000 at 1:1 gives width 3000 and (500, 0,
            // 3500, 3000).
            crop.set((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                    (bitmap.getWidth() + width) / 2, (bitmap.getHeight() + height) / 2);
        }
        // Runs with or without a bitmap, so the setters still request a redraw.
        invalidate();
    }

    private void updateMatrix() {
        // CENTER keeps the aspect ratio and centres the picture, so a 2000 x 1000 bitmap in a 1000
        // x 1000 view is scaled by 0.5 and fills y 250 to 750.
        imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // The scale is uniform, so the length a unit maps to is the single scale factor.
        scale = imageMatrix.mapRadius(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Rebuilt each frame so it follows the current view size.
        updateMatrix();
        canvas.drawBitmap(bitmap, imageMatrix, null);
        // The picture's bounds on screen; the shade covers only these, not any empty bars beside
        // them.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(image);
        RectF r = new RectF();
        imageMatrix.mapRect(r, crop);
        // Four bands around the rectangle: full width above and below, then left and right only
        // between its top and bottom, so no area is shaded twice.
        canvas.drawRect(image.left, image.top, image.right, r.top, shadePaint);
        canvas.drawRect(image.left, r.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, image.right, r.bottom, shadePaint);
        if (guidelines == 2 || (guidelines == 1 && dragEdges != 0)) {
            // Lines at a third and two thirds each way, giving a 3 x 3 grid.
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3;
                float y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, guidePaint);
                canvas.drawLine(r.left, y, r.right, y, guidePaint);
            }
        }
        canvas.drawRect(r, borderPaint);
        if (cornerBitmap != null) {
            // Half the handle's size, so each handle is centred on its corner.
            float dx = cornerBitmap.getWidth() / 2f;
            float dy = cornerBitmap.getHeight() / 2f;
            canvas.drawBitmap(cornerBitmap, r.left - dx, r.top - dy, null);
            canvas.drawBitmap(cornerBitmap, r.right - dx, r.top - dy, null);
            canvas.drawBitmap(cornerBitmap, r.left - dx, r.bottom - dy, null);
            canvas.drawBitmap(cornerBitmap, r.right - dx, r.bottom - dy, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Rebuilt here too so the inverse matches the layout in use when the touch arrives.
        updateMatrix();
        float[] p = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        // The inverse takes view coordinates back into bitmap pixels, the units crop and drag use.
        imageMatrix.invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the rectangle and its grab zones gives 0, and the later moves of
                // that gesture do nothing.
                dragEdges = edgesAt(p[0], p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEdges != 0) {
                    // Moves by the change since the previous event, not since the press, so the
                    // clamps apply step by step.
                    drag(p[0] - lastX, p[1] - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragEdges = 0;
                break;
        }
        // Stored on every event, the press included, so the first move measures from the press
        // point.
        lastX = p[0];
        lastY = p[1];
        // Redraws on each event so guidelines in mode 1 appear on the press and vanish on release.
        invalidate();
        // Returning false for a press that grabbed nothing tells Android to send no more events of
        // that gesture; on release it is false because dragEdges was just cleared.
        return dragEdges != 0;
    }

    /**
     * The edges within reach of the touch, both at a corner; the whole rectangle inside it.
     */
    private int edgesAt(float x, float y) {
        // The grab distance in bitmap pixels: 48 view pixels at scale 0.5 is 96.
        float radius = touchRadius / scale;
        int edges = 0;
        // A vertical edge is in reach when the touch is within radius of it horizontally and
        // inside the rectangle's height widened by radius.
        if (y > crop.top - radius && y < crop.bottom + radius
                && Math.min(Math.abs(x - crop.left), Math.abs(x - crop.right)) < radius) {
            // If both sides are in reach, as on a narrow rectangle, the nearer wins, ties going to
            // LEFT.
            edges |= Math.abs(x - crop.left) <= Math.abs(x - crop.right) ? LEFT : RIGHT;
        }
        if (x > crop.left - radius && x < crop.right + radius
                && Math.min(Math.abs(y - crop.top), Math.abs(y - crop.bottom)) < radius) {
            // The same for horizontal edges, ties going to TOP; a touch near a corner passes both
            // tests and gets two flags, e.g. LEFT | TOP = 3.
            edges |= Math.abs(y - crop.top) <= Math.abs(y - crop.bottom) ? TOP : BOTTOM;
        }
        // Only a touch inside and clear of every edge moves the whole rectangle.
        if (edges == 0 && crop.contains(x, y)) {
            edges = MOVE;
        }
        return edges;
    }

    /**
     * Moves the dragged edges by dx, dy bitmap pixels, keeping the rectangle on the picture, no
     * smaller than two touch radii, and at its ratio when that is fixed.
     */
    private void drag(float dx, float dy) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (dragEdges == MOVE) {
            // The offset is clamped so the rectangle stays on the bitmap at its size: with left at
            // 30, a dx of -50 is cut to -30.
            crop.offset(clamp(dx, -crop.left, width - crop.right), clamp(dy, -crop.top, height - crop.bottom));
            return;
        }
        // Two touch radii in bitmap pixels: 192 with a 48-pixel radius at scale 0.5.
        float min = 2 * touchRadius / scale;
        // Works on a copy so a step that breaks the ratio can be dropped without touching crop.
        RectF r = new RectF(crop);
        if ((dragEdges & LEFT) != 0) {
            // Each dragged side is clamped between the picture's border and the opposite side less
            // min; left and top are settled first, and right and bottom are checked against them.
            r.left = clamp(r.left + dx, 0, r.right - min);
        }
        if ((dragEdges & RIGHT) != 0) {
            r.right = clamp(r.right + dx, r.left + min, width);
        }
        if ((dragEdges & TOP) != 0) {
            r.top = clamp(r.top + dy, 0, r.bottom - min);
        }
        if ((dragEdges & BOTTOM) != 0) {
            r.bottom = clamp(r.bottom + dy, r.top + min, height);
        }
        if (fixedAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            // Only top or bottom held: the width is rebuilt around the centre from the height.
            // Otherwise the height follows the width, moving top when top is held and bottom if
            // not; at 2:1 a width of 400 gives 200.
            if ((dragEdges & (LEFT | RIGHT)) == 0) {
                float centerX = r.centerX();
                r.left = centerX - r.height() * ratio / 2;
                r.right = centerX + r.height() * ratio / 2;
            } else if ((dragEdges & TOP) != 0) {
                r.top = r.bottom - r.width() / ratio;
            } else {
                r.bottom = r.top + r.width() / ratio;
            }
            // If the adjusted rectangle leaves the picture, the whole step is dropped and crop
            // keeps its previous value.
            if (r.left < 0 || r.top < 0 || r.right > width || r.bottom > height) {
                return;
            }
        }
        crop.set(r);
    }

    private static float clamp(float value, float low, float high) {
        // When low exceeds high, low is returned.
        return Math.max(low, Math.min(high, value));
    }
}
