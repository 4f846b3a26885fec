/*
 * Immutable pair of a type string and a data string, both set at construction.
 */
package com.dranotra.mobile.app.event;

public class SocketEvent {
    public final String type;
    public final String data;

    public SocketEvent(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
