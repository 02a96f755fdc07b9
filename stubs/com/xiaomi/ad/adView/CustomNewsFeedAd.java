/*
 * Every request succeeds with exactly count entries and never calls onNativeInfoFail; building
 * reports an error only when the JSON is null or lacks layoutId or titleId.
 */
package com.xiaomi.ad.adView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi ad SDK's native ads: a request is answered on the main thread with as
 * many placeholder ads as asked for, and each is built into the layout that its JSON names.
 */
public class CustomNewsFeedAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CustomNewsFeedAd(Context context) {
        this.context = context;
    }

    public void requestAd(final String placementId, final int count, final NativeAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<NativeAdInfoIndex> list = new ArrayList<>();
                for (int i = 1; i <= count; i++) {
                    list.add(new NativeAdInfoIndex("Ad " + i + " · " + placementId));
                }
                listener.onNativeInfoSuccess(list);
            }
        });
    }

    public void buildViewAsync(final NativeAdInfoIndex ad, final JSONObject json, final AdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (json == null) {
                    listener.onAdError(new AdError("no layout for the ad"));
                    return;
                }
                try {
                    View view = LayoutInflater.from(context).inflate(json.getInt("layoutId"), null);
                    ((TextView) view.findViewById(json.getInt("titleId"))).setText(ad.title);
                    listener.onAdLoaded();
                    listener.onViewCreated(view);
                    listener.onAdEvent(new AdEvent(0));
                } catch (JSONException e) {
                    listener.onAdError(new AdError(e.getMessage()));
                }
            }
        });
    }
}
