/*
 * Turns one timeline item, an FAObject, into a flat serializable model for display. The
 * constructor stores the author, the related lists and the filter id, then hands off to
 * updateFaObject. That method reads permissions and source flags; for feed and organisation
 * messages it fills text, counts, translation eligibility, attachments, a TimelineFilter with a
 * location label and a poll, while exchanges fill only ids, date and the exchange. relatedUsers
 * and timelineFilterId must be set before updateFaObject runs, since it iterates the first and
 * looks up a channel with the second. update copies another instance's fields onto this one by
 * reference.
 */
package com.dranotra.mobile.app.module.timeline.feed;

import com.dranotra.mobile.app.data.managers.UserDataManager;
import com.dranotra.mobile.app.data.model.calendar.Exchange;
import com.dranotra.mobile.app.data.model.chat.PollObject;
import com.dranotra.mobile.app.data.model.common.FAObjectType;
import com.dranotra.mobile.app.data.model.common.ParentType;
import com.dranotra.mobile.app.data.model.events.Event;
import com.dranotra.mobile.app.data.model.schedule.Schedule;
import com.dranotra.mobile.app.data.model.timeline.Attachment;
import com.dranotra.mobile.app.data.model.timeline.Channel;
import com.dranotra.mobile.app.data.model.timeline.DataType;
import com.dranotra.mobile.app.data.model.timeline.FAObject;
import com.dranotra.mobile.app.data.model.timeline.FeedMessage;
import com.dranotra.mobile.app.data.model.timeline.MessageType;
import com.dranotra.mobile.app.data.model.timeline.PollOption;
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus;
import com.dranotra.mobile.app.data.model.timeline.UrlData;
import com.dranotra.mobile.app.data.model.user.EnabledComponents;
import com.dranotra.mobile.app.data.model.user.Language;
import com.dranotra.mobile.app.data.model.user.Network;
import com.dranotra.mobile.app.data.model.user.Organisation;
import com.dranotra.mobile.app.data.model.user.Teams;
import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.data.util.DateHelper;
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel;
import com.dranotra.mobile.app.module.timeline.composer.FileType;
import com.dranotra.mobile.app.module.timeline.composer.UrlPreviewViewModel;
import com.dranotra.mobile.app.module.timeline.polls.PollOptionViewModel;
import com.dranotra.mobile.app.module.timeline.polls.PollState;
import com.dranotra.mobile.app.module.timeline.polls.PollViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TimelineViewModel implements Serializable {

    public String objectId;
    public FAObjectType objectType;

    public String messageId;
    public Date createdAt;
    public Date publishAt;

    /**
     * Elapsed-time parts of createdAt, built by DateHelper from epoch milliseconds; set only for
     * feed and organisation messages.
     */
    public TimeBreakDown createdAtBreakDown;

    public String message;
    /**
     * Both translation fields start null, and in this class only update changes them.
     */
    public String translatedMessage = null;
    public String originalMessage = null;

    public String createdByName;
    public String createdById;
    public String createdByProfileImage;

    public List<AttachmentViewModel> attachments;
    public List<AttachmentViewModel> fileAttachments;

    public PollViewModel poll;

    /**
     * highFives holds the source's like count.
     */
    public int highFives;
    public int comments;
    public int seen;
    public int read;
    public boolean hasBeenSeen;
    public Boolean liked;
    /**
     * Location label chosen by parent type in updateFaObject; empty by default, and null for an
     * event post when no related events were given.
     */
    public String createdIn;
    public DataType type;
    public Schedule schedule;
    public Exchange exchange;
    public MessageType messageType;
    public TimelineFilter timelineFilter;
    public boolean isChannelMessage;
    public boolean isOrganisationMessage;
    public boolean isChannelModerator;
    public boolean isOwner;
    /**
     * Defaults to true, but the full constructor overwrites it with its timelineLocation argument
     * whenever faObject is non-null.
     */
    public boolean showsTimelineLocation = true;
    public boolean canComment;
    public boolean hasRead;
    public boolean isImportant;
    public UrlPreviewViewModel urlPreviewViewModel;
    public List<User> relatedUsers;
    public List<Event> relatedEvents;
    public boolean isDeleted;
    /**
     * Channel id used to decide isChannelModerator; it is private, so only update copies it
     * between instances.
     */
    private String timelineFilterId;
    /**
     * These flags start false. canEdit through canDeleteComments, except canTranslateMessage, come
     * from the object's actions; isMuted comes from the feed message and canTranslateMessage from
     * the translation check.
     */
    public Boolean isMuted = false;
    public Boolean canEdit = false;
    public Boolean canMute = false;
    public Boolean canDelete = false;
    public Boolean canMarkImportant = false;
    public Boolean canToggleComments = false;
    public Boolean canSeeStats = false;
    public Boolean canTranslateMessage = false;
    public Boolean canDeleteComments = false;
    /**
     * Set together with translationStatus only when the message is translatable; otherwise both
     * keep their prior values.
     */
    public String translationLocale = null;
    public TranslationStatus translationStatus;

    /**
     * Same as the full constructor with no related events, so event posts get a null location
     * label.
     */
    public TimelineViewModel(
            FAObject faObject,
            User feedChannelO,
            UserDataManager userDataManager,
            String timelineFilterId,
            Boolean timelineLocation,
            List<User> relatedUsers
    ) {
        this(
                faObject,
                feedChannelO,
                userDataManager,
                timelineFilterId,
                timelineLocation,
                relatedUsers,
                null
        );
    }

    public TimelineViewModel(
            FAObject faObject,
            User feedChannelO,
            UserDataManager userDataManager,
            String timelineFilterId,
            Boolean timelineLocation,
            List<User> relatedUsers,
            List<Event> relatedEvents
    ) {
        // A null object leaves every field at its default, including a null objectId.
        if (faObject == null) {
            this.objectId = null;
            return;
        }

        // Unboxes timelineLocation, so a null argument throws NullPointerException.
        showsTimelineLocation = timelineLocation;

        // Without an author user, the name, id and image fall back to empty strings; organisation
        // posts may replace the name and image later.
        createdByName = feedChannelO != null ? feedChannelO.getFullName() : "";
        createdById = feedChannelO != null ? feedChannelO.getId() : "";
        createdByProfileImage = feedChannelO != null ? feedChannelO.getProfileImageUrl() : "";

        // Assigned before updateFaObject, which iterates relatedUsers and reads timelineFilterId.
        // The list is kept as given, not copied, and must accept additions.
        this.relatedUsers = relatedUsers;
        this.relatedEvents = relatedEvents;
        this.timelineFilterId = timelineFilterId;

        // The relatedUsers passed here is the same list as this.relatedUsers, so every entry is
        // found by id and nothing is added.
        updateFaObject(faObject, userDataManager, relatedUsers);

    }

    /**
     * Fills the model from faObject and can be called again on an existing instance; fields the
     * new object does not reach, such as urlPreviewViewModel or exchange, keep their earlier
     * values. Needs a non-null source, creator id and current user.
     */
    public void updateFaObject(FAObject faObject, UserDataManager userDataManager, List<User> relatedUsers) {
        addRelatedUsers(relatedUsers);
        this.objectType = faObject.getFAObjectType();

        // Each flag is taken from the object's actions; when actions is absent, the flags keep
        // their current values.
        if (faObject.getActions() != null) {
            this.canEdit = faObject.getActions().getCan_edit();
            this.canMute = faObject.getActions().getCan_mute();
            this.canDelete = faObject.getActions().getCan_delete();
            this.canMarkImportant = faObject.getActions().getCan_mark_important();
            this.canToggleComments = faObject.getActions().getCan_disable_comments();
            this.canSeeStats = faObject.getActions().getCan_see_stats();
            this.canDeleteComments = faObject.getActions().getCan_delete_comments();
        }

        isOrganisationMessage = objectType.equals(FAObjectType.OrganisationMessage);
        isChannelMessage = (faObject.getParentType() == ParentType.Channel);
        // Moderator status is looked up only for channel posts shown under a channel filter; a
        // missing channel or missing settings leaves it unchanged.
        if (isChannelMessage && timelineFilterId != null) {
            Channel channel = userDataManager.getChannel(timelineFilterId);
            if (channel != null && channel.settings != null) {
                isChannelModerator = channel.settings.isModerator;
            }
        }

        Object source = faObject.getSource();
        // Exact class comparison, so a subclass of FeedMessage would not match; calling getClass
        // also needs source to be non-null.
        if (source.getClass() == FeedMessage.class) {
            FeedMessage feedMessage = ((FeedMessage)source);
            this.canComment = feedMessage.getCanComment();
            this.isImportant = feedMessage.isImportant();
            this.hasRead = feedMessage.hasRead();
            this.read = feedMessage.getReadCount();

            if(feedMessage.getLinkPreview() != null) {
                UrlData linkPreview = feedMessage.getLinkPreview();
                this.urlPreviewViewModel = new UrlPreviewViewModel(
                    linkPreview.getUrl(),
                    linkPreview.getUrl(),
                    linkPreview.getTitle(),
                    linkPreview.getName(),
                    linkPreview.getDescription(),
                    linkPreview.getIcon(),
                    linkPreview.getImage()
                );
            }
        }

        // Owner when the creator id equals the current user's id.
        this.isOwner = faObject.getCreatedBy().equals(userDataManager.getCurrentUser().getId());
        this.isOrganisationMessage = faObject.getFAObjectType() == FAObjectType.OrganisationMessage;
        // Feed and organisation messages both carry a FeedMessage source, so the cast holds for
        // either; a null source skips the whole block.
        if(faObject.getFAObjectType() == FAObjectType.FeedMessage || faObject.getFAObjectType() == FAObjectType.OrganisationMessage) {
            FeedMessage feedMessage = (FeedMessage)faObject.getSource();
            if (feedMessage != null) {
                this.type = DataType.Timeline;
                this.objectId = faObject.getObjectId();
                this.messageId = faObject.getSourceId();
                this.createdAt = feedMessage.getCreated_at();
                this.publishAt = faObject.getPublishAt();
                // getTime gives epoch milliseconds for DateHelper; createdAt must be non-null
                // here.
                this.createdAtBreakDown = DateHelper.INSTANCE.convertFromEpochTime(feedMessage.getCreated_at().getTime());
                this.message = feedMessage.getMessage();
                this.comments = feedMessage.getCommentCount();
                this.highFives = feedMessage.getLikesCount();
                this.liked = feedMessage.getHasLiked();
                this.hasBeenSeen = faObject.getSeen();
                this.seen = faObject.getSeenCount();
                this.isMuted = feedMessage.getHasMuted();

                // Translation is offered only for a non-empty message when the current
                // organisation scope has FEED_TRANSLATION enabled, the user has a translation
                // language, and the message language is known and differs ignoring case. A message
                // in de for an en user qualifies; one in EN for an en user does not.
                List<EnabledComponents> components = userDataManager.currentOrganisationScope().getEnabledComponents();
                String messageLanguage = feedMessage.getContentLanguage();
                Language translationLanguage = userDataManager.getCurrentUser().translationLanguage;

                //Check if the message can be translated
                canTranslateMessage = this.message != null && !this.message.equals("") &&
                        components != null && components.contains(EnabledComponents.FEED_TRANSLATION) &&
                        translationLanguage != null && messageLanguage != null &&
                        !messageLanguage.equalsIgnoreCase(translationLanguage.getLocale());

                // translationLocale and translationStatus are set only here, so untranslatable
                // messages keep null for both unless they were set earlier.
                if (canTranslateMessage) {
                    translationLocale = translationLanguage.getLocale();
                    translationStatus = TranslationStatus.SHOW_TRANSLATION;
                }

                this.messageType = feedMessage.getMessageType();

                List<AttachmentViewModel> attachmentsVM = new ArrayList<>();
                List<Attachment> attachments = faObject.getImageAndVideoAttachments();
                for (Attachment attachment : attachments) {
                    AttachmentViewModel attachmentViewModel = new AttachmentViewModel();
                    // Videos show their separate thumbnail path; other media use the file path
                    // itself as the thumbnail.
                    if (FileType.Companion.fromString(attachment.getFile_type()) == FileType.Video) {
                        attachmentViewModel.setThumbUrl(attachment.getThumbPath());
                    } else {
                        attachmentViewModel.setThumbUrl(attachment.getPath());
                    }
                    attachmentViewModel.setFileUrl(attachment.getPath());
                    attachmentViewModel.setFileType(FileType.Companion.fromString(attachment.getFile_type()));
                    attachmentViewModel.setUploading(false);
                    // Without metadata, the size is recorded as 0 by 0.
                    if(attachment.getMetaData() != null){
                        attachmentViewModel.setWidth(attachment.getMetaData().getWidth());
                        attachmentViewModel.setHeight(attachment.getMetaData().getHeight());

                    } else {
                        attachmentViewModel.setWidth(0);
                        attachmentViewModel.setHeight(0);
                    }
                    // Front insertion reverses the list, e.g. a, b, c becomes c, b, a, which the
                    // reverse below turns back into a, b, c.
                    attachmentsVM.add(0,attachmentViewModel);
                }

                //Restore the original order after inserting at the front
                Collections.reverse(attachmentsVM);
                this.attachments = attachmentsVM;

                List<AttachmentViewModel> fileAttachmentsVM = new ArrayList<>();
                List<Attachment> fileAttachments = faObject.getFileAttachments();
                for (Attachment attachment : fileAttachments) {
                    AttachmentViewModel attachmentViewModel = new AttachmentViewModel();
                    attachmentViewModel.setFileUrl(attachment.getPath());
                    attachmentViewModel.setUploading(false);
                    attachmentViewModel.setFileName(attachment.getFilename());
                    attachmentViewModel.setFileType(FileType.Companion.fromString(attachment.getFile_type()));
                    // Front insertion with no reverse afterwards, so file attachments a, b, c end
                    // up as c, b, a.
                    fileAttachmentsVM.add(0, attachmentViewModel);
                }
                this.fileAttachments = fileAttachmentsVM;

                // Defaults used when the parent type matches none of the branches below: a DEFAULT
                // filter on the current network, no second id and an empty location.
                TimelineFilter.Type type = TimelineFilter.Type.DEFAULT;
                String id = userDataManager.getCurrentNetwork().getId();
                String secondId = null;
                String location = "";

                // For network posts the filter id is always the current network's, while the label
                // comes from the parent network, falling back to the current one.
                if (faObject.getParentType() == ParentType.Network) {
                    type = TimelineFilter.Type.NETWORK;
                    id = userDataManager.getCurrentNetwork().getId();
                    Network network = userDataManager.getNetworkById(faObject.getParentId());
                    if (network == null) {
                        network = userDataManager.getCurrentNetwork();
                    }
                    if (network != null)
                        location = network.getName();
                } else if (faObject.getParentType() == ParentType.Team) {
                    // Team posts filter by the team's network id plus the team id; an unknown team
                    // keeps the default ids and an empty label.
                    type = TimelineFilter.Type.NETWORK_GROUP;
                    Teams team = userDataManager.retrieveTeam(faObject.getParentId());
                    if (team != null) {
                        location = team.getName();
                        id = team.getNetworkId();
                        secondId = team.getId();
                    }
                } else if (faObject.getParentType() == ParentType.Organisation) {
                    // Organisation posts take the organisation's name and brand icon as the
                    // author. The loop does not stop at a match, so with duplicate ids the last
                    // one wins, and the label stays empty.
                    type = TimelineFilter.Type.ORGANISATION;
                    if (!userDataManager.currentOrganisations.isEmpty()) {
                        for (Organisation organisation : userDataManager.currentOrganisations) {
                            if (organisation.getId().equals(faObject.getParentId())) {
                                createdByName = organisation.getName();
                                createdByProfileImage = organisation.getBrandIcon();
                                id = organisation.getId();
                            }
                        }
                    }
                } else if (faObject.getParentType() == ParentType.Channel) {
                    // Channel posts match by id against the user's channels, with the last match
                    // winning, and pair the channel id with the current network id.
                    type = TimelineFilter.Type.CHANNEL;
                    for (Channel compartment : userDataManager.getChannels()) {
                        if (compartment.id.equals(faObject.getParentId())) {
                            location = compartment.name;
                            id = compartment.id;
                            secondId = userDataManager.getCurrentNetwork().getId();
                        }
                    }
                } else if (faObject.getParentType() == ParentType.Event) {
                    // Event posts filter by the parent id whether or not the event is found. The
                    // label is null when no related events were supplied and empty when none of
                    // them match.
                    type = TimelineFilter.Type.EVENT;
                    if(this.relatedEvents!=null) {
                        for (Event event : this.relatedEvents) {
                            if(event.getId().equals(faObject.getParentId())) {
                                location = event.getName();
                            }
                        }
                    } else {
                        location = null;
                    }
                    id = faObject.getParentId();
                }
                this.timelineFilter = new TimelineFilter(type, id, secondId);
                PollObject poll = faObject.getPoll();
                if (poll != null && poll.getPollOptions() != null) {
                    PollViewModel pollViewModel = new PollViewModel();
                    List<PollOptionViewModel> optionsVM = new ArrayList<>();

                    // Any non-empty vote result counts as having voted; a null or empty result
                    // means the user may still vote.
                    boolean hasVoted = poll.getVoteResult() != null && poll.getVoteResult().size() != 0;

                    pollViewModel.setId(poll.getId());
                    pollViewModel.setTotalVoteCount(poll.getTotalVoteCount());
                    pollViewModel.setValue(poll.getQuestion());
                    pollViewModel.setState(hasVoted ? PollState.VOTED : PollState.VOTABLE);
                    // canSeeStats was already set from the actions above, so the actions must be
                    // read before the poll is built.
                    Boolean viewResults = canSeeStats;

                    for (PollOption pollOption : poll.getPollOptions()) {
                        PollOptionViewModel pollOptionVm = new PollOptionViewModel();
                        pollOptionVm.id = pollOption.getId();
                        pollOptionVm.canSeePollResults = viewResults;
                        // Reads the state set above, not the final one, so a scheduled poll the
                        // user voted in still counts as VOTED here.
                        pollOptionVm.canSeePollObjectResults = viewResults || pollViewModel.getState() == PollState.VOTED;
                        pollOptionVm.pollId = pollViewModel.getId();
                        pollOptionVm.value = pollOption.getText();
                        pollOptionVm.voteCount = pollOption.getVoteCount();
                        // Every option gets the same selected value, true for all of them once any
                        // vote exists.
                        pollOptionVm.selected = hasVoted;
                        // Scheduled posts lock every option. Otherwise a voted poll marks the
                        // user's chosen options VOTED and the rest NOTVOTED, and an unvoted poll
                        // leaves all of them VOTABLE.
                        if (this.publishAt != null) {
                            pollOptionVm.pollOptionState = PollOptionViewModel.PollOptionState.NOTVOTABLE;
                        } else if (hasVoted) {
                            // already voted
                            if (poll.getVoteResult().contains(pollOptionVm.id)) {
                                pollOptionVm.pollOptionState = PollOptionViewModel.PollOptionState.VOTED;
                            } else {
                                pollOptionVm.pollOptionState = PollOptionViewModel.PollOptionState.NOTVOTED;
                            }
                        } else {
                            //not voted
                            pollOptionVm.pollOptionState = PollOptionViewModel.PollOptionState.VOTABLE;
                        }

                        // only calc percentage if we have votes
                        if (pollViewModel.getTotalVoteCount() > 0) {
                            // Float division gives a share in percent, e.g. 3 of 12 votes gives
                            // 25.0; with no votes the field keeps its default.
                            pollOptionVm.percentageCount = (pollOptionVm.voteCount / (float) pollViewModel.getTotalVoteCount()) * 100;
                        }
                        optionsVM.add(pollOptionVm);
                    }
                    pollViewModel.setOptions(optionsVM);
                    // The final state replaces the one set earlier, which the option loop needed;
                    // publishAt takes precedence over hasVoted.
                    this.poll = pollViewModel;
                    // A scheduled poll can't be voted on yet.
                    this.poll.setState(this.publishAt != null ? PollState.NOT_VOTABLE : hasVoted ? PollState.VOTED : PollState.VOTABLE);
                }

                this.attachments = attachmentsVM;
                // Stores the location label chosen above, which can be null for event posts.
                this.createdIn = location;
            }
        }
        // Exchanges fill only type, ids, date and the exchange itself; text, counts and the time
        // breakdown stay as they were.
        if(faObject.getFAObjectType() == FAObjectType.Exchange)
        {
            Exchange exchange = (Exchange) faObject.getSource();
            if(exchange != null) {
                this.type = DataType.Exchange;
                this.objectId = faObject.getObjectId();
                this.messageId = faObject.getSourceId();
                this.createdAt = exchange.getDate();
                this.exchange = exchange;
            }
        }
    }

    /**
     * Merges each user by id; the list argument must be non-null.
     */
    public void addRelatedUsers(List<User> relatedUsers) {
        for (User user : relatedUsers) {
           addRelatedUsers(user);
        }
    }

    /**
     * Linear scan by id, so each call costs the current list size. Duplicates are skipped and new
     * users are appended to this.relatedUsers, which must be non-null and mutable.
     */
    public void addRelatedUsers(User relatedUser) {
        Boolean found = false;
        for (User user : this.relatedUsers) {
            if (user.getId().equals(relatedUser.getId())) {
                found = true;
                break;
            }
        }
        if (!found)
            this.relatedUsers.add(relatedUser);
    }

    /**
     * Copies the other instance's fields onto this one by reference, so lists, the poll and the
     * filter objects become shared. relatedEvents and urlPreviewViewModel are not among the copied
     * fields and keep this instance's values.
     */
    public void update(TimelineViewModel timelineViewModel) {

        this.objectId = timelineViewModel.objectId;
        this.objectType = timelineViewModel.objectType;
        this.messageId = timelineViewModel.messageId;
        this.createdAt = timelineViewModel.createdAt;
        this.publishAt = timelineViewModel.publishAt;
        this.createdAtBreakDown = timelineViewModel.createdAtBreakDown;
        this.message = timelineViewModel.message;
        this.translatedMessage = timelineViewModel.translatedMessage;
        this.originalMessage = timelineViewModel.originalMessage;
        this.createdByName = timelineViewModel.createdByName;
        this.createdById = timelineViewModel.createdById;
        this.createdByProfileImage = timelineViewModel.createdByProfileImage;
        this.attachments = timelineViewModel.attachments;
        this.fileAttachments = timelineViewModel.fileAttachments;
        this.poll = timelineViewModel.poll;
        this.highFives = timelineViewModel.highFives;
        this.comments = timelineViewModel.comments;
        this.seen = timelineViewModel.seen;
        this.read = timelineViewModel.read;
        this.hasBeenSeen = timelineViewModel.hasBeenSeen;
        this.liked = timelineViewModel.liked;
        this.createdIn = timelineViewModel.createdIn;
        this.type = timelineViewModel.type;
        this.schedule = timelineViewModel.schedule;
        this.exchange = timelineViewModel.exchange;
        this.messageType = timelineViewModel.messageType;
        this.timelineFilter = timelineViewModel.timelineFilter;
        this.isChannelMessage = timelineViewModel.isChannelMessage;
        this.isOrganisationMessage = timelineViewModel.isOrganisationMessage;
        this.isChannelModerator = timelineViewModel.isChannelModerator;
        this.isOwner = timelineViewModel.isOwner;
        this.showsTimelineLocation = timelineViewModel.showsTimelineLocation;
        this.canComment = timelineViewModel.canComment;
        this.hasRead = timelineViewModel.hasRead;
        this.isImportant = timelineViewModel.isImportant;
        this.relatedUsers = timelineViewModel.relatedUsers;
        this.isDeleted = timelineViewModel.isDeleted;
        this.timelineFilterId = timelineViewModel.timelineFilterId;
        this.isMuted = timelineViewModel.isMuted;
        this.canEdit = timelineViewModel.canEdit;
        this.canMute = timelineViewModel.canMute;
        this.canDelete = timelineViewModel.canDelete;
        this.canMarkImportant = timelineViewModel.canMarkImportant;
        this.canToggleComments = timelineViewModel.canToggleComments;
        this.canSeeStats = timelineViewModel.canSeeStats;
        this.canTranslateMessage = timelineViewModel.canTranslateMessage;
        this.canDeleteComments = timelineViewModel.canDeleteComments;
        this.translationLocale = timelineViewModel.translationLocale;
        this.translationStatus = timelineViewModel.translationStatus;
    }
}
