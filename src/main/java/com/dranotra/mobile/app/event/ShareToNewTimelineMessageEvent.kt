/*
 * Bundles a team id, its ParentType, an organisation id and a NewTimelineData item; all four are
 * required and read-only.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity

class ShareToNewTimelineMessageEvent(
    val teamId: String,
    val teamType: ParentType,
    val organisationId: String,
    val cardItem: AttachmentComposerActivity.NewTimelineData
)
