/*
 * Wraps one User, set at construction and exposed read-only through a getter.
 */
package com.dranotra.mobile.app.event;

import com.dranotra.mobile.app.data.model.user.User;

public class UpdateProfileEvent {

    private User user;

    public UpdateProfileEvent(User user) {
        this.user = user;
    }

    public User getUser() { return user; }
}
