/*
 * Caches native ad items and fills them with views that the ad SDK builds asynchronously.
 * loadAdView finds an item by equals in the cache list. If the cached item holds a view, that view
 * is returned at once and a new request refills the item. Otherwise the caller's callback is
 * stored and fired when the SDK creates a view. The request listeners reset the item's callback
 * and reserved flag on both success and failure. buildLayoutJson turns the item's type and layout
 * resource into the JSON layout description the SDK builds from.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lordavia.core.ads.Logger;
import com.lordavia.core.ads.NativeAdLoader;
import com.lordavia.core.ads.model.AdItem;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.CustomNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.internal.CustomNewsFeedJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XiaomiNativeAdService implements NativeAdLoader {
    private final static String TAG = "NativeAdService";

    private final boolean debugMode;
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds every item that has been loaded or recycled, matched by equals; nothing in this class
     * removes entries.
     */
    private List<AdItem> adViews = new ArrayList<>(); // 保留AD

    public XiaomiNativeAdService(Boolean debugMode, Context context){
        super();
        this.debugMode = debugMode;
        this.context = context;
    }


    /**
     * An item is added only if no equal item is present, so recycling the same item twice keeps a
     * single entry.
     */
    @Override
    public void recycleAd(AdItem adItem) {
        if(!adViews.contains(adItem)){
            adViews.add(adItem);
        }
    }

    /**
     * Returns a view synchronously only when an equal cached item already holds one and a callback
     * was given. In every other case it returns null, and a view, if one is built, arrives later
     * through the stored callback.
     */
    @Override
    public View loadAdView(final AdItem adItem, NativeAdCallback cb){
        if(adViews.contains(adItem)){
            // Works on the cached instance rather than the argument, because the cached instance
            // owns the view, timestamp and callback.
            AdItem item = adViews.get(adViews.indexOf(adItem));
            // The timestamp is read before the view is consumed, so a view that is not handed out
            // can be put back with its original time.
            long oldtimeStamp = item.getTimestamp();
            // The item is re-requested on every lookup, even when a view is handed out, so it is
            // refilled for the next call.
            View view = item.consumeView();
            // 重新请求原生广告数据
            requestNativeAd(item);
            // 缓存中有view
            if(view!=null){
                // Without a callback, the view goes back into the item with its old timestamp and
                // the method returns null.
                if(cb==null){
                    // 没有callback，view重新缓存进去
                    item.setView(view, oldtimeStamp);
                    view = null;
                }
                return view;
            }
            // 缓存中无view，设置回调
            item.setCallback(cb);
            // No view is cached yet, so the stored callback will be fired by the request started
            // above.
            return null;
        }
        // 新item，初始化加入缓存
        adItem.setCallback(cb);
        // The callback is set before the item is cached and requested, so the SDK response finds
        // it.
        adViews.add(adItem);
        //请求原生广告数据
        requestNativeAd(adItem);
        return null;
    }

    /**
     * Creates a new feed-ad object for each request and asks for one ad for the item's unit id.
     * Each ad info that comes back is built into a view using the item's layout JSON. Exceptions
     * thrown while sending the request are printed and not rethrown.
     */
    private void requestNativeAd(final AdItem adItem){
        final CustomNewsFeedAd customNewsFeedAd = new CustomNewsFeedAd(context);
        try {
            customNewsFeedAd.requestAd(adItem.getUnitId(), 1, new NativeAdListener() {
                @Override
                public void onNativeInfoFail(AdError adError) {
                    Logger.logError(TAG, "onNativeInfoFail e : " + adError);
                    // The caller is told about the failure once, then the item is reset: its
                    // callback is dropped, its reserved flag is cleared and its view is set to
                    // null.
                    if(adItem.getCallback()!=null)
                        adItem.getCallback().onLoadFailedAdView();
                    adItem.setCallback(null);
                    adItem.setReserved(false);
                    adItem.setView(null);
                }

                @Override
                public void onNativeInfoSuccess(List<NativeAdInfoIndex> list) {
                    // Only one ad is requested, but every entry in the list is built and each
                    // created view goes through the same handling.
                    for(int i=0;i<list.size();i++) {
                        NativeAdInfoIndex nativeAdInfoIndex = list.get(i);
                        // buildLayoutJson is evaluated for each entry and throws for any item type
                        // it does not handle.
                        customNewsFeedAd.buildViewAsync(nativeAdInfoIndex, buildLayoutJson(adItem), new AdListener() {
                            @Override
                            public void onAdError(AdError adError) {
                                Logger.logError(TAG, "error : remove all views");
                                // The build error resets the item in the same way as a failed
                                // request.
                                if(adItem.getCallback()!=null)
                                    adItem.getCallback().onLoadFailedAdView();
                                adItem.setCallback(null);
                                adItem.setReserved(false);
                                adItem.setView(null);
                            }
                            @Override
                            public void onAdEvent(AdEvent adEvent) {
                                // Events are only logged, and any type code other than the four
                                // checked passes without output.
                                if (adEvent.mType == 1) {
                                    Logger.logDebug(TAG,"ad has been clicked!");
                                } else if (adEvent.mType == 2) {
                                    Logger.logDebug(TAG,"x button has been clicked!");
                                } else if (adEvent.mType == 0) {
                                    Logger.logDebug(TAG,"ad has been showed!");
                                } else if (adEvent.mType == 6) {
                                    Logger.logDebug(TAG,"install button has been clicked");
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                Logger.logDebug(TAG, "onAdLoaded");
                            }

                            @Override
                            public void onViewCreated(View view) {
                                Logger.logError(TAG, "onViewCreated");
                                // The view is stored first so consumeView can pass it to the
                                // callback. If the callback returns false, the view is stored
                                // again with the timestamp read just before, so a later loadAdView
                                // can return it.
                                adItem.setView(view);
                                long timeStamp = adItem.getTimestamp();
                                if(adItem.getCallback()!=null){
                                    if(!adItem.getCallback().onLoadAdView(adItem.consumeView())){
                                        adItem.setView(view,timeStamp);
                                    }
                                    adItem.setCallback(null);
                                    adItem.setReserved(false);
                                } else {
                                    // With no callback waiting, the view simply stays in the item
                                    // for a later loadAdView.
                                    adItem.setReserved(false);
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses one of three JSON builders by item type, and every builder receives true for its
     * install-app flag. A layout resource of -1 falls back to this module's sample layout; for
     * example, a big-picture item with -1 uses custom_sample_big_ad_layout. Any other type is
     * logged and causes a RuntimeException.
     */
    private JSONObject buildLayoutJson(AdItem adItem){
        int layoutRes = adItem.getLayoutRes();
        if(adItem.getType()== AdItem.AdType.TYPE_XIAOMI_BIG_PIC){
            if(layoutRes==-1)layoutRes = R.layout.custom_sample_big_ad_layout;
            return buildBigPicJson(true, layoutRes);
        }
        if(adItem.getType() == AdItem.AdType.TYPE_XIAOMI_SMALL_PIC) {
            if(layoutRes==-1)layoutRes = R.layout.custom_sample_small_app_ad_layout;
            return buildSmallPicJson(true, layoutRes);
        }
        if(adItem.getType() == AdItem.AdType.TYPE_XIAOMI_GROUP_PIC) {
            if(layoutRes==-1)layoutRes = R.layout.custom_sample_group_ad_layout;
            return buildGroupPicJson(true, layoutRes);
        }
        Logger.logError(TAG, "layout type unknown!");
        throw new RuntimeException("Xiao Mi NativeAdService not supprot:" + adItem.getType());
    }

    /**
     * Tells the SDK which views to fill, using ids from the core module's R class: title, body,
     * one big image, the icon as the only small image, popularize and the install button. If
     * building fails, the exception is printed and null is returned.
     */
    private JSONObject buildBigPicJson(boolean isDev, @LayoutRes int layoutId){
        CustomNewsFeedJson.Builder jsonBuilder;
        JSONObject json = null;
        try {
            jsonBuilder = new CustomNewsFeedJson.Builder(0);
            ArrayList<Integer> listImageIds = new ArrayList<Integer>();
            listImageIds.add(com.lordavia.core.R.id.ad_media);


            ArrayList<Integer> listSmallImageIds = new ArrayList<Integer>();
            listSmallImageIds.add(com.lordavia.core.R.id.ad_icon);


            json = jsonBuilder.setLayoutId(layoutId)
                    .setTitleId(com.lordavia.core.R.id.ad_title)
                    .setIsInstallApp(isDev)
                    .setSumaryId(com.lordavia.core.R.id.ad_body)
                    .setBigImageIds(listImageIds)
                    .setSmallImageIds(listSmallImageIds)
                    .setPopularizeId(com.lordavia.core.R.id.ad_popularize)
                    .setInstallId(com.lordavia.core.R.id.ad_action_btn)
                    .build()
                    .toJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Follows the big-picture scheme without a big image list. The layout is inflated with no
     * parent first, so a layoutId that cannot be inflated also ends in the catch and a null
     * result.
     */
    private JSONObject buildSmallPicJson(boolean isDev, @LayoutRes int layoutId){
        CustomNewsFeedJson.Builder jsonBuilder;
        JSONObject json = null;
        try {
            jsonBuilder = new CustomNewsFeedJson.Builder(1);

            ArrayList<Integer> listImageIds = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(context);
            View nativeAdView = inflater.inflate(layoutId, null, false);

            ImageView image = (ImageView)nativeAdView.findViewById(com.lordavia.core.R.id.ad_popularize);
            listImageIds.add(com.lordavia.core.R.id.ad_icon);

            json = jsonBuilder.setLayoutId(layoutId)
                    .setTitleId(com.lordavia.core.R.id.ad_title)
                    .setPopularizeId(com.lordavia.core.R.id.ad_popularize)
                    .setIsInstallApp(isDev)
                    .setSumaryId(com.lordavia.core.R.id.ad_body)
                    .setSmallImageIds(listImageIds)
                    .setIsInstallApp(isDev)
                    .setInstallId(com.lordavia.core.R.id.ad_action_btn)
                    .build().toJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Lists three group image ids in order and uses the social-context view as the summary instead
     * of the body.
     */
    private JSONObject buildGroupPicJson(boolean isDev, @LayoutRes int layoutId){
        CustomNewsFeedJson.Builder jsonBuilder;
        JSONObject json = null;
        try {
            jsonBuilder = new CustomNewsFeedJson.Builder(2);
            ArrayList<Integer> listGroupImageIds = new ArrayList<Integer>();
            listGroupImageIds.add(com.lordavia.core.R.id.ad_group_image1);
            listGroupImageIds.add(com.lordavia.core.R.id.ad_group_image2);
            listGroupImageIds.add(com.lordavia.core.R.id.ad_group_image3);
            json = jsonBuilder.setLayoutId(layoutId)
                    .setTitleId(com.lordavia.core.R.id.ad_title)
                    .setIsInstallApp(isDev)
                    .setPopularizeId(com.lordavia.core.R.id.ad_popularize)
                    .setSumaryId(com.lordavia.core.R.id.ad_social_context)
                    .setGroupImageIds(listGroupImageIds)
                    .setInstallId(com.lordavia.core.R.id.ad_action_btn)
                    .build().toJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
