/*
 * Immutable pair of a network's id and name, both set once at construction.
 */
package com.dranotra.mobile.app.event;

public class NetworkChangeEvent {
    public final String id;
    public final String networkName;

    public NetworkChangeEvent(String id, String networkName) {
        this.id = id;
        this.networkName = networkName;
    }
}
