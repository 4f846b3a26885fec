/*
 * Wraps the ApiService calls behind the timeline: posting, editing and deleting messages,
 * uploading media and files, fetching likes, scheduled messages, extra cards and link previews,
 * and searching the feed. Most methods build a request body and return the network call's Rx
 * stream, often mapped down to the response's data. Some state is kept in memory between calls:
 * the current timeline filter, which searchFeed reads, and a per-message comment cache.
 * UserDataManager supplies the current organisation, network and user, and the locally held
 * channels.
 */
package com.dranotra.mobile.app.data.managers;

import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject;
import com.dranotra.mobile.app.data.ApiService;
import com.dranotra.mobile.app.data.model.chat.PollObject;
import com.dranotra.mobile.app.data.model.chat.PostMessageRequest;
import com.dranotra.mobile.app.data.model.common.ArrayResponse;
import com.dranotra.mobile.app.data.model.common.FeedType;
import com.dranotra.mobile.app.data.model.common.MessageResponse;
import com.dranotra.mobile.app.data.model.common.ParentType;
import com.dranotra.mobile.app.data.model.common.SingleResponse;
import com.dranotra.mobile.app.data.model.timeline.Attachment;
import com.dranotra.mobile.app.data.model.timeline.Channel;
import com.dranotra.mobile.app.data.model.timeline.Comment;
import com.dranotra.mobile.app.data.model.timeline.ExtraCardObject;
import com.dranotra.mobile.app.data.model.timeline.ExtraTimelineCards;
import com.dranotra.mobile.app.data.model.timeline.FAObject;
import com.dranotra.mobile.app.data.model.timeline.Likes;
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse;
import com.dranotra.mobile.app.data.model.timeline.UpdateMessageRequest;
import com.dranotra.mobile.app.data.model.timeline.UpdateScheduledMessageModel;
import com.dranotra.mobile.app.data.model.timeline.UrlData;
import com.dranotra.mobile.app.data.model.user.Privacy;
import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.data.model.user.UserBody;
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TimelineDataManager {

    private final ApiService networkClient;
    private final UserDataManager networkStore;
    private List<String> messageIds = new ArrayList<>();
    /**
     * Stays null until updateTimelineFilter sets it or getCurrentTimelineFilter creates the
     * default one.
     */
    private TimelineFilter currentTimelineFilter;
    private HashMap<String, PollObject> memCachePolls = new HashMap<>();
    /**
     * Maps a message id to its comments. storeComments fills it, and existingComment scans it.
     */
    private HashMap<String, List<Comment>> memCacheComments = new HashMap<>();

    public static int value;

    public TimelineDataManager(ApiService networkClient, UserDataManager networkStore) {
        this.networkClient = networkClient;
        this.networkStore = networkStore;
    }

    /**
     * For channels, the count comes from the locally held channel with no network call, and an
     * unknown channel yields 0. For any other parent, the users endpoint is called with the
     * arguments 1 and 0, and only the pagination total in the response meta is used, not the
     * returned users.
     */
    public Observable<Integer> fetchNumberOfUsers(String parentId, ParentType parentType) {
        if (parentType == ParentType.Channel) {
            final Channel channel = networkStore.getChannel(parentId);
            if (channel == null) {
                return Observable.just(0);
            }
            return Observable.just(channel.memberCount);
        } else {
            // Network parents use v2 of the users endpoint; every other non-channel parent uses
            // v1.
            String apiVersion = parentType == ParentType.Network ? "v2" : "v1";
            return networkClient.fetchUsers(parentId, parentType.toText(), apiVersion, 1, 0).map(res -> res.getMeta().getPagination().getTotal());
        }
    }


    /**
     * Polls the file endpoint for every media id of the message until all attachments report
     * completed. Each round fetches all attachments, collects them into one list and emits it two
     * seconds later; repeat() then starts the next round. takeUntil passes the first fully
     * completed list through and then completes. For example, with three files and one still
     * processing, the stream emits false, then true, then completes. With no media ids, the empty
     * list counts as ready, so it emits true once after the delay.
     */
    public Observable<Boolean> pollProcessingMessageDetail(FAObject messageObject) {
        ArrayList<String> files = messageObject.getMediaIdList();

        List<Observable<Attachment>> obArr = new ArrayList<>();
        // The id list is walked as plain objects, and any element that is not a String is skipped.
        for (Object element : files) {
            if (element instanceof String) {
                Observable<Attachment> attachmentObservable = networkClient.getFile((String) element)
                        .map(SingleResponse::getData);
                obArr.add(attachmentObservable);
            }
        }

        // flatMap may return attachments in any order, which is fine because the readiness check
        // does not depend on order.
        return Observable.fromIterable(obArr).flatMap(x -> x)
                .toList()
                .delay(2, TimeUnit.SECONDS)
                .repeat()
                .takeUntil(this::isAttachmentListReady)
                .map(this::isAttachmentListReady).toObservable();
    }

    /**
     * Returns true for an empty list, because there is no incomplete item to find.
     */
    private boolean isAttachmentListReady(List<Attachment> resultItem) {
        for (Attachment item : resultItem) {
            if (!item.getCompleted()) {
                return false;
            }
        }
        return true;
    }


    public Observable<ArrayResponse<Likes>> fetchMessageLikes(String messageId) {
        return networkClient.fetchMessageLikes(messageId).map(res -> res);
    }

    public Observable<ArrayResponse<Likes>> fetchCommentLikes(String commentId) {
        return networkClient.fetchCommentLikes(commentId).map(res -> res);
    }

    /**
     * Changes the birthday visibility on the current user object before anything is sent. Choosing
     * nobody only records the request date, for the user's id, and returns at once. Any other
     * choice sends the whole user as a profile update for the current organisation. In that case
     * the date is recorded only after the server answers successfully.
     */
    public Observable<User> acceptBirthdayPrivacySettings(Privacy.PrivacySettings settings) {
        User user = networkStore.getCurrentUser();
        String organisationId = networkStore.getCurrentOrganisation().getId();
        user.membership.getPrivacy().setShowDob(settings);

        // No need to sync when we're not interested in showing the birthday
        if (settings == Privacy.PrivacySettings.nobody) {
            networkStore.setLastTimeBirthdayPrivacyRequestedDate(user.getId());
            return Observable.just(user);
        }

        UserBody body = new UserBody(user, organisationId);
        return networkClient.updateProfile(networkStore.getCurrentOrganisation().getId(), body.getBody())
                .doOnError(e -> user.membership.getPrivacy().setShowDob(Privacy.PrivacySettings.nobody))
                .map(res -> {
                    networkStore.setLastTimeBirthdayPrivacyRequestedDate(user.getId());
                    return res.getData();
                });
    }

    /**
     * Event and channel parents go to organisation-scoped endpoints, so organisationId is only
     * used for those two. Every other parent type is posted through the generic endpoint under
     * parent.toText().
     */
    public Observable<SingleResponse<FAObject<Object>>> postMessage(String organisationId, String parentId, ParentType parent, String messageType, String message, List<String> mediaIds, String pollQuestion, List<String> pollOptions, Date publishDate, Boolean isImportant, Boolean canComment, UrlData linkPreviewData) {

        final PostMessageRequest messageRequest = new PostMessageRequest();
        messageRequest.message = message;
        messageRequest.files = mediaIds;
        messageRequest.messageType = messageType;
        messageRequest.publishAt = publishDate;
        messageRequest.isImportant = isImportant;
        messageRequest.canComment = canComment;
        messageRequest.linkPreview = linkPreviewData;
        // Poll fields are attached only when the question is non-null and non-empty. Without a
        // question, any pollOptions passed in are dropped.
        if (pollQuestion != null && !pollQuestion.equals("")) {
            messageRequest.pollQuestion = pollQuestion;
            messageRequest.pollOptions = pollOptions;
        }

        if (parent == ParentType.Event) {
            return networkClient.postMessageWithImageToEvent(organisationId, parentId, messageRequest);
        } else if (parent == ParentType.Channel) {
            return networkClient.postMessageWithImageToChannel(organisationId, parentId, messageRequest);
        }

        return networkClient.postMessageWithImage(parent.toText(), parentId, messageRequest);
    }

    /**
     * updateImportant and canComment are unboxed or converted to text here, so both must be
     * non-null. When updateImportant is false, the importance field is sent as null. For example,
     * passing false and true sends null for importance, whatever isImportant holds.
     */
    public Observable<SingleResponse<FAObject<Object>>> updateMessage(String messageId, String text, Boolean updateImportant, Boolean isImportant, Boolean canComment) {
        String isImportantStr = null;

        if (updateImportant) {
            isImportantStr = isImportant.toString();
        }

        UpdateMessageRequest messageRequest = new UpdateMessageRequest(text, isImportantStr, canComment.toString());
        return networkClient.updateMessage(messageId, messageRequest);
    }

    public Observable<SingleResponse<FAObject<Object>>> updateScheduledMessage(String messageId, String message, String parentId, String parentType, String isImportant, String canComment, Date scheduledAt, String pollQuestion, List<String> pollOptions) {
        return networkClient.updateScheduledMessage(messageId, new UpdateScheduledMessageModel(message, parentId, parentType, scheduledAt, isImportant, canComment, pollQuestion, pollOptions));
    }

    public Observable<Attachment> postMedia(String parentId, GalleryObject galleryObject, String imagePath, int singleNumberUploads) {
        MultipartBody.Part filePart;
        MultipartBody.Part isDocPart;

        final File file = new File(imagePath);
        RequestBody requestFile;
        if (galleryObject.isVideo()) {
            requestFile = RequestBody.create(MediaType.parse("video/*"), file);
        } else {
            requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        }

        filePart = MultipartBody.Part.createFormData("file", (UUID.randomUUID() + file.getName()), requestFile);
        isDocPart = MultipartBody.Part.createFormData("is_document", "false");

        return networkClient.postFile(parentId, filePart, isDocPart).map(resItem -> resItem.getData()).map(res -> {
            res.setIndexAttachmentArray(singleNumberUploads);
            return res;
        });
    }

    /**
     * Unlike postMedia, this sends a generic multipart content type, uses fileName exactly as
     * given, and takes is_document from the flag.
     */
    public Observable<Attachment> postFile(String parentId, File file, String fileName, boolean isDocument, int singleNumberUploads) {
        MultipartBody.Part filePart;
        MultipartBody.Part isDocPart;

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        filePart = MultipartBody.Part.createFormData("file", fileName, requestFile);
        isDocPart = MultipartBody.Part.createFormData("is_document", String.valueOf(isDocument));

        return networkClient.postFile(parentId, filePart, isDocPart).map(resItem -> resItem.getData()).map(res -> {
            res.setIndexAttachmentArray(singleNumberUploads);
            return res;
        });
    }

    /**
     * The request is always scoped to the organisation that is current at call time.
     */
    public Single<PaginationResponse> fetchScheduledMessages(int limit, int offset) {
        String organisationId = networkStore.getCurrentOrganisation().getId();
        return this.networkClient.fetchScheduledMessages(organisationId, limit, offset);
    }

    /**
     * A channel filter searches that channel within the current organisation. Any other filter
     * searches a feed: the DEFAULT type uses Feed and every other type uses Messages. The group id
     * is preferred over the plain id. A missing type or parent type falls back to DEFAULT and
     * Network.
     */
    public Single<PaginationResponse> searchFeed(int limit, String cursor, String query) {
        TimelineFilter timelineFilter = getCurrentTimelineFilter();
        if (timelineFilter.getType() == TimelineFilter.Type.CHANNEL) {
            return networkClient.searchChannel(timelineFilter.getId(), networkStore.getCurrentOrganisation().getId(), limit, cursor, query);
        } else {
            FeedType feedType = timelineFilter.getType() == TimelineFilter.Type.DEFAULT ? FeedType.Feed : FeedType.Messages;
            String id = timelineFilter.getGroupId() != null ? timelineFilter.getGroupId() : timelineFilter.getId();
            TimelineFilter.Type filterType = timelineFilter.getType() != null ? timelineFilter.getType() : TimelineFilter.Type.DEFAULT;
            ParentType parentType = filterType.getParentType();
            if (parentType == null) {
                parentType = ParentType.Network;
            }
            return this.networkClient.searchFeed(parentType.toText(), id, feedType.toText(), limit, cursor, query);
        }
    }

    public Observable<MessageResponse> deletePost(String postId) {
        return networkClient.deletePost(postId);
    }

    /**
     * Always returns true.
     */
    public Boolean clearTimeLineStore() {
        messageIds.clear();
        return true;
    }

    public void updateTimelineFilter(TimelineFilter filter) {
        currentTimelineFilter = filter;
    }

    /**
     * Creates a DEFAULT filter on the current network, with no group id, the first time it is
     * needed. The same instance is then returned until updateTimelineFilter replaces it.
     */
    public TimelineFilter getCurrentTimelineFilter() {
        if (currentTimelineFilter == null) {
            currentTimelineFilter = new TimelineFilter(TimelineFilter.Type.DEFAULT, networkStore.getCurrentNetwork().getId(), null);
        }

        return currentTimelineFilter;
    }

    /**
     * Groups the comments by message id and creates the list the first time an id is seen. A
     * comment is skipped when an equal object or one with the same id is already cached. For
     * example, storing the same page of 20 comments twice still leaves 20 entries.
     */
    public void storeComments(List<Comment> comments) {
        for (Comment comment : comments) {
            if (memCacheComments.get(comment.getMessageId()) == null)
                memCacheComments.put(comment.getMessageId(), new ArrayList<>());

            if (!memCacheComments.get(comment.getMessageId()).contains(comment) && !existingComment(comment.getMessageId(), comment.getId())) {
                memCacheComments.get(comment.getMessageId()).add(comment);
            }
        }
    }

    /**
     * Scans linearly and keeps looping after a match, so the cost is always the full list. The
     * message id is expected to have a list already; storeComments creates one before calling
     * this.
     */
    public Boolean existingComment(String messageId, String commentId) {
        Boolean result = false;
        for (Comment comment : memCacheComments.get(messageId)) {
            if (comment.getId().equals(commentId)) {
                result = true;
            }
        }
        return result;
    }

    public Single<List<ExtraCardObject>> fetchExtraCards(String networkId) {
        return networkClient.fetchExtraCards(networkId).map(res -> res.getData());
    }

    public Single<UrlData> fetchUrlData(String organisationId, String url) {
        return networkClient.fetchUrlData(organisationId, url).map(res -> res.getData());
    }
}
