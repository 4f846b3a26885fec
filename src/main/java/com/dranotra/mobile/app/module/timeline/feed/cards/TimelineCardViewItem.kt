/*
 * Base for timeline cards backed by a TimelineViewModel; it passes the model's messageId and the
 * layout resource id up to FeedCardViewItem.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel

abstract class TimelineCardViewItem(resourceId: Int, open var data: TimelineViewModel, open val model: Model, open val actions: MessageCardActions) :
    FeedCardViewItem(data.messageId, resourceId)
