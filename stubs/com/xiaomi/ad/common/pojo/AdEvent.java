package com.xiaomi.ad.common.pojo;

/** Stand-in for the Xiaomi ad SDK: 0 shown, 1 clicked, 2 closed, 6 install clicked. */
public class AdEvent {
    public int mType;

    public AdEvent(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "AdEvent(" + mType + ")";
    }
}
