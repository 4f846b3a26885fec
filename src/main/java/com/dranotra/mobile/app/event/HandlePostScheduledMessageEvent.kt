/*
 * Wraps one AttachmentComposerActivity.NewTimelineData value as its only property.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity

class HandlePostScheduledMessageEvent (
    val cardItem: AttachmentComposerActivity.NewTimelineData
)
