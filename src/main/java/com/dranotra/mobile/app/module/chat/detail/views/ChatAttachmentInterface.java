/*
 * Callback contract for a chat view. It reports a tapped attachment image together with the tapped
 * view, and a long press on a message's text.
 */
package com.dranotra.mobile.app.module.chat.detail.views;

import android.view.View;

import com.dranotra.mobile.app.module.chat.MessageViewModel;
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel;

public interface ChatAttachmentInterface {
    void didClickAttachmentImage(View view, AttachmentViewModel model);
    void didLongClickTextview(MessageViewModel model);
}
