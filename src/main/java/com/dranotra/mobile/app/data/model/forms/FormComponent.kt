/*
 * One component of a form screen, mapped from JSON; its settings sit in a separate parameters
 * object.
 */
package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

class FormComponent(
    @SerializedName("id")
    val id: String,
    @SerializedName("index")
    val index: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("parameters")
    val parameters: FormComponentParameters
)
