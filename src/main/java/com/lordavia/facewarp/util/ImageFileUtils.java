package com.lordavia.facewarp.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lordavia.core.ads.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {

    /**
     * Writes the bitmap as a JPEG named name into the photo folder, adding ".jpg" where the name
     * lacks it, since the album lists only such names. Returns the file's path.
     */
    public static String saveJpeg(Bitmap bitmap, String name) {
        if (!name.contains(".jpg")) {
            name = name + ".jpg";
        }
        String path = new File(FileUtils.getPhotoDir(), name).getAbsolutePath();
        saveBitmapTo(bitmap, path, 100);
        return path;
    }

    /**
     * Keeps the picture being edited as a compressed JPEG in the storage folder, where there is one.
     */
    public static void saveCompressedPicture(Bitmap bitmap) {
        if (bitmap != null) {
            saveBitmapTo(bitmap, new File(FileUtils.getStorageDir(), "COMPRESSED.jpg").getAbsolutePath(), 80);
        }
    }

    public static void saveBitmapTo(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Logger.logException("can't write " + path, e);
        }
    }

    /**
     * Asks the media scanner to add the file to the system gallery.
     */
    public static void addToGallery(String path, Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
