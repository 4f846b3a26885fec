/*
 * Signs a user in and then loads the data the app needs before it opens. Each step starts the next
 * one from its success callback: login, organisations, networks, five parallel boot requests,
 * notification status sync, time zone sync, SDK setup, and finally navigation. The calls must run
 * in that order because currentOrganisationId and currentNetworkId carry the choices made in
 * earlier steps to later ones. Every subscription goes into one CompositeDisposable that
 * detachView clears. Failure paths stop the loading state, often log out, and show a dialog.
 */
package com.dranotra.mobile.app.module.app_intro.login

import android.net.ConnectivityManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.data.model.ProfileError
import com.dranotra.mobile.app.data.model.login.AuthorizationErrorBody
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.NetworkHelper
import com.google.gson.Gson
import com.lokalise.sdk.Lokalise
import com.onesignal.OneSignal
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.Reader
import java.util.TimeZone
import retrofit2.HttpException

/**
 * The work scheduler defaults to a new thread and the result scheduler to the Android main thread;
 * every chain in the class uses this same pair.
 */
class LoginPresenter(val model: Model, private val connectivityManager: ConnectivityManager, private val subscribeOn: Scheduler = Schedulers.newThread(), private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : LoginMVPInterfaces.Presenter {

  /**
   * Nullable so callbacks that arrive after detachView skip UI calls, while model side effects
   * such as logOut still run.
   */
  private var view: LoginMVPInterfaces.View? = null
  /**
   * clear() disposes the pending requests but keeps the container usable, so a view attached later
   * can start new chains.
   */
  private var disposeBag = CompositeDisposable()

  /**
   * Set by fetchOrganisations or onOrganisationChanged and read by fetchNetworks and
   * fetchRemainingData; it stays null until an organisation is chosen.
   */
  private var currentOrganisationId: String? = null
  private var currentNetworkId: String? = null
  /**
   * Kept only so fetchRemainingData can attach the email to its crash log.
   */
  private var currentEmail: String = ""

  override fun attachView(view: LoginMVPInterfaces.View) {
    this.view = view
  }
  override fun detachView() {
    view = null
    disposeBag.clear()
  }

  override fun logOut() {
    model.logOut()
  }

  override fun signInClicked(email: String, password: String) {
    // The connectivity check runs before startLoading, so an offline tap never shows a spinner.
    if (!NetworkHelper.isMobileOrWifiConnectivityAvailable(connectivityManager)) {
      view?.showNoInternetDialog()
      return
    }
    view?.startLoading()
    authorize(email, password)
  }

  private fun authorize(email: String, password: String) {
    // Stored before the request so later steps can use it even though they do not receive the
    // email.
    currentEmail = email
    val disposable = model.getUserDataManager().login(email, password)
        .subscribeOn(subscribeOn)
        .observeOn(observeOn)
        .subscribe({ result ->
          if (result != null && result.accessToken.isNotEmpty()) {
            // True on a first login (lastLogin is null) or with a temporary password; either one
            // sends the user to onboarding later.
            model.commonStore.setDidForgotPassword(result.lastLogin == null || result.passwordIsTemporary)
            model.commonStore.setShowWalkthrough(result.lastLogin == null)
            fetchOrganisations()
          }
          else {
            view?.stopLoading()
            view?.showUnknownErrorDialog()
          }
        }, { error ->
          view?.stopLoading()
          if (error is HttpException) {
            val errorBody = error.response()?.errorBody()?.string()
            errorBody?.let {
              // If the body does not parse, the let block ends and control falls through to the
              // generic dialog and log at 108.
              val errorMain = (try { Gson().fromJson(it, AuthorizationErrorBody::class.java) } catch (parseException: Exception) { null }) ?: return@let
              if (errorMain.isWrongCredentials()) {
                errorMain.errorInfo?.let {
                  // Only counts of 1 to 3 are shown; for example, 2 shows "2 attempts left", while
                  // 0 or 5 falls through to the plain label at 90.
                  if (it.attemptsRemaining in 1..3) {
                    view?.showWrongCredentialsLabel(it.attemptsRemaining)
                    return@subscribe
                  }
                }
                view?.showWrongCredentialsLabel()
              }
              else if (errorMain.isTooManyRequests()) {
                // A too-many-requests error without errorInfo has no wait time to show, so the
                // unknown-error dialog is used instead.
                errorMain.errorInfo?.let {
                  view?.showTooManyAttemptsLabel(it.remainingMinutes)
                  return@subscribe
                }
                view?.showUnknownErrorDialog()
              }
              else {
                view?.showUnknownErrorDialog()
                // Only unrecognised HTTP errors are logged; wrong-credential and rate-limit
                // responses are expected and are not logged.
                FACrashLogger.logCustomException(email, "Login", "login()", errorBody, errorMain.status_code.toString(), error)
              }
              // Any parsed HTTP error body ends handling here, so the generic dialog and log below
              // only run for non-HTTP errors or HTTP errors without a body that parses.
              return@subscribe
            }
          }
          view?.showUnknownErrorDialog()
          FACrashLogger.logCustomException(email, "Login", "login()", error.message, "", error)
        })
    disposeBag.add(disposable)
  }

  override fun fetchOrganisations() {
    val disposable = model.getUserDataManager()
        .fetchOrganisations()
        .subscribeOn(subscribeOn)
        .observeOn(observeOn)
        .subscribe({ organisations ->
          if (organisations == null || organisations.isEmpty()) {
            view?.stopLoading()
            model.logOut()
            view?.showNoOrganisationsDialog()
            return@subscribe
          }
          // Organisations exist but all are expired; the user stays logged in and is offered the
          // sales meeting link instead.
          if (!model.getUserDataManager().hasNonExpiredOrganisations()) {
            view?.stopLoading()
            view?.showTrialExpiredDialog(model.getUserDataManager().getBookSalesMeetingURL())
            return@subscribe
          }
          // The chosen organisation becomes the input to fetchNetworks.
          currentOrganisationId = model.getUserDataManager().getFirstValidOrganisationId()
          fetchNetworks()
        }, { error ->
          FACrashLogger.logException(error)
          view?.stopLoading()
          // A 403 with a body is treated as a white-label mismatch and parsed by
          // handleWhiteLabelError.
          if (error is HttpException && error.code() == 403 && error.response()?.errorBody() != null) {
            error.response()?.errorBody()?.let {
              handleWhiteLabelError(it.charStream())
              return@subscribe
            }
            model.logOut()
          }
          else {
            view?.showUnknownErrorDialog()
            model.logOut()
          }
        })
    disposeBag.add(disposable)
  }

  override fun fetchNetworks() {
    val disposable = model.getUserDataManager()
        .fetchNetworks(currentOrganisationId)
        .subscribeOn(subscribeOn)
        .observeOn(observeOn)
        .subscribe({ networks ->
          if (networks == null || networks.isEmpty()) {
            view?.stopLoading()
            // The flag is true when more than one organisation is loaded; for example, with 2
            // organisations it is true and with 1 it is false.
            view?.showNoNetworksAvailableDialog(model.getUserDataManager().currentOrganisations.size > 1)
            return@subscribe
          }
          // The chosen network becomes the input to the team and network-detail requests.
          currentNetworkId = model.getUserDataManager().getFirstValidNetworkId()
          fetchRemainingData()
        }, { error ->
          FACrashLogger.logException(error)
          view?.stopLoading()
          model.logOut()
          view?.showUnknownErrorDialog()
        })
    disposeBag.add(disposable)
  }

  private fun fetchRemainingData() {
    // Bundles the five zipped results so the success callback receives them as one value.
    class BootResponse(val networkDetails: Network, val currentUser: User, val functions: List<Function>, val teams: List<Teams>, val channels: List<Channel>)

    val networkDetailsSingle = model.getUserDataManager().fetchNetworkDetails(currentNetworkId)
    val currentUserSingle = model.getUserDataManager().fetchCurrentUser(currentOrganisationId)
    val functionsSingle = model.getUserDataManager().fetchFunctions(currentOrganisationId)
    val teamsSingle = model.getUserDataManager().fetchTeams(currentOrganisationId, currentNetworkId)
    val channelsSingle = model.getUserDataManager().fetchChannels(currentOrganisationId)
    // zip emits only after all five Singles succeed; the first failure goes straight to the error
    // branch and disposes the other requests.
    val remainingDataRequest = Single.zip(networkDetailsSingle, currentUserSingle, functionsSingle, teamsSingle, channelsSingle,
        { networkDetails, currentUser, functions, teams, channels -> BootResponse(networkDetails, currentUser, functions, teams, channels) })
    val disposable = remainingDataRequest.subscribeOn(subscribeOn).observeOn(observeOn)
        .subscribe({
          model.getUserDataManager().storeCurrentNetwork(it.networkDetails)
          // The organisation is stored only if the chosen id is found in the loaded list.
          model.getUserDataManager().getOrganisationById(currentOrganisationId)?.let {
            model.getUserDataManager().storeCurrentOrganisation(it)
          }
          // Privacy is shown when the user has not yet accepted it.
          model.commonStore.setShowPrivacy(!it.currentUser.isAccepted_privacy)
          checkUserNotificationsEnabled()
        }, {
          model.logOut()
          view?.stopLoading()
          var errorBody: String? = it.message
          var statusCode: String = ""
          // For HTTP errors the server body and status code replace the exception message in the
          // log; for other errors the status code stays empty.
          if (it is HttpException) {
            errorBody = it.response()?.errorBody()?.string()
            statusCode = it.code().toString()
          }
          FACrashLogger.logCustomException(currentEmail, "Login", "fetchRemainingData", errorBody, statusCode, it)
          view?.showUnknownErrorDialog()
        })
    disposeBag.add(disposable)
  }

  /**
   * doFinally runs after both success and failure, so a failed update is only logged and
   * navigation still goes ahead.
   */
  override fun updateTimeZone() {
    view?.startLoading()
    // Sends the device's default zone id, for example "Europe/Berlin", to the backend.
    val timeZoneID = TimeZone.getDefault().id
    val disposable = model.getUserDataManager()
        .updateUserTimeZone(timeZoneID)
        .subscribeOn(subscribeOn)
        .observeOn(observeOn)
        .doFinally {
          view?.stopLoading()
          setupFixturesAndNavigateFurther()
        }
        .subscribe({}, { FACrashLogger.logException(it) })
    disposeBag.add(disposable)
  }

  // MARK: Helper functions
  private fun checkUserNotificationsEnabled() {
    val userSystemNotificationsEnabled = model.getUserDataManager().getCurrentUser().getDeviceNotificationsEnabled()
    // With no view attached the app value counts as false, so a user flagged true is updated to
    // false.
    val appSystemNotificationsEnabled = view?.areSystemNotificationsEnabled() ?: false
    if (appSystemNotificationsEnabled != userSystemNotificationsEnabled) {
      view?.startLoading()
      val disposable = model.getUserDataManager()
          .updateUserSystemNotificationsStatus(appSystemNotificationsEnabled)
          .subscribeOn(subscribeOn)
          .observeOn(observeOn)
          .doFinally {
            view?.stopLoading()
            checkUserTimezone()
          }
          .subscribe({}, { FACrashLogger.logException(it) })
      disposeBag.add(disposable)
    }
    else {
      checkUserTimezone()
    }
  }

  private fun checkUserTimezone() {
    val currentUserTimezone = TimeZone.getDefault()
    val deviceTimeZone = currentUserTimezone.id
    val backendTimeZone = model.getUserDataManager().getCurrentUser().getTimeZone()
    // A missing backend zone is filled in without asking the user.
    if (backendTimeZone == null) {
      updateTimeZone()
      return
    }
    if (backendTimeZone == deviceTimeZone) {
      setupFixturesAndNavigateFurther()
      return
    }
    // showTimeZoneDialog returns Unit when a view is attached, so the elvis branch runs only when
    // the view is null; in that case the zone is updated silently.
    view?.showTimeZoneDialog() ?: updateTimeZone()
  }

  private fun setupFixturesAndNavigateFurther() {
    val user = model.getUserDataManager().getCurrentUser()

    // App Language
    setupAppLanguage(user.getId(), user.language.locale)

    // OneSignal
    OneSignal.provideUserConsent(true)
    // Links push delivery to the user id before push is enabled on the next line.
    OneSignal.setExternalUserId(user.getId())
    OneSignal.disablePush(false)

    FACrashLogger.setUserIdentifier(user.getId())

    model.getAnalytics().register()
    // Depends on the organisation and network stored in fetchRemainingData; running this earlier
    // would read unset values.
    model.getAnalytics().setupDefaultData(user.getId(), model.getUserDataManager().getCurrentOrganisation().getId(), model.getUserDataManager().getCurrentNetwork().getId())

    // Any one of the three flags set during login or boot sends the user to onboarding instead of
    // the timeline.
    if (model.commonStore.shouldShowPrivacy() || model.commonStore.didForgotPassword() || model.commonStore.shouldShowWalkthrough()) {
      view?.navigateToAppOnboarding()
    }
    else {
      view?.navigateToTimeline()
    }
  }

  private fun setupAppLanguage(userId: String, locale: String) {
    // Languages
    Lokalise.setLocale(locale)

    // Intercom
    val registration = Registration.create().withUserId(userId)
    // The user is registered first so the language override on the following lines applies to that
    // identified user.
    Intercom.client().registerIdentifiedUser(registration)
    val userAttributes = UserAttributes.Builder()
        .withLanguageOverride(locale)
        .build()
    Intercom.client().updateUser(userAttributes)
  }

  private fun handleWhiteLabelError(errorBody: Reader) {
    try {
      val gson = Gson()
      val error = gson.fromJson(errorBody, ProfileError::class.java)
      if (error.error_info != null) {
        // A known app name selects the description that names the other app; otherwise a generic
        // variant is used.
        val errorDescription = if (error.error_info.app_name != null)
          R.string.boot_screen_whitelabel_error_description_whitelabel
        else
          R.string.boot_screen_whitelabel_error_description_whitelabel_unknown
        view?.showWrongAppDialog(errorDescription, error.error_info.urls.android, error.error_info.app_name)
      }
      else {
        // A body without error_info still shows the wrong-app dialog, with no link or name.
        view?.showWrongAppDialog(R.string.boot_screen_whitelabel_error_description, null, null)
      }
    }
    catch (parseException: Exception) {
      Logger.e("LoginPresenter", "Error: ${parseException.message}")
      view?.showUnknownErrorDialog()
    }
    finally {
      // Runs after success or a parse failure alike, so the spinner never stays on.
      view?.stopLoading()
    }
  }

  // Organisation Selector
  override fun requestChangeOrganisation() {
    // Passes the current id together with the full loaded list.
    view?.showOrganisationSelectorDialog(currentOrganisationId, model.getUserDataManager().currentOrganisations)
  }

  override fun onOrganisationChanged(organisationId: String) {
    view?.startLoading()
    // An expired choice leaves currentOrganisationId unchanged; the flag is true when more than
    // one organisation is loaded.
    if (model.getUserDataManager().isExpiredOrganisation(organisationId)) {
      view?.stopLoading()
      view?.showTrialExpiredDialog(model.getUserDataManager().getBookSalesMeetingURL(), model.getUserDataManager().currentOrganisations.size > 1)
      return
    }
    currentOrganisationId = organisationId
    // Restarts the boot chain from the network step for the new organisation.
    fetchNetworks()
  }
}
