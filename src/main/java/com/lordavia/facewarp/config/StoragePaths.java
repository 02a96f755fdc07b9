/*
 * Absolute paths for the app's folder on external storage and its Photo and Cache subfolders, each
 * computed once when the class is first initialized.
 */
package com.lordavia.facewarp.config;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    //外置存储下的应用根目录
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ "FaceWarp";

    //外置存储下的照片目录
    public static final String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ "FaceWarp"+File.separator+"Photo";

    public static final String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ "FaceWarp"+File.separator+"Cache";
}
