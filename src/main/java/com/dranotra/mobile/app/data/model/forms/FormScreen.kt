/*
 * One screen of a form, holding its components in JSON order.
 */
package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

class FormScreen(
    @SerializedName("components")
    val components: List<FormComponent>
)
