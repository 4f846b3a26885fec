/*
 * Runs the splash boot sequence. It checks connectivity, loads remote app info and emoji
 * reactions, and stops for maintenance or a required update. For a logged-in user it then resolves
 * an organisation and a network, loads the boot data in parallel, syncs the notification and time
 * zone settings, sets up the third-party SDKs and navigates. Each stage starts the next from its
 * success callback on the observeOn scheduler, so the steps always run in that order. The stages
 * share currentOrganisationId, currentNetworkId and the push fields, and every subscription goes
 * into disposeBag.
 */
package com.dranotra.mobile.app.module.app_intro.splash

import android.net.ConnectivityManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.data.model.ProfileError
import com.dranotra.mobile.app.data.model.network_status.Info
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
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers

import java.io.Reader
import java.util.TimeZone

import retrofit2.HttpException

/**
 * The push arguments describe the notification that opened the app and may all be null. They are
 * vars so clearPushVariables can drop them once the user picks another organisation. Requests
 * subscribe on subscribeOn and deliver results on observeOn, and callers may pass other
 * schedulers.
 */
class SplashScreenPresenter(val model: Model,
                            private val connectivityManager: ConnectivityManager,
                            private var pushType: String?,
                            private var pushMessageId: String?,
                            private var pushOrganisationId: String?,
                            private var pushNetworkId: String?,
                            private var pushTrackName: String?,
                            private val subscribeOn: Scheduler = Schedulers.newThread(),
                            private val observeOn: Scheduler = AndroidSchedulers.mainThread()) :
  SplashScreenMVPInterfaces.Presenter {

    /**
     * Null until attachView and again after detachView. Every call goes through ?. so callbacks
     * that arrive without a view do nothing.
     */
    private var view: SplashScreenMVPInterfaces.View? = null
    /**
     * Set by navigateOutsideOfApp and consumed once by resumed, so the boot runs again after the
     * user comes back from another app.
     */
    private var refreshOnResume: Boolean = false
    /**
     * clear() rather than dispose() is used on detach, so the same bag still accepts subscriptions
     * after a later attach.
     */
    private var disposeBag: CompositeDisposable = CompositeDisposable()
    /**
     * Set by onOrganisationsFetchSuccess or onOrganisationChanged, and read by fetchNetworks and
     * fetchRemainingData.
     */
    private var currentOrganisationId: String? = null
    /**
     * Set by onNetworksFetchSuccess or requestChangeNetwork, and read by fetchRemainingData.
     */
    private var currentNetworkId: String? = null

    // -- Public Methods

    override fun attachView(view: SplashScreenMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // Disposing the pending requests stops their success or error callbacks from starting
        // later stages of the boot.
        disposeBag.clear()
    }

    override fun resumed() {
        if (refreshOnResume) {
            // Reset before initialize so a second resume without leaving the app does not restart
            // the boot.
            refreshOnResume = false
            initialize()
        }
    }

    override fun navigateOutsideOfApp() {
        refreshOnResume = true
    }

    // -- Initialize Flow
    override fun initialize() {
        view?.startLoading()

        // When offline no request is made; the user only sees the no-internet dialog.
        if (!NetworkHelper.isMobileOrWifiConnectivityAvailable(connectivityManager)) {
            view?.stopLoading()
            view?.showNoInternetDialog()
            return
        }

        // Zip emits once both Singles succeed and fails if either one fails. The emoji list is
        // only prefetched and is thrown away, and the Info is rebuilt from its maintenance,
        // minimumAppBuild and links.
        val call = Single.zip(
          // Fetch Infos
          model.networkClient.getInfo("https://assets.example/info.json"),
          // Prefetch Emoji Reactions
          model.userDataManager.fetchAndStoreAvailableEmojiReactions(),
          // -- Combiner
          BiFunction<Info, List<*>, Info> { infos, _ ->
              // Convert
              Info(infos.maintenance, infos.minimumAppBuild, infos.links)
          }
        )

        val disposable = call
          .subscribeOn(subscribeOn)
          .observeOn(observeOn)
          .subscribe({ info ->
              if (info.maintenance) {
                  view?.stopLoading()
                  view?.showMaintenanceDialog()
              } else if (info.minimumAppBuild.android > 1003) {
                  view?.stopLoading()
                  view?.showRequiresAppUpdateDialog()
              } else {
                  // Save the info
                  model.userDataManager.saveInfo(info)
                  // Now check login state!
                  if (model.userDataManager.isLoggedIn) {
                      // Check if we have valid push data
                      if (model.isValid && pushOrganisationId == model.userDataManager.currentOrganisation.id) {
                          // Shortcut that skips the organisation and network requests. It needs a
                          // valid model and a push organisation id equal to the stored
                          // organisation's id. With no push id this branch is taken only if the
                          // stored id is also null.
                          setupFixturesAndNavigateFurther()
                      } else {
                          // Clear cache if belongs to a different organisation
                          if (model.isValid && pushOrganisationId != null && pushOrganisationId != model.userDataManager.currentOrganisation.id) {
                              // A push for another organisation wipes the cached data before the
                              // full organisation fetch runs.
                              model.clearCache()
                          }
                          fetchOrganisations()
                      }
                  } else {
                      // A logged-out user leaves the boot at this point.
                      view?.navigateToIntroPage()
                  }
              }
          }, { t ->
              view?.stopLoading()
              view?.showUnknownErrorAlert()
              // Any failure of either zipped request ends here with a generic alert.
              FACrashLogger.logException(t)
          })

        disposeBag.add(disposable)
    }

    // -- Organisations Fetch
    private fun fetchOrganisations() {

        val disposable = model.userDataManager.fetchOrganisations()
          .subscribeOn(subscribeOn)
          .observeOn(observeOn)
          .subscribe({ organisations ->
              // Check for available organisations
              if (organisations.isNullOrEmpty()) {
                  // A null list and an empty list are handled the same way.
                  view?.stopLoading()
                  view?.showNoOrganisationsDialog()
              } else {
                  // The fetched list is read back through userDataManager.currentOrganisations in
                  // onOrganisationsFetchSuccess.
                  onOrganisationsFetchSuccess()
              }
          }, { t ->
              FACrashLogger.logException(t)
              view?.stopLoading()
              if (t is HttpException) {
                  if (t.code() == 403 && t.response()?.errorBody() != null) {
                      t.response()?.errorBody()?.let {
                          // A 403 with a body is read as a wrong-app error. handleWhiteLabelError
                          // shows the alert and the user stays logged in.
                          handleWhiteLabelError(it.charStream())
                          return@subscribe
                      }
                      model.logOut()
                      return@subscribe
                  }
              }
              // Every other failure, HTTP or not, shows the generic alert and logs the user out.
              view?.showUnknownErrorAlert()
              model.logOut()
          })

        disposeBag.add(disposable)
    }

    private fun onOrganisationsFetchSuccess() {

        // Picks the organisation in this order: the push organisation, then the stored
        // organisation, then the first non-expired one.
        if (!pushOrganisationId.isNullOrEmpty()) {
            val organisation = model.userDataManager.currentOrganisations.firstOrNull { it.id == pushOrganisationId }
            if (organisation != null) {
                // The second dialog argument is true only when more than one organisation exists.
                // For example, with 3 organisations it is true, so the user can switch to another
                // one.
                if (model.userDataManager.isExpiredOrganisation(organisation.id)) {
                    view?.stopLoading()
                    view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL,
                      model.userDataManager.currentOrganisations.size > 1)
                    return
                }
                currentOrganisationId = organisation.id
            } else {
                view?.stopLoading()
                // The argument is true when any organisation exists. The stored network is cleared
                // because it belongs to the missing organisation.
                view?.showOrganisationNotAvailableDialog(model.userDataManager.currentOrganisations.size > 0)
                model.commonStore.clearNetwork()
                return
            }
        } else if (!model.commonStore.getCurrentOrganisationId().isNullOrEmpty()) {
            // The stored organisation id is matched against the freshly fetched list, so an
            // organisation the user has lost access to is caught here.
            val organisation = model.userDataManager.currentOrganisations.firstOrNull { it.id == model.commonStore.getCurrentOrganisationId() }
            if (organisation != null) {
                if (model.userDataManager.isExpiredOrganisation(organisation.id)) {
                    view?.stopLoading()
                    view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL,
                      model.userDataManager.currentOrganisations.size > 1)
                    model.commonStore.clearNetwork()
                    return
                }
                currentOrganisationId = organisation.id
            } else {
                view?.stopLoading()
                view?.showOrganisationNotAvailableDialog(model.userDataManager.currentOrganisations.size > 0)
                model.commonStore.clearNetwork()
                return
            }
        } else {
            // With no push id and no stored id, the first organisation that has not expired is
            // used.
            if (model.userDataManager.hasNonExpiredOrganisations()) {
                currentOrganisationId = model.userDataManager.firstValidOrganisationId
            } else {
                view?.stopLoading()
                view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, false)
                model.commonStore.clearNetwork()
                return
            }
        }

        // Continue
        if (currentOrganisationId != null) {
            // The null check also covers firstValidOrganisationId returning null.
            fetchNetworks()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    /**
     * Clears the push fields first. With pushOrganisationId null, onNetworksFetchSuccess then uses
     * the stored network or the first valid network. The expiry check here repeats the one in
     * onOrganisationsFetchSuccess, because this id does not pass through that method.
     */
    override fun onOrganisationChanged(organisationId: String) {
        clearPushVariables()
        view?.startLoading()
        // Check if organisation is expired
        if (model.userDataManager.isExpiredOrganisation(organisationId)) {
            view?.stopLoading()
            view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL,
              model.userDataManager.currentOrganisations.size > 1)
            return
        }

        // Save the organisation
        currentOrganisationId = organisationId
        // Continue
        fetchNetworks()
    }

    // -- Networks Flow
    private fun fetchNetworks() {
        // Now get the networks!
        val disposable = model.userDataManager.fetchNetworks(currentOrganisationId)
          .subscribeOn(subscribeOn)
          .observeOn(observeOn)
          .subscribe({ networks ->
              if (networks.isNullOrEmpty()) {
                  // The flag is true only with more than one organisation, since switching
                  // organisations is the only way out.
                  view?.stopLoading()
                  view?.showNoNetworksAvailableDialog(model.userDataManager.currentOrganisations.size > 1)
              } else {
                  onNetworksFetchSuccess()
              }
          }, { t ->
              FACrashLogger.logException(t)
              view?.stopLoading()
              view?.showUnknownErrorAlert()
          })

        disposeBag.add(disposable)
    }

    /**
     * Picks the network in this order: the first valid network when the push targets another
     * organisation, then the stored network, then the first valid network.
     */
    private fun onNetworksFetchSuccess() {

        // If push is set with a different organisation, set first valid one
        if (pushOrganisationId != null && pushOrganisationId != model.commonStore.getCurrentOrganisationId()) {
            // The stored network id is skipped because the push points at an organisation other
            // than the stored one.
            currentNetworkId = model.userDataManager.firstValidNetworkId
        } else if (!model.commonStore.getCurrentNetworkId().isNullOrEmpty()) {
            val network = model.userDataManager.currentNetworks.firstOrNull { it.id == model.commonStore.getCurrentNetworkId() }
            if (network != null) {
                currentNetworkId = network.id
            } else {
                view?.stopLoading()
                // The flag is true when the organisation has any network to fall back to.
                view?.showNetworkNotAvailableDialog(model.userDataManager.currentNetworks.size > 0)
                return
            }
        } else {
            currentNetworkId = model.userDataManager.firstValidNetworkId
        }

        if (!currentNetworkId.isNullOrEmpty()) {
            // Needs both ids, which the earlier stages set.
            fetchRemainingData()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    /**
     * BootResponse only bundles the five zipped results. Of these, only networkDetails and
     * currentUser are read below.
     */
    private fun fetchRemainingData() {
        // Combined result of the boot requests
        class BootResponse(val networkDetails: Network,
                           val currentUser: User,
                           val functions: List<Function>,
                           val teams: List<Teams>,
                           val channels: List<Channel>)

        // Create Parallel Requests
        val networkDetailsRequest = model.userDataManager.fetchNetworkDetails(currentNetworkId)
        // All five Singles subscribe together when zip is subscribed. The first failure cancels
        // the others and goes to the error callback.
        val currentUserRequest = model.userDataManager.fetchCurrentUser(currentOrganisationId)
        val functionsRequest = model.userDataManager.fetchFunctions(currentOrganisationId)
        val teamsRequest = model.userDataManager.fetchTeams(currentOrganisationId, currentNetworkId)
        val channelsRequest = model.userDataManager.fetchChannels(currentOrganisationId)

        val call = Single.zip(
          networkDetailsRequest,
          currentUserRequest,
          functionsRequest,
          teamsRequest,
          channelsRequest,
          Function5<Network, User, List<Function>, List<Teams>, List<Channel>, BootResponse> { t1, t2, t3, t4, t5 -> BootResponse(t1, t2, t3, t4, t5) })

        val disposable = call
          .subscribeOn(subscribeOn)
          .observeOn(observeOn)
          .subscribe({ response ->

              view?.stopLoading()

              // Store the network details
              model.userDataManager.storeCurrentNetwork(response.networkDetails)

              // Store the organisation
              model.userDataManager.getOrganisationById(currentOrganisationId)?.let {
                  // The organisation is stored only if it is still found by id, and nothing is
                  // stored otherwise.
                  model.userDataManager.storeCurrentOrganisation(it)
              }

              // Show onboard if required!
              model.commonStore.setShowPrivacy(!response.currentUser.isAccepted_privacy)
              // Privacy is shown when the user has not accepted it yet. The walkthrough is shown
              // when lastLogin is null, meaning the user has never logged in.
              model.commonStore.setShowWalkthrough(response.currentUser.lastLogin == null)

              // Check for notification
              checkUserNotificationsEnabled()

          }, { t ->

              view?.stopLoading()

              // For HTTP failures the message is replaced by the raw error body and the status
              // code is added. Otherwise the code stays an empty string and the message comes from
              // the exception.
              var tMessage = t.message
              var code = ""

              if (t is HttpException) {
                  code = t.code().toString()
                  tMessage = t.response()?.errorBody()?.string()
              }

              FACrashLogger.logCustomException(null, "Boot", "fetchRemainingData", tMessage, code, t)

              view?.showUnknownErrorAlert()
          })

        disposeBag.add(disposable)
    }

    override fun requestChangeOrganisation() {
        // The selector preselects the push organisation when there is one, and the stored
        // organisation otherwise.
        val organisationId = pushOrganisationId ?: model.commonStore.getCurrentOrganisationId()
        view?.showOrganisationSelectorDialog(organisationId, model.userDataManager.currentOrganisations)
    }

    override fun requestChangeNetwork() {
        // Skips the network fetch and any stored network. It reuses the current organisation and
        // its first valid network.
        currentNetworkId = model.userDataManager.firstValidNetworkId

        if (!currentNetworkId.isNullOrEmpty()) {
            fetchRemainingData()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    override fun updateTimeZone() {
        view?.startLoading()
        // Sends the device zone id, such as "Europe/Berlin". doFinally runs after success or
        // failure, so navigation goes on even if the update fails, and errors are only logged.
        val disposable = model.userDataManager.updateUserTimeZone(TimeZone.getDefault().id)
          .subscribeOn(subscribeOn)
          .observeOn(observeOn)
          .doFinally {
              view?.stopLoading()
              setupFixturesAndNavigateFurther()
          }
          .subscribe({}, { t -> FACrashLogger.logException(t) })

        disposeBag.add(disposable)
    }

    // -- Notifications

    private fun checkUserNotificationsEnabled() {
        // A null view counts as notifications disabled. For example, server true and system off
        // sends false to the server before the time zone check.
        val networkStatusEnabled = model.userDataManager.currentUser.deviceNotificationsEnabled
        val systemStatusEnabled = view?.areSystemNotificationsEnabled() ?: false

        if (systemStatusEnabled != networkStatusEnabled) {
            view?.startLoading()
            val disposable = model.userDataManager.updateUserSystemNotificationsStatus(systemStatusEnabled)
              .subscribeOn(subscribeOn)
              .observeOn(observeOn)
              .doFinally {
                  view?.stopLoading()
                  // Runs on success and failure alike, so the boot never stops at this step.
                  checkUserTimezone()
              }
              .subscribe({}, { t -> FACrashLogger.logException(t) })

            disposeBag.add(disposable)

        } else {
            checkUserTimezone()
        }
    }

    /**
     * Called only after the notification status is in sync, so both settings are handled before
     * navigation.
     */
    private fun checkUserTimezone() {
        val deviceTimeZone = TimeZone.getDefault().id
        val userTimeZone = model.userDataManager.currentUser.timeZone

        if (userTimeZone != null) {
            if (userTimeZone == deviceTimeZone) {
                setupFixturesAndNavigateFurther()
            } else {
                // The elvis branch runs only when there is no view, in which case the time zone is
                // updated without asking the user.
                view?.showTimeZoneDialog() ?: updateTimeZone()
            }
        } else {
            // A user with no time zone on record gets the device zone without a prompt.
            updateTimeZone()
        }
    }

    /**
     * Reads currentUser, currentOrganisation and currentNetwork from userDataManager. They must
     * already hold this session's data, which the boot stages or a previous session store.
     */
    private fun setupFixturesAndNavigateFurther() {

        val currentUser = model.userDataManager.currentUser

        // Setup language
        setupAppLanguage(currentUser.id, currentUser.language.locale)

        // -- OneSignal
        // Give consent, link the user and enable push notifications
        OneSignal.provideUserConsent(true)
        // Links push delivery to this user's id and turns push back on.
        OneSignal.setExternalUserId(currentUser.id)
        OneSignal.disablePush(false)

        // -- Crash logging
        // Identify the user in crash reports
        FACrashLogger.setUserIdentifier(currentUser.id)

        // -- Analytics
        model.analytics.setupDefaultData(
          currentUser.id,
          model.userDataManager.currentOrganisation.id,
          model.userDataManager.currentNetwork.id
        )

        // Navigate further if needed
        if (model.commonStore.shouldShowPrivacy() || model.commonStore.didForgotPassword() || model.commonStore.shouldShowWalkthrough()) {
            // Any of privacy, forgot-password or walkthrough sends the user to onboarding instead
            // of the timeline, and the push details are not passed on.
            view?.navigateToAppOnboarding()
        } else {
            // The push fields go to the timeline so the target message can open, and the push-open
            // event is logged only on this path.
            view?.navigateToTimeline(pushType = pushType, messageId = pushMessageId, networkId = pushNetworkId)

            // -- Analytics - Push Notification
            pushTrackName?.let { model.analytics.logOpenPushNotification(it) }
        }
    }

    // -- 3rd Party Integrations

    private fun setupAppLanguage(userId: String, locale: String) {
        // Language (Lokalise)
        Lokalise.setLocale(locale)
        // Intercom (Language and Identify User)
        val intercomUser = Registration.create().withUserId(userId)
        // Registers the user by id so later support sessions are identified.
        Intercom.client().registerIdentifiedUser(intercomUser)

        val userAttributes = UserAttributes.Builder().withLanguageOverride(locale).build()
        // Overrides the support UI language with the same locale used for Lokalise.
        Intercom.client().updateUser(userAttributes)
    }

    // -- Error Handling

    private fun handleWhiteLabelError(response: Reader) {
        // Parses the 403 body as a ProfileError. Whatever the outcome, the finally block stops the
        // loading indicator.
        val gson = Gson()
        try {
            val error = gson.fromJson(response, ProfileError::class.java)
            if (error.error_info != null) {
                val messageId =
                  if (error.error_info!!.app_name != null)
                      R.string.boot_screen_whitelabel_error_description_whitelabel
                  else
                      R.string.boot_screen_whitelabel_error_description_whitelabel_unknown

                view?.showWrongAppAlert(messageId, error.error_info!!.urls.android, error.error_info!!.app_name)
            } else {
                // Without error_info the generic wrong-app text is shown with no link.
                view?.showWrongAppAlert(R.string.boot_screen_whitelabel_error_description, null, null)
            }
        } catch (e: Exception) {
            // Any parse or read failure falls back to the generic alert.
            Logger.e("LoginPresenter", "Error: " + e.message)
            view?.showUnknownErrorAlert()
        } finally {
            view?.stopLoading()
        }
    }

    // -- Log out

    override fun logOut() {
        // Clears the session first, then returns to the intro page.
        model.logOut()
        view?.navigateToIntroPage()
    }

    // -- Push

    private fun clearPushVariables() {
        // Once cleared, pushOrganisationId no longer affects network choice, the organisation
        // selector or the cache-clearing check.
        pushType = null
        pushMessageId = null
        pushNetworkId = null
        pushOrganisationId = null
        pushTrackName = null
    }
}
