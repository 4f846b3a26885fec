/*
 * Turns a conversation, the current user and the related users into the fixed strings and flags of
 * one chat list row. Everything is computed in the constructor. The time comes from formatTime,
 * and the preview text, author and badge come from the last message through badgeFor and
 * attachmentName. A non-empty draft then replaces text, author and badge. The getters only return
 * these values.
 */
package com.dranotra.mobile.app.module.chat;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.data.model.chat.ConversationObject;
import com.dranotra.mobile.app.data.model.chat.MessageObject;
import com.dranotra.mobile.app.data.model.timeline.Attachment;
import com.dranotra.mobile.app.data.model.timeline.FAObject;
import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.data.util.DateHelper;
import com.dranotra.mobile.app.module.timeline.composer.FileType;

import java.util.Date;
import java.util.List;

/**
 * One row of the chat list: the conversation's title, its last message (or the unsent draft) and
 * the states the row shows.
 */
public class ConversationViewModel {

    /**
     * Fields are final and set once in the constructor, so a changed conversation needs a new
     * instance.
     */
    private final String conversationId;
    private final String title;
    private final String time;
    private final String message;
    private final String authorName;
    private final String groupCover;
    private final List<User> participants;
    private final String currentUserId;
    private final boolean hasLeft;
    private final boolean isGroup;
    private final boolean isMuted;
    private final boolean isArchived;
    private final boolean isNew;
    private final boolean isShownAsConcept;
    @DrawableRes
    private final int messageBadgeRes;

    /**
     * relatedUsers decides the title of a private chat: its first participant in that order is the
     * one named, so callers put the current user last.
     */
    public ConversationViewModel(Context context, ConversationObject conversation, User currentUser, List<User> relatedUsers) {
        this.conversationId = conversation.getId();
        this.title = conversation.getTitle(relatedUsers);
        this.groupCover = conversation.getGroupImage();
        this.participants = conversation.participatingUsers(relatedUsers);
        this.currentUserId = currentUser.getId();
        // Nullable Boolean flags count as set only when true, so null means not left or not muted.
        this.hasLeft = Boolean.TRUE.equals(conversation.getHasLeft());
        this.isGroup = conversation.isGroup();
        this.isMuted = Boolean.TRUE.equals(conversation.isMuted());
        this.isArchived = conversation.isArchived();

        FAObject<?> lastMessage = conversation.getLastMessage();
        // With no last message the row shows the conversation's creation time, and with neither
        // date the time is empty.
        Date date = lastMessage != null ? lastMessage.getCreatedAt() : conversation.getCreatedAt();
        this.time = date != null ? formatTime(context, date) : "";

        // A draft wins over the last message, so the user sees what they were writing.
        this.isShownAsConcept = !conversation.getUnsentChatMessage().isEmpty();

        String author = null;
        String text = null;
        int badge = 0;
        boolean unseen = false;
        if (lastMessage != null) {
            // A row is new only when seen is explicitly false and the message came from someone
            // else. A null seen flag never marks it new.
            unseen = Boolean.FALSE.equals(lastMessage.getSeen()) && !currentUser.getId().equals(lastMessage.getCreatedBy());
            // Only a MessageObject source yields preview text and author; any other source leaves
            // both null and gives no badge.
            if (lastMessage.getSource() instanceof MessageObject) {
                // A deleted message shows the placeholder and gets no badge, whatever it carried.
                if (lastMessage.getDeletedAt() != null) {
                    text = context.getString(R.string.chat_message_removed_placeholder);
                } else {
                    text = ((MessageObject) lastMessage.getSource()).getText();
                    badge = badgeFor(lastMessage);
                    // With text present, the text wins and the badge stays. With empty text and an
                    // attachment the file name is shown, so an empty message with a PDF file shows
                    // the PDF badge and that file's name. A badge from a photo or video leaves the
                    // name empty when there are no file attachments.
                    if ((text == null || text.isEmpty()) && badge != 0) {
                        text = attachmentName(lastMessage);
                    }
                }
                if (currentUser.getId().equals(lastMessage.getCreatedBy())) {
                    author = context.getString(R.string.chat_cell_you);
                } else {
                    // A linear search by id; when the author is not among relatedUsers the name
                    // stays null.
                    for (User user : relatedUsers) {
                        if (user.getId().equals(lastMessage.getCreatedBy())) {
                            author = user.getFirstName();
                            break;
                        }
                    }
                }
            }
        }
        // Kept from the last message even when a draft is shown.
        this.isNew = unseen;

        // A draft replaces preview, author and badge, but the time still comes from the last
        // message.
        if (isShownAsConcept) {
            this.message = conversation.getUnsentChatMessage();
            this.authorName = null;
            this.messageBadgeRes = 0;
        } else {
            this.message = text;
            this.authorName = author;
            this.messageBadgeRes = badge;
        }
    }

    /**
     * Today shows the time, yesterday the word, the last week the day name, anything older the date.
     */
    private static String formatTime(Context context, Date date) {
        Date now = new Date();
        if (DateHelper.INSTANCE.isSameDay(now, date)) {
            return DateHelper.INSTANCE.getFormattedTime(date);
        }
        // Yesterday is the day containing the moment exactly 24 hours before now.
        if (DateHelper.INSTANCE.isSameDay(new Date(now.getTime() - 24L * 60 * 60 * 1000), date)) {
            return context.getString(R.string.yesterday);
        }
        // Reached only when the date is neither today nor yesterday; a days difference of at most
        // 6 shows the day name.
        if (DateHelper.INSTANCE.getDaysDifference(now, date) <= 6) {
            return DateHelper.INSTANCE.getFormattedDayName(context, date);
        }
        // Older dates use day-month-year with a zero-padded day and month.
        return DateHelper.INSTANCE.getFormattedDate(date, "dd-MM-yyyy");
    }

    @DrawableRes
    private static int badgeFor(FAObject<?> message) {
        // A message without children returns no badge, and the attachment lists are not consulted.
        if (message.getChildren() == null || message.getChildren().isEmpty()) {
            return 0;
        }
        // Images, videos and GIFs take precedence over other files, and only the first one
        // decides: a video gives the video icon, anything else the photo icon.
        List<Attachment> media = message.getImageVideoAndGifAttachments();
        if (!media.isEmpty()) {
            return FileType.Companion.fromString(media.get(0).getFile_type()) == FileType.Video
                    ? R.drawable.ic_document_video : R.drawable.ic_document_photo;
        }
        List<Attachment> files = message.getFileAttachments();
        if (files.isEmpty()) {
            return 0;
        }
        // Only the first file attachment decides the icon; types not listed fall back to the
        // unknown-document icon.
        switch (FileType.Companion.fromString(files.get(0).getFile_type())) {
            case Image:
            case Gif:
                return R.drawable.ic_document_photo;
            case Video:
                return R.drawable.ic_document_video;
            case Audio:
                return R.drawable.ic_document_audio;
            case Pdf:
                return R.drawable.ic_document_pdf;
            case Presentation:
                return R.drawable.ic_document_presentation;
            case Spreadsheet:
                return R.drawable.ic_document_xls;
            case Document:
                return R.drawable.ic_document_doc;
            default:
                return R.drawable.ic_document_unknown;
        }
    }

    private static String attachmentName(FAObject<?> message) {
        List<Attachment> files = message.getFileAttachments();
        // A missing file or a null filename gives an empty string, never null.
        if (!files.isEmpty() && files.get(0).getFilename() != null) {
            return files.get(0).getFilename();
        }
        return "";
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getGroupCover() {
        return groupCover;
    }

    public List<User> getParticipants() {
        return participants;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public boolean getHasLeft() {
        return hasLeft;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isShownAsConcept() {
        return isShownAsConcept;
    }

    /**
     * The icon put before the last message for an attachment, or 0 for none.
     */
    @DrawableRes
    public int getMessageBadgeRes() {
        return messageBadgeRes;
    }
}
