/*
 * Fills an ImageView with a square photo thumbnail by looking in three places in turn: the
 * in-memory LRU cache, then a thumbnail file in the cache folder named by CacheKeyUtils, then the
 * photo itself. In that last case the photo is decoded and cropped on the app's executor, and the
 * result is written back as that file. The view's tag holds the path it last asked for, so a
 * result arriving later is shown only if the view still wants that path.
 */
package com.lordavia.facewarp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.lordavia.facewarp.AppApplication;
import com.lordavia.facewarp.config.StoragePaths;

import java.io.File;

/**
 * Shows photo thumbnails: from the memory cache, else from the thumbnail file in
 * StoragePaths.cacheDir, else made from the photo off the main thread and written there.
 */
public class ImageLoader {
    /**
     * Edge length in pixels of every thumbnail, and also the target that sets the decode sample
     * size.
     */
    private static final int THUMBNAIL_SIZE = 160;

    /**
     * The cache is capped at an eighth of the heap's maximum and weighed in bitmap bytes, not
     * entry count. For example, a 256 MB heap keeps about 32 MB of thumbnails, and a 160x160
     * ARGB_8888 bitmap counts 102,400 bytes.
     */
    private final LruCache<String, Bitmap> imageCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public LruCache<String, Bitmap> getImageCache() {
        return imageCache;
    }

    public void load(final ImageView view, final String path) {
        // The tag records the newest request for this view. The background callback compares
        // against it because a reused view may have been given another path in the meantime.
        view.setTag(path);
        Bitmap bitmap = imageCache.get(path);
        if (bitmap == null) {
            final File thumbnail = new File(StoragePaths.cacheDir, CacheKeyUtils.generateKey(path));
            bitmap = BitmapFactory.decodeFile(thumbnail.getAbsolutePath());
            if (bitmap == null) {
                // Clears the previous picture so a reused view shows nothing while this thumbnail
                // is being made.
                view.setImageDrawable(null);
                AppApplication.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap made = makeThumbnail(path, thumbnail);
                        AppApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A photo that can't be decoded leaves the view blank and caches
                                // nothing, so a later load tries again.
                                if (made != null) {
                                    imageCache.put(path, made);
                                    if (path.equals(view.getTag())) {
                                        view.setImageBitmap(made);
                                    }
                                }
                            }
                        });
                    }
                });
                // The posted runnable fills the view later, so the synchronous set at the end is
                // skipped.
                return;
            }
            imageCache.put(path, bitmap);
        }
        view.setImageBitmap(bitmap);
    }

    private static Bitmap makeThumbnail(String path, File thumbnail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the shorter side divided by 160, floored at 1, which keeps the
        // decoded shorter side at or above 160. For example, a 4000x3000 photo gives 3000/160 =
        // 18, and a 100-pixel-wide image or an undecodable file (outWidth -1) gives 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            return null;
        }
        // Centre-crops and scales the decoded photo to exactly 160x160.
        Bitmap made = ThumbnailUtils.extractThumbnail(photo, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        // The cache folder may not exist yet, so it is made before writing. A failed write is only
        // logged, and the thumbnail is still returned and shown.
        FileUtils.makeDir(StoragePaths.cacheDir);
        ImageFileUtils.saveBitmapTo(made, thumbnail.getAbsolutePath(), 90);
        return made;
    }
}
