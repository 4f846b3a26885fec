/*
 * Gson model of the organisation the user belongs to, plus the feature questions asked of it. The
 * has… checks look for EnabledComponents values in the parsed component list, isTrialExpired
 * compares the trial's end with the current time, and getHeaderBackgroundURL reads through the
 * theme. Each of these treats a missing part of the JSON as off, absent or not expired, so callers
 * need no null checks of their own. The plain getters, though, return null for any key the JSON
 * lacked.
 */
package com.dranotra.mobile.app.data.model.user;

import com.dranotra.mobile.app.data.model.organisation.OrganisationSettings;
import com.dranotra.mobile.app.data.model.organisation.OrganisationTheme;
import com.dranotra.mobile.app.data.model.organisation.Trial;
import com.google.gson.annotations.SerializedName;

import com.dranotra.mobile.app.data.model.organisation.Integration;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Organisation the user belongs to, read from JSON and Serializable so it can be put in an Intent.
 */
public class Organisation implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("brand_icon")
    private String brandIcon;

    /**
     * Gson fills this with EnabledComponents constants and the has… checks search it, so only a
     * listed constant turns a feature on.
     */
    @SerializedName("enabled_components")
    private List<EnabledComponents> enabledComponents;

    @SerializedName("theme")
    private OrganisationTheme theme;

    @SerializedName("settings")
    private OrganisationSettings settings;

    @SerializedName("trial")
    private Trial trial;

    @SerializedName("integration")
    private Integration integration;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public List<EnabledComponents> getEnabledComponents() {
        return enabledComponents;
    }

    public OrganisationTheme getTheme() {
        return theme;
    }

    public OrganisationSettings getSettings() {
        return settings;
    }

    public Trial getTrial() {
        return trial;
    }

    public Integration getIntegration() {
        return integration;
    }

    /**
     * The header image comes with the theme; no theme means no header.
     */
    public String getHeaderBackgroundURL() {
        return theme != null ? theme.getHeaderBackgroundURL() : null;
    }

    /**
     * Only a trial whose end lies in the past counts; an organisation without a trial never expires.
     */
    public boolean isTrialExpired() {
        // Checked against the clock on each call, so the same object can change its answer: an end
        // one hour ago gives true, one in an hour gives false.
        return trial != null && trial.getExpiresAt() != null && trial.getExpiresAt().before(new Date());
    }

    /**
     * A missing component list means the component is off, as in Network.
     */
    public boolean hasGroupChat() {
        return enabledComponents != null && enabledComponents.contains(EnabledComponents.GROUP_CHAT);
    }

    /**
     * Same null rule as hasGroupChat, here for GIPHY.
     */
    public boolean hasGIFsEnabled() {
        return enabledComponents != null && enabledComponents.contains(EnabledComponents.GIPHY);
    }

    public boolean hasOrganisationOnboarding() {
        return enabledComponents != null && enabledComponents.contains(EnabledComponents.ONBOARDING);
    }

    public boolean hasAcademy() {
        return enabledComponents != null && enabledComponents.contains(EnabledComponents.ACADEMY);
    }
}
