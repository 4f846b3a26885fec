/*
 * Holds a trial's optional expiry date, which Gson reads from the expires_at key.
 */
package com.dranotra.mobile.app.data.model.organisation

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class Trial(
    @SerializedName("expires_at")
    val expiresAt: Date?,
) : Serializable
