/*
 * Persists app settings, session tokens and per-user UI choices in the application's shared
 * preferences. The preferences are fetched through prefs() on every call, so the object holds no
 * state of its own. Plain values sit under fixed keys, but some groups use built keys: generic
 * entries go under the kv_ prefix, birthday privacy timestamps get the id appended, and three JSON
 * blobs hold one entry per organisation and user pair. Each JSON blob is read whole, changed in
 * memory and written back whole. The selective clear removes session and organisation keys but
 * leaves those blobs, the counters and the onboarding flags in place.
 */
package com.dranotra.mobile.app.data;

import android.util.Pair;

import com.dranotra.mobile.app.Application;
import com.dranotra.mobile.app.common.util.SharedPreferencesWrapper;
import com.dranotra.mobile.app.data.model.user.Authorize;
import com.dranotra.mobile.app.data.model.user.Token;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonStore implements CommonStoreInterface {

  /**
   * Access and refresh token keys: getToken needs both present and non-empty, and setToken writes
   * or removes them together.
   */
  private static final String KEY_ACCESS_TOKEN = "access_token";
  private static final String KEY_REFRESH_TOKEN = "refresh_token";
  /**
   * Prefix added by setValueForKey and getValueForKey, so key "theme" is stored as "kv_theme" and
   * all such entries can be dropped with one prefix removal.
   */
  private static final String PREFIX_KEY_VALUE = "kv_";
  private static final String KEY_CURRENT_ORGANISATION_ID = "current_organisation_id";
  private static final String KEY_CURRENT_NETWORK_ID = "current_network_id_str";
  private static final String KEY_LANGUAGE = "language";
  /**
   * Used as a prefix: the stored key is this string followed by the id passed to the birthday
   * privacy methods.
   */
  private static final String LAST_TIME_BIRTHDAY_PRIVACY_SETTINGS = "last_time_birthday_privacy_settings";
  private static final String SHOULD_SHOW_PRIVACY_POLICY = "show_privacy_policy";
  private static final String SHOULD_SHOW_WALKTHROUGH = "show_walkthrough";
  private static final String LAST_LOGIN = "last_login";
  /**
   * Holds a JSON array of organisation id and logo URL pairs, oldest first.
   */
  private static final String ORGANISATIONS_LOGO = "organisations_logo";
  private static final String NOTIFICATIONS_UNSEEN_COUNT = "unseen_notifications_count";
  private static final String IMPORTANT_DIALOG_SHOWN = "important_dialog_to_show";
  private static final String TIMELINE_SORT_FILTER = "timeline_sort_filter";

  /**
   * These three keys each hold one JSON object keyed by "org_<organisationId>_usr_<userId>", and
   * clearAllButIntroCardVisibilityAndSelectedFilters does not remove them.
   */
  private static final String INTRO_CARD_DISMISSED = "intro_card_dismissed";
  private static final String CALENDAR_FILTERS_SELECTED = "calendar_filters_selected";
  private static final String NOTIFICATION_CENTER_FILTER_SELECTED = "notification_center_filter_selected";

  private static final String PROFILE_INTO_BIO_SKIPPED = "profile_intro_bio_skipped";
  private static final String PROFILE_INTO_PHONE_SKIPPED = "profile_intro_phone_skipped";
  private static final String PROFILE_INTO_DOB_SKIPPED = "profile_intro_dob_skipped";

  /**
   * Preferences come from the Application singleton on each call, so every instance of this class
   * reads and writes the same data.
   */
  private SharedPreferencesWrapper prefs() {
    return Application.getInstance().getPreferences();
  }

  @Override
  public int appOpenCount() {
    return prefs().getInt("app_open", 0);
  }

  @Override
  public void incrementAppOpen() {
    // Reads the stored count (0 when absent) and writes it back plus one, so two calls on a fresh
    // install leave 2.
    prefs().putInt("app_open", appOpenCount() + 1);
  }

  @Override
  public void setShowWalkthrough(boolean showWalkthrough) {
    prefs().putBoolean(SHOULD_SHOW_WALKTHROUGH, showWalkthrough);
  }

  @Override
  public boolean shouldShowWalkthrough() {
    return prefs().getBoolean(SHOULD_SHOW_WALKTHROUGH, false);
  }

  @Override
  public void setShowPrivacy(boolean showPrivacy) {
    prefs().putBoolean(SHOULD_SHOW_PRIVACY_POLICY, showPrivacy);
  }

  @Override
  public boolean shouldShowPrivacy() {
    return prefs().getBoolean(SHOULD_SHOW_PRIVACY_POLICY, false);
  }

  @Override
  public void setDidForgotPassword(boolean didForgotPassword) {
    prefs().putBoolean("redirect_forgot_password", didForgotPassword);
  }

  @Override
  public boolean didForgotPassword() {
    return prefs().getBoolean("redirect_forgot_password", false);
  }

  @Override
  public void setOrganisationLogoUrl(String organisationId, String logoUrl) {
    List<Pair<String, String>> logoUrls = getOrganisationLogoUrls();
    List<Pair<String, String>> pairsToRemove = new ArrayList<>();
    for (Pair<String, String> pair : logoUrls) {
      if (pair.first.equals(organisationId)) {
        if (pair.second != null && pair.second.equals(logoUrl)) {
          return;
        } else {
          pairsToRemove.add(pair);
        }
      }
    }
    // Matches are removed only after the scan, because removing inside the for-each would break
    // the iteration.
    for (Pair<String, String> removedPair : pairsToRemove) {
      logoUrls.remove(removedPair);
    }
    // The oldest entry is dropped only when more than ten are held, before the new one is
    // appended, so the list settles at eleven: with 11 stored, one is removed and one added.
    if (logoUrls.size() > 10) {
      logoUrls.remove(0);
    }
    logoUrls.add(new Pair<>(organisationId, logoUrl));
    String json = new Gson().toJson(logoUrls);
    prefs().putString(ORGANISATIONS_LOGO, json);
  }

  @Override
  public String getCurrentOrganisationLogoUrl() {
    // The current id defaults to "", so a blank id means no organisation is selected and no lookup
    // is done.
    String organisationId = getCurrentOrganisationId();
    if (StringUtils.isBlank(organisationId)) {
      return null;
    }
    // Returns the first matching pair; setOrganisationLogoUrl keeps only one per organisation.
    for (Pair<String, String> pair : getOrganisationLogoUrls()) {
      if (pair.first.equals(organisationId)) {
        return pair.second;
      }
    }
    return null;
  }

  private List<Pair<String, String>> getOrganisationLogoUrls() {
    // An absent key reads as "", which Gson parses to null, so first use yields a new empty list
    // instead of null.
    String obj = prefs().getString(ORGANISATIONS_LOGO, "");
    Gson gson = new Gson();
    // The anonymous TypeToken subclass captures the full generic list type so Gson knows the
    // element type to build.
    Type type = new TypeToken<ArrayList<Pair<String, String>>>() {}.getType();
    List<Pair<String, String>> list = gson.fromJson(obj, type);
    if (list == null) {
      return new ArrayList<>();
    }
    return list;
  }

  @Override
  public void setUnseenNotificationsCount(int count) {
    prefs().putInt(NOTIFICATIONS_UNSEEN_COUNT, count);
  }

  @Override
  public int getUnseenNotificationsCount() {
    return prefs().getInt(NOTIFICATIONS_UNSEEN_COUNT, 0);
  }

  @Override
  public void incrementUnseenNotificationsCount() {
    // Read then write: the stored count (0 if absent) plus one is passed to
    // setUnseenNotificationsCount.
    int unseenNotificationsCount = prefs().getInt(NOTIFICATIONS_UNSEEN_COUNT, 0);
    setUnseenNotificationsCount(unseenNotificationsCount + 1);
  }

  @Override
  public Token getToken() {
    String access = prefs().getString(KEY_ACCESS_TOKEN, null);
    String refresh = prefs().getString(KEY_REFRESH_TOKEN, null);
    // A token is returned only when both parts are non-null and non-empty; any other state,
    // including only one part stored, yields null.
    if (access != null && access.length() > 0 && refresh != null && refresh.length() > 0) {
      return new Token(access, refresh);
    }
    return null;
  }

  @Override
  public void setToken(Token token) {
    // A null token clears both keys, so getToken then returns null.
    if (token != null) {
      prefs().putString(KEY_ACCESS_TOKEN, token.getAccessToken());
      prefs().putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
    } else {
      prefs().remove(KEY_ACCESS_TOKEN);
      prefs().remove(KEY_REFRESH_TOKEN);
    }
  }

  @Override
  public void saveTokenFromResponse(Authorize authorize) {
    if (authorize != null) {
      Token oldToken = getToken();
      String accessToken = authorize.accessToken != null ? authorize.accessToken : (oldToken != null ? oldToken.getAccessToken() : null);
      String refreshToken = authorize.refreshToken != null ? authorize.refreshToken : (oldToken != null ? oldToken.getRefreshToken() : null);
      if (refreshToken != null && accessToken != null) {
        Token newToken = new Token(accessToken, refreshToken);
        setToken(newToken);
      }
    }
  }

  @Override
  public void setLastLogin(Date date) {
    // Stored as milliseconds since the epoch; null removes the key.
    if (date != null) {
      prefs().putLong(LAST_LOGIN, date.getTime());
    } else {
      prefs().remove(LAST_LOGIN);
    }
  }

  @Override
  public void clearAll() {
    // Wipes every key, including the intro card and filter blobs that the selective clear keeps.
    prefs().clear();
  }

  @Override
  public void clearAllButIntroCardVisibilityAndSelectedFilters() {
    prefs().remove(KEY_CURRENT_ORGANISATION_ID);
    prefs().remove(KEY_CURRENT_NETWORK_ID);
    prefs().remove(KEY_LANGUAGE);
    // Entries written through setValueForKey carry a suffix after the prefix.
    prefs().removeStartingWith(PREFIX_KEY_VALUE);
    prefs().remove(KEY_ACCESS_TOKEN);
    prefs().remove(KEY_REFRESH_TOKEN);
    prefs().remove(LAST_LOGIN);
    prefs().remove(ORGANISATIONS_LOGO);
    // Birthday privacy entries are stored with the id appended.
    prefs().removeStartingWith(LAST_TIME_BIRTHDAY_PRIVACY_SETTINGS);
    prefs().remove(IMPORTANT_DIALOG_SHOWN);
    prefs().remove(TIMELINE_SORT_FILTER);
    prefs().remove(PROFILE_INTO_BIO_SKIPPED);
    prefs().remove(PROFILE_INTO_PHONE_SKIPPED);
    prefs().remove(PROFILE_INTO_DOB_SKIPPED);
  }

  @Override
  public void clearOrganisationAndNetwork() {
    prefs().remove(KEY_CURRENT_ORGANISATION_ID);
    prefs().remove(KEY_CURRENT_NETWORK_ID);
  }

  @Override
  public void clearOrganisation() {
    prefs().remove(KEY_CURRENT_ORGANISATION_ID);
  }

  @Override
  public void clearNetwork() {
    prefs().remove(KEY_CURRENT_NETWORK_ID);
  }


  @Override
  public void setLanguage(String language) {
    putStringInPrefs(KEY_LANGUAGE, language);
  }

  @Override
  public String getLanguage() {
    return prefs().getString(KEY_LANGUAGE, null);
  }

  @Override
  public void setCurrentOrganisationId(String currentOrganisationId) {
    putStringInPrefs(KEY_CURRENT_ORGANISATION_ID, currentOrganisationId);
  }

  @Override
  public String getCurrentOrganisationId() {
    // Returns "" rather than null when unset, which is why getCurrentOrganisationLogoUrl checks
    // for a blank id.
    return prefs().getString(KEY_CURRENT_ORGANISATION_ID, "");
  }

  @Override
  public void setCurrentNetworkId(String currentNetworkId) {
    putStringInPrefs(KEY_CURRENT_NETWORK_ID, currentNetworkId);
  }

  @Override
  public String getCurrentNetworkId() {
    return prefs().getString(KEY_CURRENT_NETWORK_ID, "");
  }

  @Override
  public String getLastTimeBirthdayPrivacyRequested(final String id) {
    // The key is the prefix plus the id, so id "5" gives "last_time_birthday_privacy_settings5";
    // an unset entry returns "".
    return prefs().getString(LAST_TIME_BIRTHDAY_PRIVACY_SETTINGS + id, "");
  }

  @Override
  public void setLastTimeBirthdayPrivacyRequested(String date, final String id) {
    prefs().putString(LAST_TIME_BIRTHDAY_PRIVACY_SETTINGS + id, date);
  }

  @Override
  public void setValueForKey(String key, String value) {
    // The parameter is rebound to the prefixed key, so getValueForKey must add the same prefix to
    // find the value.
    key = PREFIX_KEY_VALUE + key;
    putStringInPrefs(key, value);
  }

  @Override
  public String getValueForKey(String key) {
    key = PREFIX_KEY_VALUE + key;
    return prefs().getString(key, null);
  }

  /**
   * Writes the key exactly as given, with no prefix. The selective clear removes such a value only
   * if its key is one it names or starts with a prefix it removes.
   */
  @Override
  public void putStringInPrefs(String key, String value) {
    prefs().putString(key, value);
  }

  public void setImportantDialogShown(Boolean shown) {
    prefs().putBoolean(IMPORTANT_DIALOG_SHOWN, shown);
  }

  public boolean hasImportantDialogShown() {
    return prefs().getBoolean(IMPORTANT_DIALOG_SHOWN, false);
  }

  public void setTimelineSortFilter(String sortAction) {
    prefs().putString(TIMELINE_SORT_FILTER, sortAction);
  }

  public String getTimelineSortFilter() {
    return prefs().getString(TIMELINE_SORT_FILTER, null);
  }

  public void setProfileIntoBioSkipped(Boolean skipped) {
    prefs().putBoolean(PROFILE_INTO_BIO_SKIPPED, skipped);
  }

  public Boolean isProfileIntoBioSkipped() {
    return prefs().getBoolean(PROFILE_INTO_BIO_SKIPPED, false);
  }

  public void setProfileIntoPhoneSkipped(Boolean skipped) {
    prefs().putBoolean(PROFILE_INTO_PHONE_SKIPPED, skipped);
  }

  public Boolean isProfileIntoPhoneSkipped() {
    return prefs().getBoolean(PROFILE_INTO_PHONE_SKIPPED, false);
  }

  public void setProfileIntoDobSkipped(Boolean skipped) {
    prefs().putBoolean(PROFILE_INTO_DOB_SKIPPED, skipped);
  }

  public Boolean isProfileIntoDobSkipped() {
    return prefs().getBoolean(PROFILE_INTO_DOB_SKIPPED, false);
  }

  public void setIntroCardDismissed(String organisationId, String userId, final Boolean cardDismissed) {
    // Composite key: organisation "42" and user "7" give "org_42_usr_7", so each user in each
    // organisation keeps a separate flag inside one stored JSON object.
    String key = String.format("org_%s_usr_%s", organisationId, userId);
    Map<String, Boolean> introCardDismissed = getIntroductionCardVisibilityMap();
    introCardDismissed.put(key, cardDismissed);
    // The whole map is serialised again, so every other pair's flag is written back unchanged.
    String json = new JSONObject(introCardDismissed).toString();
    prefs().remove(INTRO_CARD_DISMISSED);
    prefs().putString(INTRO_CARD_DISMISSED, json);
  }

  /**
   * Pairs never recorded read as not dismissed.
   */
  public Boolean isIntroCardDismissed(String organisationId, String userId) {
    String key = String.format("org_%s_usr_%s", organisationId, userId);
    Map<String, Boolean> introCardDismissed = getIntroductionCardVisibilityMap();
    if (introCardDismissed.containsKey(key)) {
      return introCardDismissed.get(key);
    }
    return false;
  }

  private Map<String, Boolean> getIntroductionCardVisibilityMap() {
    Map<String, Boolean> introCardDismissed = new HashMap<>();
    // The default "{}" makes an absent key parse to an empty map; the null check returns an empty
    // map if the wrapper still yields null.
    String jsonString = prefs().getString(INTRO_CARD_DISMISSED, new JSONObject().toString());
    if (jsonString == null) {
      return new HashMap<>();
    }
    // On malformed JSON the stack trace is printed, and the entries read before the failure are
    // returned.
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      Iterator iterator = jsonObject.keys();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        // Values are cast to Boolean, so the blob is expected to hold only true or false values.
        introCardDismissed.put(key, (Boolean) jsonObject.get(key));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return introCardDismissed;
  }

  @Override
  public void clearSelectedCalendarFilters() {
    // Removes the selections of every organisation and user pair at once, not just the current
    // one.
    prefs().remove(CALENDAR_FILTERS_SELECTED);
  }

  @Override
  public void setSelectedCalendarFilters(String organisationId, String userId, List<String> calendarItems) {
    // Same "org_%s_usr_%s" composite key as the intro card flags, so organisation "42" and user
    // "7" map to "org_42_usr_7".
    String key = String.format("org_%s_usr_%s", organisationId, userId);
    Map<String, List<String>> selectedCalendarItems = getSelectedCalendarFilterMap();
    selectedCalendarItems.put(key, calendarItems);
    String json = new JSONObject(selectedCalendarItems).toString();
    prefs().remove(CALENDAR_FILTERS_SELECTED);
    prefs().putString(CALENDAR_FILTERS_SELECTED, json);
  }

  @Override
  public List<String> getSelectedCalendarFilters(String organisationId, String userId) {
    String key = String.format("org_%s_usr_%s", organisationId, userId);
    Map<String, List<String>> selectedCalendarItems = getSelectedCalendarFilterMap();
    if (selectedCalendarItems.containsKey(key)) {
      return selectedCalendarItems.get(key);
    }
    return new ArrayList<>();
  }

  private Map<String, List<String>> getSelectedCalendarFilterMap() {
    Map<String, List<String>> selectedCalendarFilters = new HashMap<>();
    String jsonString = prefs().getString(CALENDAR_FILTERS_SELECTED, new JSONObject().toString());
    if (jsonString == null) {
      return new HashMap<>();
    }
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      Iterator iterator = jsonObject.keys();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        List<String> list = new ArrayList<>();
        // Each value is turned back into text and parsed as an array, and each element is cast to
        // String, giving a new list per key.
        JSONArray jsonArray = new JSONArray(jsonObject.get(key).toString());
        for (int i = 0; i < jsonArray.length(); i++) {
          list.add((String) jsonArray.get(i));
        }
        selectedCalendarFilters.put(key, list);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return selectedCalendarFilters;
  }

  @Override
  public void clearSelectedNotificationCenterFilter() {
    // Clears the saved choice for all organisation and user pairs.
    prefs().remove(NOTIFICATION_CENTER_FILTER_SELECTED);
  }

  @Override
  public void setSelectedNotificationCenterFilter(String organisationId, String userId, String calendarItem) {
    String key = String.format("org_%s_usr_%s", organisationId, userId);
    Map<String, String> selectedNotificationCenterItems = getSelectedNotificationCenterFilterMap();
    selectedNotificationCenterItems.put(key, calendarItem);
    // Same read, change and rewrite cycle as the calendar filters, with one string per pair.
    String json = new JSONObject(selectedNotificationCenterItems).toString();
    prefs().remove(NOTIFICATION_CENTER_FILTER_SELECTED);
    prefs().putString(NOTIFICATION_CENTER_FILTER_SELECTED, json);

  }

  @Override
  public String getSelectedNotificationCenterFilter(String organisationId, String userId) {
    String key = String.format("org_%s_usr_%s", organisationId, userId);
    Map<String, String> selectedItems = getSelectedNotificationCenterFilterMap();
    if (selectedItems.containsKey(key)) {
      return selectedItems.get(key);
    }
    return "";
  }

  private Map<String, String> getSelectedNotificationCenterFilterMap() {
    Map<String, String> selectedNotificationFilter = new HashMap<>();
    String jsonString = prefs().getString(NOTIFICATION_CENTER_FILTER_SELECTED, new JSONObject().toString());
    if (jsonString == null) {
      return new HashMap<>();
    }
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      Iterator iterator = jsonObject.keys();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        // Values are read through toString, so a non-string JSON value comes back as its text.
        selectedNotificationFilter.put(key, jsonObject.get(key).toString());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return selectedNotificationFilter;
  }

}
