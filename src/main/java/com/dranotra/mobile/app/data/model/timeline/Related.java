/*
 * Holds the related users and events lists from a response's meta; each list is null when its key
 * is absent.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.dranotra.mobile.app.data.model.events.Event;
import com.dranotra.mobile.app.data.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Related implements Serializable {
    @SerializedName("users")
    List<User> users;
    @SerializedName("events")
    List<Event> events;

    public List<User> getUsers() {
        return users;
    }

    public List<Event> getEvents() {
        return events;
    }
}
