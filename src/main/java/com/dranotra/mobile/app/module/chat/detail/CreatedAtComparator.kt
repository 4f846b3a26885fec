/*
 * Orders timeline objects oldest first by createdAt using compareValues. Two objects with the same
 * date compare as 0.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.timeline.FAObject
import kotlin.comparisons.compareValues

class CreatedAtComparator: Comparator<FAObject<*>> {
    override fun compare(o1: FAObject<*>, o2: FAObject<*>) =
        compareValues(o1.createdAt, o2.createdAt)
}
