/*
 * Names a birthday detail by network id and day, both plain strings.
 */
package com.dranotra.mobile.app.data.model.birthday

data class BirthdayDetailModel(val networkId : String, val day : String)
