/*
 * Request body listing the IDs of objects seen, sent as a JSON array under "ids".
 */
package com.dranotra.mobile.app.data.model.analytics;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostObjectSeenRequest {

    @SerializedName("ids")
    public List<String> objectIds;
}
