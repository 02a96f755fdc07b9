/*
 * Only layoutId and titleId are read back when a view is built; the summary, popularize, install
 * and image ids are stored, but nothing fills those views.
 */
package com.xiaomi.ad.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the Xiaomi ad SDK: names the layout of a native ad and the views in it that the ad
 * fills. CustomNewsFeedAd.buildViewAsync reads it back.
 */
public class CustomNewsFeedJson {
    private final JSONObject json;

    private CustomNewsFeedJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJsonObject() {
        return json;
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        /** 0 big picture, 1 small picture, 2 group of pictures. */
        public Builder(int type) throws JSONException {
            json.put("type", type);
        }

        public Builder setLayoutId(int id) throws JSONException {
            json.put("layoutId", id);
            return this;
        }

        public Builder setTitleId(int id) throws JSONException {
            json.put("titleId", id);
            return this;
        }

        public Builder setSumaryId(int id) throws JSONException {
            json.put("summaryId", id);
            return this;
        }

        public Builder setPopularizeId(int id) throws JSONException {
            json.put("popularizeId", id);
            return this;
        }

        public Builder setInstallId(int id) throws JSONException {
            json.put("installId", id);
            return this;
        }

        public Builder setIsInstallApp(boolean installApp) throws JSONException {
            json.put("isInstallApp", installApp);
            return this;
        }

        public Builder setBigImageIds(List<Integer> ids) throws JSONException {
            json.put("bigImageIds", new JSONArray(ids));
            return this;
        }

        public Builder setSmallImageIds(List<Integer> ids) throws JSONException {
            json.put("smallImageIds", new JSONArray(ids));
            return this;
        }

        public Builder setGroupImageIds(List<Integer> ids) throws JSONException {
            json.put("groupImageIds", new JSONArray(ids));
            return this;
        }

        public CustomNewsFeedJson build() {
            return new CustomNewsFeedJson(json);
        }
    }
}
