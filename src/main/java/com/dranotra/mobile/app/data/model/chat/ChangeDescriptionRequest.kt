/*
 * Holds one description string as its only field.
 */
package com.dranotra.mobile.app.data.model.chat

data class ChangeDescriptionRequest(val description: String)
