/*
 * Contract for the persistent store of app settings, session tokens and per-user choices,
 * implemented by CommonStore over shared preferences. In CommonStore, getters return defaults when
 * nothing is stored, and the token getter returns null unless both parts exist. Scoped methods
 * take an organisation id and user id pair, and clearing ranges from a full wipe down to single
 * keys.
 */
package com.dranotra.mobile.app.data;

import com.dranotra.mobile.app.data.model.user.Authorize;
import com.dranotra.mobile.app.data.model.user.Token;

import java.util.Date;
import java.util.List;

public interface CommonStoreInterface {

  int appOpenCount();

  void incrementAppOpen();

  void setShowWalkthrough(boolean showWalkthrough);

  boolean shouldShowWalkthrough();

  void setShowPrivacy(boolean showPrivacy);

  boolean shouldShowPrivacy();

  void setDidForgotPassword(boolean didForgotPassword);

  boolean didForgotPassword();

  void setOrganisationLogoUrl(String organisationId, String logoUrl);

  String getCurrentOrganisationLogoUrl();

  void setUnseenNotificationsCount(int count);

  int getUnseenNotificationsCount();

  void incrementUnseenNotificationsCount();

  Token getToken();

  /**
   * In CommonStore, passing null removes the stored token rather than storing an empty one.
   */
  void setToken(Token token);

  /**
   * In CommonStore, stored parts are kept for any value the reply leaves out.
   */
  void saveTokenFromResponse(Authorize authorize);

  void setLastLogin(Date date);

  void clearAll();

  void clearAllButIntroCardVisibilityAndSelectedFilters();

  void clearOrganisationAndNetwork();

  void clearOrganisation();

  void clearNetwork();

  void setLanguage(String language);

  String getLanguage();

  void setCurrentOrganisationId(String organisationId);

  String getCurrentOrganisationId();

  void setCurrentNetworkId(String networkId);

  String getCurrentNetworkId();

  String getLastTimeBirthdayPrivacyRequested(final String id);

  void setLastTimeBirthdayPrivacyRequested(String date, final String id);

  /**
   * setValueForKey prefixes the key, while putStringInPrefs writes the key as given.
   */
  void setValueForKey(String key, String value);

  String getValueForKey(String key);

  void putStringInPrefs(String key, String value);

  void clearSelectedCalendarFilters();

  void setSelectedCalendarFilters(String organisationId, String userId, List<String> calendarItems);

  List<String> getSelectedCalendarFilters(String organisationId, String userId);

  void clearSelectedNotificationCenterFilter();

  void setSelectedNotificationCenterFilter(String organisationId, String userId, String calendarItem);

  String getSelectedNotificationCenterFilter(String organisationId, String userId);

}
