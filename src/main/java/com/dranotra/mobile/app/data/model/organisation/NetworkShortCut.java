/*
 * Describes a network shortcut, read from JSON into public fields. It has an optional target for
 * Android and one for the web, each held in its own nested holder.
 */
package com.dranotra.mobile.app.data.model.organisation;

import com.google.gson.annotations.SerializedName;

public class NetworkShortCut {
    @SerializedName("id")
    public String id;

    @SerializedName("shortcut_type")
    public String shortcutType;

    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public String name;

    @SerializedName("color")
    public String color;

    @SerializedName("android")
    public AndroidURL android;

    @SerializedName("web")
    public WebURL web;

    public static class WebURL {
        @SerializedName("url")
        public String url;
    }

    /**
     * The JSON "url" key is stored in applicationId, so on Android the url value is treated as an
     * application id.
     */
    public static class AndroidURL {
        @SerializedName("url")
        public String applicationId;

        @SerializedName("play_store_url")
        public String playStoreUrl;
    }
}
