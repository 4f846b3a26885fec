/*
 * Holds the signed-in session in memory and wraps the user, organisation, network and notification
 * calls of the ApiService, writing their answers into fields. The fetch methods replace whole list
 * fields, which the lookups such as getNetworkById, retrieveTeam and getChannel search linearly,
 * so those lookups find nothing until the matching fetch has run. Feature and permission checks
 * read currentNetwork or currentOrganisation directly, and most calls read currentOrganisation's
 * id, so storeCurrentOrganisation and storeCurrentNetwork must run first. Tokens and the current
 * ids go to the CommonStore, while clearCache resets only what is held in memory.
 */
package com.dranotra.mobile.app.data.managers;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.data.ApiService;
import com.dranotra.mobile.app.data.CommonStore;
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest;
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel;
import com.dranotra.mobile.app.data.model.common.ArrayResponse;
import com.dranotra.mobile.app.data.model.common.PostClearNotificationsRequest;
import com.dranotra.mobile.app.data.model.common.SingleResponse;
import com.dranotra.mobile.app.data.model.common.SuccessResponse;
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction;
import com.dranotra.mobile.app.data.model.network_status.Info;
import com.dranotra.mobile.app.data.model.network_status.LocalisedUrl;
import com.dranotra.mobile.app.data.model.organisation.Integration;
import com.dranotra.mobile.app.data.model.status_settings.PresetUserStatusSetting;
import com.dranotra.mobile.app.data.model.timeline.Channel;
import com.dranotra.mobile.app.data.model.timeline.NotificationBadgeResponse;
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse;
import com.dranotra.mobile.app.data.model.user.Authorize;
import com.dranotra.mobile.app.data.model.user.DeviceNotificationsEnabledDTO;
import com.dranotra.mobile.app.data.model.user.EnabledComponents;
import com.dranotra.mobile.app.data.model.user.Function;
import com.dranotra.mobile.app.data.model.user.InviteUserDTO;
import com.dranotra.mobile.app.data.model.user.Language;
import com.dranotra.mobile.app.data.model.user.LanguagePut;
import com.dranotra.mobile.app.data.model.user.Network;
import com.dranotra.mobile.app.data.model.user.NotificationSchedule;
import com.dranotra.mobile.app.data.model.user.NotificationStatus;
import com.dranotra.mobile.app.data.model.user.Organisation;
import com.dranotra.mobile.app.data.model.user.PauseNotificationsDTO;
import com.dranotra.mobile.app.data.model.user.PhoneNumber;
import com.dranotra.mobile.app.data.model.user.Teams;
import com.dranotra.mobile.app.data.model.user.TranslationLanguagePut;
import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.data.model.user.UserBioDTO;
import com.dranotra.mobile.app.data.model.user.UserBody;
import com.dranotra.mobile.app.data.model.user.UserPasswordDTO;
import com.dranotra.mobile.app.data.model.user.UserStatus;
import com.dranotra.mobile.app.data.util.DateHelper;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the session in memory (user, organisations, networks, teams, channels, functions) and
 * does the user related calls through the ApiService. The tokens and the current organisation and
 * network ids are kept in the CommonStore, so they outlive the process.
 */
public class UserDataManager implements UserDataManagerInterface {

    /**
     * Every server call of this class goes through this client.
     */
    private final ApiService networkClient;
    private final CommonStore commonStore;

    private User currentUser;
    private Organisation currentOrganisation;
    private Network currentNetwork;
    /**
     * Replaced as a whole by fetchOrganisations and clearCache, so callers that keep the old
     * reference keep the old list.
     */
    public List<Organisation> currentOrganisations = new ArrayList<>();
    private List<Network> currentNetworks = new ArrayList<>();
    private List<Teams> currentTeams = new ArrayList<>();
    private List<Channel> currentChannels = new ArrayList<>();
    private List<Function> currentFunctions = new ArrayList<>();
    private List<EmojiReaction> availableEmojiReactions = new ArrayList<>();
    /**
     * fetchUser's cache, keyed by the requested id; clearCache empties it.
     */
    private final Map<String, User> users = new HashMap<>();
    /**
     * Null means not loaded yet; fetchAllBirthdays fills it and clearCache resets it to null.
     */
    private List<BirthdayModel> birthdays;
    /**
     * Filled on the first fetchDialCodes and never reset, not even by clearCache.
     */
    private List<PhoneNumber> dialCodes;
    /**
     * Null means not loaded; fetchAccessRequests fills it.
     */
    private List<UserAccessRequest> accessRequests;
    /**
     * Written by both fetchNotificationCount and fetchAccessRequests, so the last answer to arrive
     * wins.
     */
    private Integer newAccessRequestsCount = 0;
    /**
     * Set by saveInfo; the URL getters read its links and need it to have been saved first.
     */
    private Info info;

    public UserDataManager(ApiService networkClient, CommonStore commonStore) {
        this.networkClient = networkClient;
        this.commonStore = commonStore;
    }

    // -- Session state

    @Override
    public User getCurrentUser() {
        return currentUser;
    }

    @Override
    public Organisation getCurrentOrganisation() {
        return currentOrganisation;
    }

    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    /**
     * The getters return the live list field; a later fetch swaps in a new list instead of filling
     * this one.
     */
    public List<Organisation> getCurrentOrganisations() {
        return currentOrganisations;
    }

    public List<Network> getCurrentNetworks() {
        return currentNetworks;
    }

    public List<Teams> getCurrentTeams() {
        return currentTeams;
    }

    public List<Channel> getCurrentChannels() {
        return currentChannels;
    }

    public List<Function> getCurrentFunctions() {
        return currentFunctions;
    }

    public List<EmojiReaction> getAvailableEmojiReactions() {
        return availableEmojiReactions;
    }

    @Override
    public void storeCurrentNetwork(Network network) {
        currentNetwork = network;
        // The id goes to the CommonStore as well, so it is still there after the process restarts.
        commonStore.setCurrentNetworkId(network.getId());
    }

    @Override
    public void storeCurrentOrganisation(Organisation organisation) {
        currentOrganisation = organisation;
        commonStore.setCurrentOrganisationId(organisation.getId());
    }

    /**
     * Only stores the id; the splash screen loads the organisation from it.
     */
    public void switchOrganization(String organisationId) {
        // currentOrganisation in memory stays on the previous organisation, so the calls that read
        // its id keep using it until storeCurrentOrganisation runs.
        commonStore.setCurrentOrganisationId(organisationId);
    }

    @Override
    public void clearCurrentOrganisationAndNetwork() {
        currentOrganisation = null;
        currentNetwork = null;
        // Clears both the fields in memory and the ids kept in the CommonStore.
        commonStore.clearOrganisationAndNetwork();
    }

    /**
     * Drops the session held in memory. The app info and the emoji reactions stay, as they don't
     * depend on the user.
     */
    @Override
    public void clearCache() {
        // The tokens in the CommonStore are left alone, so isLoggedIn keeps its answer after this.
        currentUser = null;
        currentOrganisation = null;
        currentNetwork = null;
        // New lists are assigned instead of clearing the old ones, so lists already handed to
        // callers keep their items.
        currentOrganisations = new ArrayList<>();
        currentNetworks = new ArrayList<>();
        currentTeams = new ArrayList<>();
        currentChannels = new ArrayList<>();
        currentFunctions = new ArrayList<>();
        users.clear();
        birthdays = null;
        accessRequests = null;
        newAccessRequestsCount = 0;
    }

    @Override
    public boolean isLoggedIn() {
        // Only checks that a token is stored; it isn't checked with the server.
        return commonStore.getToken() != null;
    }

    @Override
    public Network getNetworkById(String id) {
        // Linear search that returns the first match, or null when the networks aren't loaded or
        // no id matches.
        for (Network network : currentNetworks) {
            if (network.getId().equals(id)) {
                return network;
            }
        }
        return null;
    }

    @Override
    public Organisation getOrganisationById(String organisationId) {
        for (Organisation organisation : currentOrganisations) {
            if (organisation.getId().equals(organisationId)) {
                return organisation;
            }
        }
        return null;
    }

    @Override
    public Teams retrieveTeam(String id) {
        for (Teams team : currentTeams) {
            if (team.getId().equals(id)) {
                return team;
            }
        }
        return null;
    }

    @Override
    public Channel getChannel(String channelId) {
        for (Channel channel : currentChannels) {
            // Channels come only from the last fetchChannels with updateLocals true; before that,
            // every lookup gives null.
            if (channel.id.equals(channelId)) {
                return channel;
            }
        }
        return null;
    }

    @Override
    public List<Channel> getChannels() {
        return currentChannels;
    }

    /**
     * The first network the user is a member of.
     */
    @Override
    public String getFirstValidNetworkId() {
        // The order of currentNetworks decides which member network wins; null when none qualifies
        // or the list is empty.
        for (Network network : currentNetworks) {
            if (network.userIsMember()) {
                return network.getId();
            }
        }
        return null;
    }

    /**
     * The first organisation whose trial has not expired.
     */
    @Override
    public String getFirstValidOrganisationId() {
        // Follows the order of currentOrganisations; null when every organisation's trial has
        // expired or none is loaded.
        for (Organisation organisation : currentOrganisations) {
            if (!organisation.isTrialExpired()) {
                return organisation.getId();
            }
        }
        return null;
    }

    /**
     * The trial date comes with the organisation from the server (Organisation.isTrialExpired).
     */
    public boolean isExpiredOrganisation(String organisationId) {
        return getOrganisationById(organisationId).isTrialExpired();
    }

    public boolean hasNonExpiredOrganisations() {
        // An empty organisation list gives false.
        return getFirstValidOrganisationId() != null;
    }

    /**
     * The organisation of the current network, which is the one the timeline is scoped to.
     */
    @Override
    public Organisation currentOrganisationScope() {
        // Falls back to currentOrganisation when the network's organisation isn't among the loaded
        // ones.
        Organisation organisation = getOrganisationById(currentNetwork.getOrganisationId());
        return organisation != null ? organisation : currentOrganisation;
    }

    @Override
    public Date getLastTimeBirthdayPrivacyRequestedDate() {
        String time = commonStore.getLastTimeBirthdayPrivacyRequested(currentUser.getId());
        // The time is stored per user as a string of epoch milliseconds; a missing or blank value
        // gives null.
        return StringUtils.isBlank(time) ? null : new Date(Long.parseLong(time));
    }

    @Override
    public void setLastTimeBirthdayPrivacyRequestedDate(String userId) {
        // Writes the current time under the given userId, which need not be the current user.
        commonStore.setLastTimeBirthdayPrivacyRequested(String.valueOf(new Date().getTime()), userId);
    }

    // -- App info (links)

    public void saveInfo(Info info) {
        this.info = info;
    }

    public String getBookSalesMeetingURL() {
        return info.getLinks().getBookSalesMeeting();
    }

    public String getIntercomPortalURL() {
        return localisedUrl(info.getLinks().getIntercomPortals());
    }

    public String getPrivacyPolicyURL() {
        return localisedUrl(info.getLinks().getPrivacyPolicies());
    }

    public String getAnonymousFormURL() {
        return localisedUrl(info.getLinks().getFormsAnonymousArticles());
    }

    public String getAnonymousSurveyURL() {
        return localisedUrl(info.getLinks().getSurveyAnonymousArticles());
    }

    /**
     * The url for the device language, else the first one.
     */
    private String localisedUrl(List<LocalisedUrl> urls) {
        // Only the language part of the device locale is used, and matched as a prefix: with
        // device language "de" and urls [en, de-DE] the de-DE url wins, while with "fr" the en url
        // is returned because it is first.
        String language = Locale.getDefault().getLanguage();
        for (LocalisedUrl url : urls) {
            if (url.getLocale().startsWith(language)) {
                return url.getUrl();
            }
        }
        // An empty list gives null.
        return urls.isEmpty() ? null : urls.get(0).getUrl();
    }

    // -- Features and permissions of the current network and organisation

    private boolean hasComponent(EnabledComponents component) {
        // A network with no components list has none of them.
        return currentNetwork.getEnabledComponents() != null && currentNetwork.getEnabledComponents().contains(component);
    }

    @Override
    public boolean hasFlexchange() {
        return currentNetwork.hasFlexchange();
    }

    @Override
    public boolean hasSchedule() {
        return currentNetwork.hasSchedule();
    }

    @Override
    public boolean hasChatEnabled() {
        return currentNetwork.hasChat();
    }

    @Override
    public boolean hasLearning() {
        // Learning follows the ACADEMY component.
        return hasComponent(EnabledComponents.ACADEMY);
    }

    @Override
    public boolean hasOnboarding() {
        return hasComponent(EnabledComponents.ONBOARDING);
    }

    public boolean hasDocumentManagement() {
        return hasComponent(EnabledComponents.DOCUMENTS);
    }

    public boolean hasEvents() {
        return hasComponent(EnabledComponents.EVENTS);
    }

    public boolean hasForms() {
        return hasComponent(EnabledComponents.FORMS);
    }

    public boolean hasSurveys() {
        return hasComponent(EnabledComponents.SURVEYS);
    }

    @Override
    public boolean canPostInEventTimeline() {
        // Posting in the event timeline depends only on the events component.
        return hasEvents();
    }

    public boolean hasAccessRequest() {
        return currentNetwork.hasAccessRequest();
    }

    public boolean canInviteUsers() {
        return currentNetwork.canInviteUsers();
    }

    @Override
    public boolean canReviewExchangesInCurrentOrganisation() {
        // Either review right is enough.
        return currentNetwork.canReviewNetworkExchangeTakeoverRequests() || currentNetwork.canReviewFunctionsExchangeTakeoverRequests();
    }

    public boolean isChannelModerator(String channelId) {
        Channel channel = getChannel(channelId);
        // False when the channel isn't loaded or has no settings.
        return channel != null && channel.settings != null && channel.settings.isModerator;
    }

    @Override
    public boolean hasExternalSchedule() {
        Integration integration = currentOrganisation.getIntegration();
        // No integration means no external schedule.
        return integration != null && integration.hasExternalSchedule();
    }

    /**
     * Exchanges run through the planning tool when its flexchange is integrated.
     */
    @Override
    public boolean hasPMTIntegration() {
        Integration integration = currentOrganisation.getIntegration();
        return integration != null && integration.hasIntegratedFlexchange();
    }

    @Override
    public boolean hasIntegrationAndShouldAuthenticated() {
        Integration integration = currentOrganisation.getIntegration();
        return integration != null && integration.shouldAuthenticate();
    }

    @Override
    public boolean hasIntegrationAndIsAuthenticated() {
        Integration integration = currentOrganisation.getIntegration();
        // Without an integration, both this check and hasIntegrationAndShouldAuthenticated give
        // false.
        return integration != null && !integration.shouldAuthenticate();
    }

    @Override
    public Integer getNewAccessRequestsCount() {
        return newAccessRequestsCount;
    }

    /**
     * The More tab's badge counts the pending access requests.
     */
    @Override
    public Integer getNewMoreBadgeCount() {
        // When the network has no access requests, the badge shows 0 even if a count is stored.
        return hasAccessRequest() ? newAccessRequestsCount : 0;
    }

    // -- Session calls

    /**
     * Stores the tokens of the answer, so every later request carries them.
     */
    @Override
    public Observable<Authorize> login(String username, String password) {
        return networkClient.login(username, password).map(response -> {
            Authorize authorize = response.getData();
            // The tokens are saved inside map, before the result reaches subscribers, so any call
            // they make next carries them.
            commonStore.saveTokenFromResponse(authorize);
            return authorize;
        });
    }

    @Override
    public Observable<SuccessResponse> requestNewPassword(String email) {
        return networkClient.requestNewPassword(email);
    }

    @Override
    public Observable<SingleResponse<User>> acceptPrivacyPolicy() {
        Map<String, Object> body = new HashMap<>();
        body.put("accepted_privacy", true);
        // doOnNext updates currentUser but emits the raw response.
        return networkClient.updateProfile(currentOrganisation.getId(), body).doOnNext(this::storeCurrentUser);
    }

    @Override
    public Observable<User> fetchUser(String id, Boolean force) {
        // Without force, a cached user is emitted at once with no network call.
        if (!force && users.containsKey(id)) {
            return Observable.just(users.get(id));
        }
        return networkClient.getUser(currentOrganisation.getId(), id, null).map(response -> {
            User user = response.getData();
            // Stored under the requested id; when that id is the current user's, currentUser is
            // replaced too, so the two agree.
            users.put(id, user);
            if (currentUser != null && currentUser.getId().equals(id)) {
                currentUser = user;
            }
            return user;
        });
    }

    @Override
    public Single<User> fetchCurrentUser(String organisationId) {
        return networkClient.fetchCurrentUser(organisationId).map(response -> {
            // Not cached: each call replaces currentUser.
            currentUser = response.getData();
            return currentUser;
        });
    }

    @Override
    public Observable<List<BirthdayModel>> fetchAllBirthdays(String organisationId, Boolean force) {
        // Without force, the list of the last load is emitted with no network call.
        if (!force && birthdays != null) {
            return Observable.just(birthdays);
        }
        return networkClient.fetchBirthdays(organisationId).map(response -> {
            birthdays = response.getData();
            return birthdays;
        });
    }

    // -- Organisations, networks, teams, channels

    @Override
    public Single<List<Organisation>> fetchOrganisations() {
        return networkClient.fetchOrganisations().map(response -> {
            // Replaces the list that getOrganisationById and getFirstValidOrganisationId search.
            currentOrganisations = response.getData();
            return currentOrganisations;
        });
    }

    @Override
    public Single<Organisation> fetchOrganisationDetails(String organisationId) {
        // The details are returned without being stored.
        return networkClient.fetchOrganisation(organisationId).map(SingleResponse::getData);
    }

    @Override
    public Single<List<Network>> fetchNetworks(String organisationId) {
        return networkClient.fetchNetworks(organisationId).map(response -> {
            currentNetworks = response.getData();
            return currentNetworks;
        });
    }

    @Override
    public Single<Network> fetchNetworkDetails(String networkId) {
        return networkClient.fetchNetworkDetails(networkId).map(SingleResponse::getData);
    }

    @Override
    public Single<List<Teams>> fetchTeams(String organisationId, String networkId) {
        // This overload always updates currentTeams.
        return fetchTeams(organisationId, networkId, true);
    }

    @Override
    public Single<List<Teams>> fetchTeams(String organisationId, String networkId, Boolean updateLocals) {
        return networkClient.fetchTeams(organisationId, networkId).map(response -> {
            // With updateLocals false, the teams are returned without changing the ones
            // retrieveTeam searches.
            if (updateLocals) {
                currentTeams = response.getData();
            }
            return response.getData();
        });
    }

    @Override
    public Single<List<Channel>> fetchChannels(String organisationId) {
        return fetchChannels(organisationId, true);
    }

    @Override
    public Single<List<Channel>> fetchChannels(String organisationId, Boolean updateLocals) {
        return networkClient.fetchChannels(organisationId).map(response -> {
            if (updateLocals) {
                // With updateLocals false, the channels are returned without changing the ones
                // getChannel and isChannelModerator read.
                currentChannels = response.getData();
            }
            return response.getData();
        });
    }

    @Override
    public Single<List<Function>> fetchFunctions(String organisationId) {
        return networkClient.fetchFunctions(organisationId).map(response -> {
            currentFunctions = response.getData();
            return currentFunctions;
        });
    }

    @Override
    public Single<List<Language>> fetchLanguages() {
        // Passed through without storing.
        return networkClient.fetchLanguages().map(ArrayResponse::getData);
    }

    public Single<List<Language>> fetchTranslationLanguages() {
        return networkClient.fetchTranslationLanguages().map(ArrayResponse::getData);
    }

    /**
     * Fetched once and kept, as every search keystroke asks for them.
     */
    @Override
    public Single<List<PhoneNumber>> fetchDialCodes() {
        if (dialCodes != null) {
            return Single.just(dialCodes);
        }
        return networkClient.fetchDialCodes().map(response -> {
            dialCodes = response.getData();
            return dialCodes;
        });
    }

    @Override
    public Single<List<EmojiReaction>> fetchAndStoreAvailableEmojiReactions() {
        return networkClient.fetchEmojiReactions().map(response -> {
            // Replaced on each call; clearCache leaves them.
            availableEmojiReactions = response.getData();
            return availableEmojiReactions;
        });
    }

    // -- Mentions

    public Observable<ArrayResponse<User>> getFilteredUsersNetwork(String networkId, String query) {
        return networkClient.searchUsers(networkId, query, "first_name");
    }

    public Observable<ArrayResponse<User>> getFilteredUsersTeam(String teamId, String query) {
        return networkClient.searchUsersInTeam(teamId, query, "first_name");
    }

    public Observable<ArrayResponse<User>> getFilteredUsersChannel(String organisationId, String channelId, String query) {
        return networkClient.searchUsersInChannel(organisationId, channelId, query);
    }

    public Observable<ArrayResponse<User>> getFilteredUsersEvent(String organisationId, String eventId, String query) {
        // toObservable gives this search the same Observable type as the other mention searches.
        return networkClient.fetchEventGuests(organisationId, eventId, "GOING", query, 20, null).toObservable();
    }

    // -- Profile and settings; the answer is the updated current user

    private User storeCurrentUser(SingleResponse<User> response) {
        // The server's copy replaces currentUser completely.
        currentUser = response.getData();
        return currentUser;
    }

    private Observable<User> updateCurrentUser(Object body) {
        // Every profile update goes through here: the body is sent as it is, and the user in the
        // answer becomes currentUser.
        return networkClient.updateProfile(currentOrganisation.getId(), body).map(this::storeCurrentUser);
    }

    @Override
    public Observable<User> updateProfile(String firstName, String lastName) {
        Map<String, Object> body = new HashMap<>();
        // Both names are sent, even when only one has changed.
        body.put("first_name", firstName);
        body.put("last_name", lastName);
        return updateCurrentUser(body);
    }

    public Observable<User> updateProfile(String bio) {
        return updateCurrentUser(new UserBioDTO(bio));
    }

    @Override
    public Observable<User> updatePassword(String password) {
        return updateCurrentUser(new UserPasswordDTO(password));
    }

    @Override
    public Observable<User> updateUserSettings(UserBody form) {
        return updateCurrentUser(form.getBody());
    }

    @Override
    public Observable<User> updateUserTimeZone(String timezone) {
        Map<String, Object> body = new HashMap<>();
        body.put("timezone", timezone);
        return updateCurrentUser(body);
    }

    @Override
    public Observable<User> updateLanguage(Language language) {
        return updateCurrentUser(new LanguagePut(language.getLocale()));
    }

    @Override
    public Observable<User> updateTranslationLanguage(Language language) {
        return updateCurrentUser(new TranslationLanguagePut(language.getLocale()));
    }

    @Override
    public Single<User> updateUserSystemNotificationsStatus(Boolean value) {
        // singleOrError turns the Observable into a Single; an empty answer or more than one item
        // becomes an error.
        return updateCurrentUser(new DeviceNotificationsEnabledDTO(value)).singleOrError();
    }

    @Override
    public Observable<User> updateProfilePicture(File image) {
        // The media type is always image/jpeg and the file keeps its own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), image);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", image.getName(), requestFile);
        return networkClient.updateProfilePicture(currentOrganisation.getId(), filePart).map(this::storeCurrentUser);
    }

    // -- Status

    /**
     * The suggestions offered on the status page; their texts are string resources.
     */
    @Override
    public Single<List<PresetUserStatusSetting>> fetchAvailableStatus() {
        // fromCallable builds the fixed list again on each subscribe; the texts are string
        // resource ids that the screen resolves.
        return Single.fromCallable(() -> Arrays.asList(
                new PresetUserStatusSetting("\uD83D\uDCC5", R.string.status_preset_meeting, 3600, false, false, false),
                new PresetUserStatusSetting("\uD83D\uDE8C", R.string.status_preset_commuting, 1800, false, false, false),
                new PresetUserStatusSetting("\uD83E\uDD12", R.string.status_preset_sick, 0, true, false, false),
                new PresetUserStatusSetting("\uD83C\uDF34", R.string.status_preset_vacation, 0, false, true, false)));
    }

    @Override
    public Single<UserStatus> updateUserStatus(String emoji, String text, Date until) {
        // The new status is returned to the caller; currentUser's membership is not changed here.
        return networkClient.updateUserStatus(currentOrganisation.getId(), new UserStatus(emoji, text, until)).map(SingleResponse::getData);
    }

    /**
     * Also drops the status from the current user, so screens that rebuild from it show none.
     */
    @Override
    public Single<SuccessResponse> clearUserStatus() {
        return networkClient.clearUserStatus(currentOrganisation.getId()).doOnSuccess(response -> {
            // Only on success, and only when the current user has a membership.
            if (response.getSuccess() && currentUser.membership != null) {
                currentUser.membership.setStatus(null);
            }
        });
    }

    // -- Notifications

    @Override
    public Observable<NotificationResponse> loadNotifications(String cursor, String filter, Boolean priorityOnly) {
        // The cursor selects the page; nothing is stored.
        return networkClient.fetchNotifications(currentOrganisation.getId(), cursor, filter, priorityOnly);
    }

    @Override
    public Single<SuccessResponse> markNotificationRead(String notificationId) {
        return networkClient.markNotificationRead(currentOrganisation.getId(), notificationId);
    }

    @Override
    public Single<SuccessResponse> markNotificationUnread(String notificationId) {
        return networkClient.markNotificationUnread(currentOrganisation.getId(), notificationId);
    }

    @Override
    public Single<SuccessResponse> markAllNotificationsRead() {
        return networkClient.markAllNotificationsRead(currentOrganisation.getId());
    }

    @Override
    public Single<SuccessResponse> deleteNotification(String notificationId) {
        return networkClient.deleteNotification(currentOrganisation.getId(), notificationId);
    }

    @Override
    public Observable<Boolean> clearNotificationCount() {
        return networkClient.clearNotificationCount(currentOrganisation.getId(), new PostClearNotificationsRequest()).map(response -> {
            // The stored unseen count is set to zero whenever the server answers, and the caller
            // gets the success flag.
            commonStore.setUnseenNotificationsCount(0);
            return response.getSuccess();
        });
    }

    /**
     * Also keeps the pending access requests for the More tab's badge.
     */
    @Override
    public Single<NotificationBadgeResponse> fetchNotificationCount() {
        return networkClient.fetchNotificationCount(currentOrganisation.getId()).map(response -> {
            // Overwrites the count that fetchAccessRequests may have set.
            newAccessRequestsCount = response.getData().getPendingAccessRequests();
            return response.getData();
        });
    }

    @Override
    public Single<NotificationStatus> fetchNotificationStatus() {
        return networkClient.fetchNotificationStatus(currentOrganisation.getId()).map(SingleResponse::getData);
    }

    @Override
    public Single<NotificationSchedule> fetchNotificationSchedule() {
        return networkClient.fetchNotificationSchedule(currentOrganisation.getId()).map(SingleResponse::getData);
    }

    @Override
    public Single<NotificationSchedule> updateNotificationSchedule(NotificationSchedule notificationSchedule) {
        // Returns the schedule as the server saved it.
        return networkClient.updateNotificationSchedule(currentOrganisation.getId(), notificationSchedule).map(SingleResponse::getData);
    }

    /**
     * A null date resumes the notifications.
     */
    @Override
    public Single<PauseNotificationsDTO> pauseNotifications(Date until) {
        return networkClient.pauseNotifications(currentOrganisation.getId(), new PauseNotificationsDTO(until)).map(SingleResponse::getData);
    }

    @Override
    public Single<SuccessResponse> pauseNotificationSchedule() {
        return networkClient.pauseNotificationSchedule(currentOrganisation.getId());
    }

    // -- Access requests

    /**
     * useCache answers from the list of the last load (a search filters it), if there is one.
     * A load also counts the requests that wait for an answer.
     */
    @Override
    public Single<List<UserAccessRequest>> fetchAccessRequests(Boolean useCache) {
        // With useCache and a loaded list, the count isn't recomputed.
        if (useCache && accessRequests != null) {
            return Single.just(accessRequests);
        }
        return networkClient.fetchAccessRequests(currentOrganisation.getId()).map(response -> {
            accessRequests = response.getData();
            int pending = 0;
            for (UserAccessRequest accessRequest : accessRequests) {
                // A request whose isApproved is null has no answer yet: [true, null, false, null]
                // gives 2.
                if (accessRequest.isApproved() == null) {
                    pending++;
                }
            }
            newAccessRequestsCount = pending;
            return accessRequests;
        });
    }

    @Override
    public Single<SuccessResponse> approveAccessRequests(String accessRequestId) {
        // Neither the cached list nor the count changes here; a later fetchAccessRequests(false)
        // reloads both.
        return networkClient.approveAccessRequest(currentOrganisation.getId(), accessRequestId);
    }

    @Override
    public Single<SuccessResponse> rejectAccessRequests(String accessRequestId) {
        return networkClient.rejectAccessRequest(currentOrganisation.getId(), accessRequestId);
    }

    @Override
    public Single<SuccessResponse> inviteUser(String networkId, String email, String firstName, String lastName, List<String> functionIds, Date dateOutOfService, String dialCode, String phoneNumber, Date dateOfBirth, String languageLocale, Boolean onboarding, Date onboardingDueDate) {
        // The three dates go through formatDate, so a null date is sent as null.
        InviteUserDTO body = new InviteUserDTO(email, firstName, lastName, functionIds, formatDate(dateOutOfService), formatDate(dateOfBirth), phoneNumber, dialCode, languageLocale, onboarding, formatDate(onboardingDueDate));
        return networkClient.inviteUser(networkId, body);
    }

    private String formatDate(Date date) {
        // Dates are written with DateHelper's DATE_FORMAT pattern.
        return date == null ? null : DateHelper.INSTANCE.getFormattedDate(date, DateHelper.DATE_FORMAT);
    }
}
