/*
 * Defines a concrete list type of User. Every override only delegates to ArrayList, so it behaves
 * exactly like a plain ArrayList.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User

/**
 * Subclassing fixes User as the generic argument, and it stays readable at runtime from the
 * superclass.
 */
class UserList : ArrayList<User>() {
    override val size: Int
        get() = super.size

    override fun contains(element: User): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: User): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: User): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first element equal to the given user.
     */
    override fun remove(element: User): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): User {
        return super.removeAt(index)
    }

}
