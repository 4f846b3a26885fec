/*
 * Serializable language entry in which isEnabled is the only mutable field.
 */
package com.dranotra.mobile.app.data.model.user

import java.io.Serializable

data class Language(
    val icon: String,
    val name: String,
    val locale: String,
    val name_eng: String,
    var isEnabled : Boolean
) : Serializable
