/*
 * Full-screen ad tied to an Activity, which it can load (optionally with an AdCallback), show and
 * destroy.
 */
package com.lordavia.core.ads;

import android.app.Activity;

/**
 * 全屏广告
 *
 */
public interface FullScreenAd extends AdBase {
	public void loadFullScreenAd(Activity activity);
	public void loadFullScreenAdWithCallback(Activity activity, AdCallback callback);
	public void showFullScreenAd(Activity activity);
	public void destroyFullScreenAd(Activity activity);
}
