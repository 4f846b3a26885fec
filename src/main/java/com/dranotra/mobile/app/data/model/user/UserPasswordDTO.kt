/*
 * Body carrying a single non-null password under the password key.
 */
package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

data class UserPasswordDTO(@SerializedName("password") val password: String)
