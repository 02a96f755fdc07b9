package com.lordavia.facewarp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a photo's path into the name of its thumbnail file in StoragePaths.cacheDir.
 */
public class CacheKeyUtils {

    /**
     * The MD5 of the path in hex: 32 characters that are safe in a file name.
     */
    public static String generateKey(String path) {
        try {
            StringBuilder key = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"))) {
                key.append(String.format("%02x", b & 0xff));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(path.hashCode());
        }
    }
}
