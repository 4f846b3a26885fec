/*
 * Names each attachment navigator entry by the option it stands for.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

enum class AttachmentNavigatorTAG {

    GALLEY,
    DOCUMENTS,
    POLL,
    MENTION,
    IMPORTANT,

    MORE
}
