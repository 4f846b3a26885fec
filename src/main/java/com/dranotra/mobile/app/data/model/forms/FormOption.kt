/*
 * One selectable option; required stays null when the JSON omits it.
 */
package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

class FormOption(
    @SerializedName("id")
    val id: String,
    @SerializedName("value")
    val value: String,
    @SerializedName("required")
    val required: Boolean?
)
