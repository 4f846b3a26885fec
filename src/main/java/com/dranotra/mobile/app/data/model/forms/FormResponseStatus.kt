/*
 * A response status label; name and color may both be absent.
 */
package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

class FormResponseStatus(
    @SerializedName("name")
    val name: String?,
    @SerializedName("color")
    val color: String?
)
