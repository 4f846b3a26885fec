/*
 * Gson model for one country's phone entry, mapping snake_case JSON keys to fields; icon is the
 * only field declared nullable.
 */
package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

data class PhoneNumber(@SerializedName("country_code") val countryCode: String,
                       @SerializedName("dial_code") val dialCode: String,
                       @SerializedName("icon") val icon: String?,
                       @SerializedName("name") val name: String,
                       @SerializedName("name_eng") val nameEng: String)
