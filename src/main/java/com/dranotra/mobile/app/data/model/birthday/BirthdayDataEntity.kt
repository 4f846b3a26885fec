/*
 * Holds one person's birthday entry and derives display initials from its name fields.
 */
package com.dranotra.mobile.app.data.model.birthday

import org.apache.commons.lang3.StringUtils

data class BirthdayDataEntity(val type :String, val id :String,
                              val email :String, val first_name :String,
                              val last_name:String, val full_name :String,
                              val phone_num :String?, val date_of_birth :String,
                              val profile_img :String) {
    /**
     * Takes the first letters of first and last name, else the first letter of full_name, else
     * returns empty.
     */
    fun getInitials(): String {
        var initials = ""
        val first = if (first_name.isEmpty()) "" else first_name[0].toString()
        val last = if (last_name.isEmpty()) "" else last_name[0].toString()
        // A space counts as blank, so " " and "" fall through to full_name.
        if (StringUtils.isNotBlank(first + last)) {
            initials = first + last
        } else if (StringUtils.isNotBlank(full_name)) {
            initials = full_name[0].toString()
        }
        return initials
    }
}
