/*
 * Serializable holder for a channel's logo and header image URLs, kept as raw strings.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelTheme implements Serializable {
    @SerializedName("logo_url")
    public String logoURL;

    @SerializedName("header_image_url")
    public String headerImageURL;
}
