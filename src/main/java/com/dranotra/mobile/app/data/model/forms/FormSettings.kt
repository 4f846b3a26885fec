/*
 * Form-wide settings; only the anonymity flag is carried here.
 */
package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

class FormSettings(
    @SerializedName("is_anonymous")
    val isAnonymous: Boolean
)
