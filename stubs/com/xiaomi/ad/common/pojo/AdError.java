package com.xiaomi.ad.common.pojo;

/** Stand-in for the Xiaomi ad SDK: why an ad could not be had. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
