/*
 * Loads the list of dial codes, turns each entry into a selectable cell and narrows the list as
 * the user types. Every load fetches on a new thread and delivers on the main thread, where the
 * attached view, if any, gets the cells. Tapping a cell posts a ChangeDialCodeEvent on the bus and
 * closes the page. attach must come first for results to reach a view, and detach drops the view
 * and disposes pending fetches.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.PhoneNumber
import com.dranotra.mobile.app.event.ChangeDialCodeEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DialCodeChooserPresenter(
        val userDataManager: UserDataManager,
        val eventBus: FaBus
) : DialCodeChooserMVPInterfaces.Presenter {

    var view: DialCodeChooserMVPInterfaces.View? = null
    val disposeBag = CompositeDisposable()

    /**
     * Also registers with the bus, so each attach needs a matching detach to be unregistered.
     */
    override fun attach(view: DialCodeChooserMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        eventBus.unregister(this)
        // clear disposes pending fetches but, unlike dispose, keeps the bag usable for a later
        // attach.
        disposeBag.clear()
    }

    override fun created() {
        // First load shows every entry unfiltered.
        val disposable = userDataManager.fetchDialCodes()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dialCodes ->
                    view?.updateList(createViewItems(dialCodes))
                }, { /* Keep the current list when the fetch fails. */ })
        disposeBag.add(disposable)
    }

    override fun onSearchTextChanged(query: String) {
        // Fetches the full list again on each query change and filters that result, not the list
        // last shown.
        val disposable = userDataManager.fetchDialCodes()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dialCodes ->
                    val result = when {
                        // Matching is a case-insensitive substring test on any of four fields, so
                        // query "44" keeps an entry whose dial code is "+44" and "de" keeps one
                        // whose country code is "DE"; an empty query keeps every entry.
                        query.isNotEmpty() -> dialCodes.filter { phoneNumber ->
                            phoneNumber.countryCode.contains(query, true) ||
                                    phoneNumber.dialCode.contains(query, true) ||
                                    phoneNumber.name.contains(query, true) ||
                                    phoneNumber.nameEng.contains(query, true)
                        }
                        else -> dialCodes
                    }

                    view?.updateList(createViewItems(result))
                }, { /* Keep the current list when the fetch fails. */ })
        disposeBag.add(disposable)
    }

    /**
     * Keeps list order, and each action captures its own entry, so the dial code posted is always
     * that of the tapped cell.
     */
    private fun createViewItems(dialCodes: List<PhoneNumber>): List<ViewItem> =
            dialCodes.map { dialCode ->
                DialCodeCell(
                        flagIcon = dialCode.icon,
                        title = dialCode.name,
                        subtitle = dialCode.nameEng,
                        dialCode = dialCode.dialCode,
                        action = {
                            eventBus.post(ChangeDialCodeEvent(dialCode.dialCode)) // Picked up by MyPhoneSettingPresenter
                            view?.closePage()
                        }
                )
            }

    override fun resumed() {}

}
