/*
 * Holds one PollComposerViewModel reference as its only read-only property.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.timeline.composer.PollComposerViewModel

class AttachmentPollUpdateEvent(
    val pollViewModel: PollComposerViewModel
)
