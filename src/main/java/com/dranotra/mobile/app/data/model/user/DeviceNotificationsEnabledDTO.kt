/*
 * Gson body carrying one flag, serialized under the key device_notifications_enabled.
 */
package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

data class DeviceNotificationsEnabledDTO(
    @SerializedName("device_notifications_enabled")
    val deviceNotificationsEnabled: Boolean
)
