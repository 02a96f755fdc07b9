/*
 * Decodes six drawable bitmaps at construction time, without density scaling. Later, on the GL
 * thread, it turns each one into a Texture indexed 0 to 5. Each texture is built by copying the
 * bitmap's top-left region onto a new square ARGB bitmap of fixed size: 512 for slot 0, 128 for
 * slots 1 to 3, and 256 for slots 4 and 5. The temporary bitmap is recycled right after the
 * Texture is made. The source bitmaps are kept, so the textures can be rebuilt without decoding
 * again.
 */
package com.lordavia.facewarp.magicMirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lordavia.facewarp.R;

public class TextureAtlas {

    /**
     * Sets the size of both arrays; count is initialised to the same value.
     */
    private final int capacity = 6;
    public int count, current;
    private Context context;
    private Bitmap[] bitmaps;
    public Texture[] textures;

    public TextureAtlas(Context context) {
        current = 0;
        count = capacity;
        this.context = context;
        bitmaps = new Bitmap[capacity];
        textures = new Texture[count];
        // Textures stay null until buildTextures runs, so a read before reload gives null.
        for (int i = 0; i < count; i++) {
            textures[i] = null;
        }
        loadBitmaps();
    }

    public void loadBitmaps() {
        // Get an instance of the factory and set the decode attribute
        // to not scale the bitmap
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // inScaled = false decodes at the resource's stored pixel size rather than rescaling for
        // screen density; inSampleSize 1 means no subsampling.
        opt.inSampleSize = 1;
        opt.inScaled = false;

        // Load the bitmaps from resources
        bitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_translate, opt);
        bitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_translate, opt);
        bitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_translate, opt);
        bitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_translate, opt);
        bitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_translate, opt);
        bitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_translate, opt);
    }

    /**
     * Rebuilds textures only from the bitmaps already decoded, so it can be called again on a new
     * GL context without touching resources.
     */
    public void reload() {
        buildTextures();
    }

    public void buildTextures() {
        Rect r;
        Rect r2;
        Bitmap b;
        Canvas c;

        // The source and destination rects are the same size, so pixels copy 1:1 with no scaling.
        // Any part of the source beyond 512 is cropped, and any area the source does not cover
        // stays transparent.
        b = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        c = new Canvas(b);
        r = new Rect();
        r.left = 0;
        r.top = 0;
        r.right = 512;
        r.bottom = 512;
        r2 = new Rect();
        r2.left = 0;
        r2.top = 0;
        r2.right = 512;
        r2.bottom = 512;
        c.drawBitmap(bitmaps[0], r, r2, null);
        textures[0] = new Texture(b);
        // The bitmap is recycled immediately, so Texture must be done with its pixels by the time
        // its constructor returns.
        b.recycle();

        // Slots 1 to 3 use 128-pixel squares; slots 4 and 5 below use 256.
        b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        c = new Canvas(b);
        r = new Rect();
        r.left = 0;
        r.top = 0;
        r.right = 128;
        r.bottom = 128;
        r2 = new Rect();
        r2.left = 0;
        r2.top = 0;
        r2.right = 128;
        r2.bottom = 128;
        c.drawBitmap(bitmaps[1], r, r2, null);
        textures[1] = new Texture(b);
        b.recycle();

        b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        c = new Canvas(b);
        r = new Rect();
        r.left = 0;
        r.top = 0;
        r.right = 128;
        r.bottom = 128;
        r2 = new Rect();
        r2.left = 0;
        r2.top = 0;
        r2.right = 128;
        r2.bottom = 128;
        c.drawBitmap(bitmaps[2], r, r2, null);
        textures[2] = new Texture(b);
        b.recycle();

        b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        c = new Canvas(b);
        r = new Rect();
        r.left = 0;
        r.top = 0;
        r.right = 128;
        r.bottom = 128;
        r2 = new Rect();
        r2.left = 0;
        r2.top = 0;
        r2.right = 128;
        r2.bottom = 128;
        c.drawBitmap(bitmaps[3], r, r2, null);
        textures[3] = new Texture(b);
        b.recycle();

        b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        c = new Canvas(b);
        r = new Rect();
        r.left = 0;
        r.top = 0;
        r.right = 256;
        r.bottom = 256;
        r2 = new Rect();
        r2.left = 0;
        r2.top = 0;
        r2.right = 256;
        r2.bottom = 256;
        c.drawBitmap(bitmaps[4], r, r2, null);
        textures[4] = new Texture(b);
        b.recycle();

        b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        c = new Canvas(b);
        r = new Rect();
        r.left = 0;
        r.top = 0;
        r.right = 256;
        r.bottom = 256;
        r2 = new Rect();
        r2.left = 0;
        r2.top = 0;
        r2.right = 256;
        r2.bottom = 256;
        c.drawBitmap(bitmaps[5], r, r2, null);
        textures[5] = new Texture(b);
        b.recycle();
    }
}
