package com.xiaomi.ad;

import com.xiaomi.ad.common.pojo.AdError;

import java.util.List;

/** Stand-in for the Xiaomi ad SDK: the answer to a native ad request. */
public interface NativeAdListener {
    void onNativeInfoFail(AdError adError);

    void onNativeInfoSuccess(List<NativeAdInfoIndex> list);
}
