/*
 * Gson and Serializable container of organisation, function, network, team and channel lists, each
 * nullable and defaulting to null, so callers must handle an absent list.
 */
package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.data.model.timeline.Channel
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Scope(
        @SerializedName("organisations") var organisations: List<Organisation>? = null,
        @SerializedName("functions") var functions: List<Function>? = null,
        @SerializedName("networks") var networks: List<Network>? = null,
        @SerializedName("teams") var teams: List<Teams>? = null,
        @SerializedName("channels") var channels: List<Channel>? = null
) : Serializable
