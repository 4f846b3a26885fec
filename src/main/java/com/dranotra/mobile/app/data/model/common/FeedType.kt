/*
 * Two feed kinds, with toText giving each one's lowercase text key.
 */
package com.dranotra.mobile.app.data.model.common

enum class FeedType {
	Messages,
	Feed;

	fun toText(): String {
		return if (this == Feed) {
			"feed"
		} else {
			"messages"
		}
	}
}
