/*
 * Copies a User's profile fields when constructed and turns them into a snake_case UserBodyRequest
 * for sending. Birthday and password can be set afterwards, and getBody reads the current values
 * each time it is called.
 */
package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.data.util.DateHelper

import java.util.Date

class UserBody(user: User, organisationId: String) {

    val userId: String? = user.id
    val firstName = user.firstName
    val lastName = user.lastName
    val email = user.email
    /**
     * Formatted as yyyy-MM-dd, so 5 March 1990 becomes "1990-03-05"; stays null when the user has
     * no birth date.
     */
    private var dateOfBirth: String? = user.dateOfBirth?.let { DateHelper.getFormattedDate(it, "yyyy-MM-dd") }
    var phoneNumber: String? = user.phone.number
    var dialCode: String? = user.phone.dialCode
    val acceptedTerms: Boolean = user.isAccepted_terms
    val acceptedPrivacy: Boolean = user.hasAcceptedPrivacy()
    var userSettings: Privacy? = user.membership?.privacy

    /**
     * Starts null and changes only through setPassword, so getBody carries no password unless that
     * was called first.
     */
    private var password: String? = null

    fun setBirthday(date: Date) {
        this.dateOfBirth = DateHelper.getFormattedDate(date, "yyyy-MM-dd")
    }

    fun setPassword(password: String) {
        this.password = password
    }

    fun getBody(): UserBodyRequest = UserBodyRequest(firstName, lastName, email, dateOfBirth, phoneNumber, dialCode, acceptedTerms, acceptedPrivacy, userSettings, password)

    /**
     * Property names use the snake_case wire form, unlike the camelCase fields of UserBody.
     */
    data class UserBodyRequest(val first_name: String,
                               val last_name: String,
                               val email: String,
                               val date_of_birth: String?,
                               val phone_num: String?,
                               val dial_code: String?,
                               val accepted_terms: Boolean,
                               val accepted_privacy: Boolean,
                               val settings: Privacy?,
                               val password: String?)

}
