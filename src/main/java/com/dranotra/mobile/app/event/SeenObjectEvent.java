/*
 * Immutable holder for a single string id, fixed at construction.
 */
package com.dranotra.mobile.app.event;

public class SeenObjectEvent {
    public final String id;

    public SeenObjectEvent(String id) {
        this.id = id;
    }
}
