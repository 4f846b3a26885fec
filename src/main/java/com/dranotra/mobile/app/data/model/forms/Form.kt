/*
 * Holds a form definition read from JSON through Gson: its display fields, its settings and the
 * screens whose components make up the form.
 */
package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

class Form(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("color")
    val color: String,
    @SerializedName("settings")
    val settings: FormSettings,
    @SerializedName("screens")
    val screens: List<FormScreen>
)
