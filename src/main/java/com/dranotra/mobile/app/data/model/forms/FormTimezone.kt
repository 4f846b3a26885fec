/*
 * A timezone name with its offset from GMT, given in seconds.
 */
package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

class FormTimezone(
    @SerializedName("name")
    val name: String,
    @SerializedName("offset_to_gmt_in_seconds")
    val offset: Int
)
