/*
 * Wraps a lambda as a named function object, so invoking it just runs the given action.
 */
package com.dranotra.mobile.app.module.chat.detail

class ConfirmationDialogAction(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
