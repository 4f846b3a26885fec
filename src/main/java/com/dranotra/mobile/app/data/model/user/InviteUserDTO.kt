/*
 * Gson request body for inviting a user, with required email and names plus optional function ids,
 * dates, phone, locale and onboarding details, each sent under its annotated snake_case key.
 */
package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

/**
 * The JSON key active_until fills dateOutOfService; onboarding defaults to false, but
 * onboardingDueDate has no default and must be passed.
 */
class InviteUserDTO(
    @SerializedName("email")
    val email: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String,
    @SerializedName("function_ids")
    val functionIds: List<String>?,
    @SerializedName("active_until")
    val dateOutOfService: String?,
    @SerializedName("date_of_birth")
    val dateOfBirth: String?,
    @SerializedName("phone_num")
    val phoneNumber: String?,
    @SerializedName("dial_code")
    val dialCode: String?,
    @SerializedName("language_locale")
    val languageLocale: String?,
    @SerializedName("onboarding")
    val onboarding: Boolean = false,
    @SerializedName("onboarding_due_date")
    val onboardingDueDate: String?
)
