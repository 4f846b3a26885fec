/*
 * Request body carrying the chosen poll option IDs as "option_ids".
 */
package com.dranotra.mobile.app.data.model.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostPollOptionRequest {

    @SerializedName("option_ids")
    public List<String> optionIds;
}
