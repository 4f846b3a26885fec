/*
 * Service status from Gson: a maintenance flag, per-platform minimum app builds and a set of
 * links.
 */
package com.dranotra.mobile.app.data.model.network_status

import com.google.gson.annotations.SerializedName

class Info(
    @SerializedName("maintenance") val maintenance: Boolean,
    @SerializedName("minimum_app_build") val minimumAppBuild: AppBuild,
    @SerializedName("links") val links: Links
)
