/*
 * Body with one nullable bio field, tagged with SerializeNull alongside its Gson key.
 */
package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.common.util.SerializeNull
import com.google.gson.annotations.SerializedName

data class UserBioDTO(@SerializeNull @SerializedName("bio") val bio: String?)
