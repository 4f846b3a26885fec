/*
 * Serializable reference to a schedule file for a team and network in a given week. Every value
 * comes from JSON and the class exposes it read-only.
 */
package com.dranotra.mobile.app.data.model.schedule;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Schedule implements Serializable {
    @SerializedName("id")
    String id;

    @SerializedName("team_id")
    String teamId;

    @SerializedName("network_id")
    String networkId;


    @SerializedName("week")
    String week;

    /**
     * The JSON key is "path", but the value is stored and returned as file_name.
     */
    @SerializedName("path")
    String file_name;

    public String getId() {
        return id;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getWeek() {
        return week;
    }
    public String getTeamId() {
        return teamId;
    }

    public String getNetworkId() {
        return networkId;
    }
}
