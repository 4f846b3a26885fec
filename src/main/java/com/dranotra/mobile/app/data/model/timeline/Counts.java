/*
 * Serializable set of counters parsed from JSON. Each is a primitive int, so any key missing from
 * the input reads as 0.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Counts implements Serializable {
    @SerializedName("total")
    int total;

    @SerializedName("unseen")
    int unseen;

    @SerializedName("past")
    int past;

    @SerializedName("going")
    int going;

    /**
     * Filled from the "not_going" key.
     */
    @SerializedName("not_going")
    int notGoing;

    public int getTotal() { return total; }

    public int getUnseen() { return unseen; }

    public int getPast() { return past; }

    public int getGoing() { return going; }

    public int getNotGoing() { return notGoing; }
}
