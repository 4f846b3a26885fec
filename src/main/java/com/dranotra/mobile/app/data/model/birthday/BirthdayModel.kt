/*
 * Holds the birthday entries for one network id and day string.
 */
package com.dranotra.mobile.app.data.model.birthday

data class BirthdayModel(val networkId : String, val day : String,
                         val birthdayDataList : List<BirthdayDataEntity>)
