/*
 * Carries a GIF's URL and name together with an index.
 */
package com.dranotra.mobile.app.module.chat.detail

class GifUploadModel(
    val gifUrl: String,
    val gifName: String,
    val index: Int
)
