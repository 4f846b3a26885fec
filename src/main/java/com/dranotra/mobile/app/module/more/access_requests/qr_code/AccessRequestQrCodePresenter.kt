/*
 * Fetches the access-request link for the current organisation and keeps it for sharing. created()
 * shows loading and subscribes on the injected background scheduler, then delivers results on the
 * observe scheduler. Success stores the URL and asks the view to draw the QR code. Failure shows a
 * non-cancelable error whose OK closes the page. The subscription is held in disposeBag until
 * detach clears it.
 */
package com.dranotra.mobile.app.module.more.access_requests.qr_code

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AccessRequestQrCodePresenter(
    private val userDataManager: UserDataManager,
    private val chatDataManager: ChatDataManager,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AccessRequestQrCodeMVPInterfaces.Presenter {

    /**
     * Each callback uses a safe call, so results that arrive while no view is attached are
     * dropped.
     */
    var view: AccessRequestQrCodeMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    /**
     * Stays null until the fetch succeeds; before that, shareClicked only logs.
     */
    private var accessRequestURL: String? = null

    override fun attach(view: AccessRequestQrCodeMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        this.view = null
        // clear() disposes the current subscriptions but leaves the bag usable, so a later
        // created() can still add to it.
        this.disposeBag.clear()
    }

    override fun created() {
        view?.startLoading()
        disposeBag.add(chatDataManager.fetchAccessRequestLink(
            userDataManager.currentOrganisation.id
        )
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ link ->
                view?.stopLoading()
                accessRequestURL = link
                view?.updateQrCode(link)
            }, { _ ->
                view?.stopLoading()
                view?.showErrorDialog(R.string.error_title_text, R.string.unknown_error_dialog_body, false) {
                    view?.closePage()
                }
            }))

        // Logged when the fetch starts, not when it finishes, so it is recorded even if the fetch
        // fails.
        analytics.logViewAccessRequestLink()
    }

    override fun resumed() {
        analytics.logViewAccessRequestLink()
    }

    override fun shareClicked() {
        accessRequestURL
            ?.let { url ->
                view?.openShareSheet(url)
            }
        // Logged on every tap, even when no URL is available yet.
        analytics.logShareAccessRequestLink()
    }
}
