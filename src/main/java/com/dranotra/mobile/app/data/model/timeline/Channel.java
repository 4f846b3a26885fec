/*
 * Serializable channel model whose public fields Gson fills directly. It includes a member count
 * and nests a settings object and a theme object.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("organisation_id")
    public String organisationId;

    @SerializedName("name")
    public String name;

    /**
     * A primitive int, so a missing "member_count" reads as 0.
     */
    @SerializedName("member_count")
    public int memberCount;

    @SerializedName("settings")
    public ChannelSettings settings;

    @SerializedName("theme")
    public ChannelTheme theme;
}
