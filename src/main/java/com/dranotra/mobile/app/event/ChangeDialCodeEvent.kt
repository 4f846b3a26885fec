/*
 * Holds one dial code string, fixed at construction and read-only.
 */
package com.dranotra.mobile.app.event

class ChangeDialCodeEvent(
    val dialCode: String
)
