package com.lordavia.facewarp.util;

import com.lordavia.facewarp.config.StoragePaths;

import java.io.File;

public class FileUtils {

    /**
     * The album's folder, where captures and saved pictures go; made where missing.
     */
    public static File getPhotoDir() {
        return makeDir(StoragePaths.photoDir);
    }

    /**
     * The app's root folder on external storage; made where missing.
     */
    public static File getStorageDir() {
        return makeDir(StoragePaths.rootDir);
    }

    static File makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
