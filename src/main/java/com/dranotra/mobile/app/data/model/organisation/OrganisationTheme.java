/*
 * Serializable theme for an organisation: colors and a header background URL, all kept as the raw
 * strings from JSON. Nothing here parses or checks them, so any format conversion happens in the
 * code that reads them.
 */
package com.dranotra.mobile.app.data.model.organisation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrganisationTheme implements Serializable {
    @SerializedName("link_color")
    private String linkColor;

    @SerializedName("button_color")
    private String buttonColor;

    @SerializedName("main_color")
    private String mainColor;

    @SerializedName("header_background_url")
    private String headerBackgroundURL;

    public String getLinkColor() {
        return linkColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getHeaderBackgroundURL() {
        return headerBackgroundURL;
    }
}
