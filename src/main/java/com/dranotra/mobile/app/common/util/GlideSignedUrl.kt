/*
 * Makes Glide key its cache on the url up to the first '?', so "a.jpg?sig=1" and "a.jpg?sig=2"
 * share one entry. A url without '?' is its own key.
 */
package com.dranotra.mobile.app.common.util

import com.bumptech.glide.load.model.GlideUrl

/**
 * A signed file url carries a signature in its query that changes on every fetch. Glide caches
 * the image under the url without its query, so the same file is loaded once.
 */
class GlideSignedUrl(private val url: String) : GlideUrl(url) {

    override fun getCacheKey(): String {
        return url.substringBefore('?')
    }
}
