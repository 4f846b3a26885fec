/*
 * Wraps an Otto event bus that accepts calls from any thread and keeps its own list of registered
 * objects, so repeated register or unregister calls for one object reach the bus only once.
 */
package com.dranotra.mobile.app.appstate

import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer

class FaBus : Bus(ThreadEnforcer.ANY) {
    /**
     * Matched by equals, so an object counts as registered here between its first register and its
     * next unregister.
     */
    private val registeredObjects = mutableListOf<Any>()

    override fun register(`object`: Any) {
        if (!registeredObjects.contains(`object`)) {
            registeredObjects.add(`object`)
            super.register(`object`)
        }
    }

    override fun unregister(`object`: Any) {
        if (registeredObjects.contains(`object`)) {
            registeredObjects.remove(`object`)
            super.unregister(`object`)
        }
    }
}
