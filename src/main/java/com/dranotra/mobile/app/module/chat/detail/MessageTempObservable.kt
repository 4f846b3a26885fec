/*
 * Delegated String property that saves each newly assigned value as the message draft through the
 * presenter. The save runs after every assignment, even when the new value equals the old one.
 */
package com.dranotra.mobile.app.module.chat.detail

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class MessageTempObservable(
    initialValue: String,
    private val presenter: ChatPresenter,
): ObservableProperty<String>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
        presenter.saveMessageTemp(newValue)
    }
}
