/*
 * Wraps the ordered media list that a photo grid renders and exposes it unchanged.
 */
package com.dranotra.mobile.app.module.timeline.composer

/**
 * The photos and videos a photo grid shows, in order.
 */
class PhotoGridViewModel(items: List<MediaViewModel>) {
    val mediaList: List<MediaViewModel> = items
}
