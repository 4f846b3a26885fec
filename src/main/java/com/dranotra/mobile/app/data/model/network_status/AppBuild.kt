/*
 * Per-platform minimum app build numbers, as served inside Info.
 */
package com.dranotra.mobile.app.data.model.network_status

import com.google.gson.annotations.SerializedName

class AppBuild(
        @SerializedName("ios") val ios: Int,
        @SerializedName("android") val android: Int
)
