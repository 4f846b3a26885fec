/*
 * Holds seven boolean flags, one per action on an item, such as muting, editing, deleting or
 * viewing stats.
 */
package com.dranotra.mobile.app.data.model.timeline

import java.io.Serializable

class Actions(
    val can_mute: Boolean,
    val can_edit: Boolean,
    val can_delete: Boolean,
    val can_mark_important: Boolean,
    val can_see_stats: Boolean,
    val can_delete_comments: Boolean,
    val can_disable_comments: Boolean
) : Serializable
