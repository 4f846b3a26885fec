/*
 * Holds a link preview's URLs, title and optional details; it is Serializable, so it can travel in
 * an Intent or Bundle.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.data.model.timeline.UrlImage
import java.io.Serializable

class UrlPreviewViewModel(
    val originalUrl: String,
    val url: String,
    val title: String,
    val name: String? = null,
    val description: String? = null,
    val favIcon: UrlImage? = null,
    val imagePreview: UrlImage? = null
) : Serializable {

    /**
     * Both URLs are read once at construction and are null when their image is absent.
     */
    val favIconUrl: String? = favIcon?.url

    val imagePreviewUrl: String? = imagePreview?.url
}
