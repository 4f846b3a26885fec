/*
 * Declares the contract for user-side data: login and session state, the current user,
 * organisation and network, and profile, language and status updates. It also covers notifications
 * and their schedule, access requests, inviting users, and lookups of channels, teams, languages,
 * functions and emoji reactions. Methods with plain return types answer directly, while the rest
 * deliver their results through Rx Observable or Single streams that a caller subscribes to. A
 * group of boolean checks reports which features the user or organisation has.
 */
package com.dranotra.mobile.app.data.managers;

import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest;
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel;
import com.dranotra.mobile.app.data.model.common.SingleResponse;
import com.dranotra.mobile.app.data.model.common.SuccessResponse;
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction;
import com.dranotra.mobile.app.data.model.status_settings.PresetUserStatusSetting;
import com.dranotra.mobile.app.data.model.timeline.Channel;
import com.dranotra.mobile.app.data.model.timeline.NotificationBadgeResponse;
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse;
import com.dranotra.mobile.app.data.model.user.Authorize;
import com.dranotra.mobile.app.data.model.user.Function;
import com.dranotra.mobile.app.data.model.user.Language;
import com.dranotra.mobile.app.data.model.user.Network;
import com.dranotra.mobile.app.data.model.user.NotificationSchedule;
import com.dranotra.mobile.app.data.model.user.NotificationStatus;
import com.dranotra.mobile.app.data.model.user.Organisation;
import com.dranotra.mobile.app.data.model.user.PauseNotificationsDTO;
import com.dranotra.mobile.app.data.model.user.PhoneNumber;
import com.dranotra.mobile.app.data.model.user.Teams;
import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.data.model.user.UserBody;
import com.dranotra.mobile.app.data.model.user.UserStatus;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.Date;
import java.util.List;

public interface UserDataManagerInterface {
    /**
     * acceptBirthdayPrivacySettings changes the privacy setting directly on the object returned
     * here and then sends that same object in a profile update.
     */
    User getCurrentUser();

    void storeCurrentNetwork(Network network);

    void storeCurrentOrganisation(Organisation organisation);

    Date getLastTimeBirthdayPrivacyRequestedDate();

    /**
     * No date is passed in, only the user id. TimelineDataManager calls this once the birthday
     * privacy choice has been settled, for the nobody choice right away and otherwise after a
     * successful sync.
     */
    void setLastTimeBirthdayPrivacyRequestedDate(String userId);

    Network getNetworkById(String id);

    void clearCache();

    void clearCurrentOrganisationAndNetwork();

    Observable<Authorize> login(String username, String password);

    Observable<SuccessResponse> requestNewPassword(String email);

    Observable<SingleResponse<User>> acceptPrivacyPolicy();

    Observable<User> fetchUser(String id, Boolean force);

    Single<User> fetchCurrentUser(String organisationId);

    Observable<List<BirthdayModel>> fetchAllBirthdays(String organisationId, Boolean force);

    Observable<User> updateProfile(String firstName, String lastName);

    Observable<User> updatePassword(String password);

    Observable<User> updateProfilePicture(File image);

    Observable<Boolean> clearNotificationCount();

    Single<User> updateUserSystemNotificationsStatus(Boolean value);

    Single<PauseNotificationsDTO> pauseNotifications(Date until);

    Teams retrieveTeam(String id);

    Organisation getOrganisationById(String organisationId);

    Single<NotificationSchedule> fetchNotificationSchedule();

    Observable<User> updateUserSettings(UserBody form);

    Observable<User> updateUserTimeZone(String timezone);

    Observable<User> updateLanguage(Language language);

    Observable<User> updateTranslationLanguage(Language language);

    /**
     * cursor selects the page of notifications to load; filter ("unread" or null) and priorityOnly
     * narrow the list.
     */
    Observable<NotificationResponse> loadNotifications(String cursor, String filter, Boolean priorityOnly);

    Single<SuccessResponse> markNotificationRead(String notificationId);

    Single<SuccessResponse> markNotificationUnread(String notificationId);

    Single<SuccessResponse> markAllNotificationsRead();

    Single<SuccessResponse> deleteNotification(String notificationId);

    boolean isLoggedIn();

    /**
     * TimelineDataManager calls getId() on the result without checking for null, so its callers
     * assume an organisation is already set.
     */
    Organisation getCurrentOrganisation();

    /**
     * A null result is handled by TimelineDataManager as an unknown channel, which gives a member
     * count of 0.
     */
    Channel getChannel(String channelId);

    Single<List<PhoneNumber>> fetchDialCodes();

    Single<Network> fetchNetworkDetails(String networkId);

    Single<Organisation> fetchOrganisationDetails(String organisationId);

    Single<List<Network>> fetchNetworks(String organisationId);

    Single<List<UserAccessRequest>> fetchAccessRequests(Boolean useCache);

    Single<SuccessResponse> approveAccessRequests(String accessRequestId);

    Single<SuccessResponse> rejectAccessRequests(String accessRequestId);

    /**
     * Invites one user to the network; dateOutOfService ends the account and onboardingDueDate is
     * the deadline of the onboarding, when onboarding is asked.
     */
    Single<SuccessResponse> inviteUser(String networkId, String email, String firstName, String lastName, List<String> functionIds, Date dateOutOfService, String dialCode, String phoneNumber, Date dateOfBirth, String languageLocale, Boolean onboarding, Date onboardingDueDate);

    Single<List<Channel>> fetchChannels(String organisationId);

    Single<List<Organisation>> fetchOrganisations();

    /**
     * This overload takes no updateLocals flag, unlike the three-argument form below.
     */
    Single<List<Teams>> fetchTeams(String organisationId, String networkId);

    Single<List<Teams>> fetchTeams(String organisationId, String networkId, Boolean updateLocals);

    Single<List<Language>> fetchLanguages();

    Single<List<Function>> fetchFunctions(String organisationId);

    Single<List<PresetUserStatusSetting>> fetchAvailableStatus();

    Single<List<EmojiReaction>> fetchAndStoreAvailableEmojiReactions();

    /**
     * updateLocals controls whether the fetched channels also replace the locally stored ones.
     */
    Single<List<Channel>> fetchChannels(String organisationId, Boolean updateLocals);

    Single<NotificationSchedule> updateNotificationSchedule(NotificationSchedule notificationSchedule);

    Single<NotificationStatus> fetchNotificationStatus();

    Single<NotificationBadgeResponse> fetchNotificationCount();

    Single<SuccessResponse> pauseNotificationSchedule();

    Single<SuccessResponse> clearUserStatus();

    Single<UserStatus> updateUserStatus(String emoji, String text, Date until);

    List<Channel> getChannels();

    String getFirstValidNetworkId();

    String getFirstValidOrganisationId();

    /**
     * These feature checks return primitive booleans, so callers need no null handling.
     */
    boolean hasFlexchange();

    boolean canPostInEventTimeline();

    boolean hasIntegrationAndIsAuthenticated();

    boolean hasIntegrationAndShouldAuthenticated();

    boolean canReviewExchangesInCurrentOrganisation();

    boolean hasPMTIntegration();

    boolean hasSchedule();

    boolean hasExternalSchedule();

    boolean hasLearning();

    boolean hasOnboarding();

    boolean hasChatEnabled();

    /**
     * Unlike the boolean checks, the counts come back as boxed Integers, so a caller that unboxes
     * one must handle null if an implementation returns it.
     */
    Integer getNewAccessRequestsCount();

    Integer getNewMoreBadgeCount();

    Organisation currentOrganisationScope();
}
