/*
 * Describes one native ad request and caches the view loaded for it. equals decides identity from
 * the unit id plus either the size or the type and layout, depending on the ad type. setView
 * stores a view with a timestamp, and consumeView hands it out once, dropping it if it is too old.
 * The callback, the reserved flag and the layout resource are also carried here for the loaders.
 */
package com.lordavia.core.ads.model;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.lordavia.core.ads.NativeAdLoader;

/**
 * 广告实体类
 *
 */
public class AdItem {
	private long timestamp = -1;
	private View view;
	private NativeAdLoader.NativeAdCallback callback;
	private boolean reserved = false;
	@LayoutRes private int layoutRes = -1;
	private AdType type = AdType.TYPE_ADMOB;
	private String unitId;
	private int width;
	private int height;

	/**
	 * Rejects the two types that equals compares by width and height, because this constructor
	 * leaves both at zero.
	 */
	public AdItem(String unitId, AdType type) {
		if (type == AdType.TYPE_GDTUnion || type == AdType.TYPE_ADMOB) {
			throw new RuntimeException(type + " unsupported in this construction method");
		}
		this.unitId = unitId;
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AdItem)) {
			return false;
		}
		AdItem item = (AdItem) obj;
		// The branch depends only on this item's type; the other item's type is compared only in
		// the last branch.
		if (type == AdType.TYPE_ADMOB) {
			return unitId.equals(item.unitId)
					&& width == item.width
					&& height == item.height;
		}
		if (type == AdType.TYPE_GDTUnion) {
			return unitId.equals(item.unitId)
					&& width == item.width
					&& height == item.height;
		}
		return unitId.equals(item.unitId)
				&& type == item.getType()
				&& layoutRes == item.getLayoutRes();
	}
	/**
	 * 广告的类型
	 */
	public enum AdType {
		TYPE_XIAOMI_BIG_PIC,			// 小米大图广告
		TYPE_XIAOMI_SMALL_PIC,			// 小米小图广告
		TYPE_XIAOMI_GROUP_PIC,			// 小米组图广告
		
		TYPE_FACEBOOK_ALL,
		TYPE_FACEBOOK_SMALL,          //小图广告
		
		TYPE_ADMOB,                  // Google
		
		TYPE_OPPO_SMALL,
		TYPE_OPPO_BIG,
		
		TYPE_GDTUnion,
		TYPE_BAIDU_SMAIL,
		TYPE_BAIDU_BIG,

		TYPE_ADHUB,

	}
	
	public String getUnitId() {
		return unitId;
	}
	
	/**
	 * Returns the cached view at most once and clears the cache either way. Example: a view set 40
	 * minutes ago passes the 59-minute check, but for the two types tested below the 30-minute
	 * limit turns it into null. With timestamp -1 nothing is cached, so the result is null.
	 */
	public View consumeView() {
		View adView = (timestamp == -1) ? null : view;
		if(System.currentTimeMillis() - timestamp > (59 * 60) * 1000) {
			adView = null;
		}
		if (type == AdType.TYPE_FACEBOOK_ALL || type == AdType.TYPE_FACEBOOK_SMALL) {
			if (System.currentTimeMillis() - timestamp > (30 * 60) * 1000) {
				adView =  null;
			}
		}
		timestamp = -1;
		view = null;
		return adView;
	}
	
	public void setView(View view) {
		this.view = view;
		this.timestamp = System.currentTimeMillis();
	}
	
	/**
	 * Lets a caller keep an earlier load time, so the age checks in consumeView count from that
	 * time.
	 */
	public void setView(View view, long time) {
		this.view = view;
		this.timestamp = time;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public NativeAdLoader.NativeAdCallback getCallback() {
		return callback;
	}
	public void setCallback(NativeAdLoader.NativeAdCallback mCallback) {
		this.callback = mCallback;
	}

	public void setReserved(boolean reserved) {
		this.reserved = reserved;
	}

	public AdType getType() {
		return type;
	}

	@LayoutRes
	public int getLayoutRes() {
		return layoutRes;
	}

	public void setLayoutRes(@LayoutRes int layoutRes) {
		this.layoutRes = layoutRes;
	}
}
