/*
 * Holds a url, a file name and an isDocument flag that is typed as a String, each with a Gson key.
 */
package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

class PostURLRequest(
    @field:SerializedName("url")
    val url: String,
    @field:SerializedName("file_name")
    val fileName: String,
    @field:SerializedName("is_document")
    val isDocument: String,
)
