/*
 * Drives a form that collects a new user's details and sends an invitation through the user data
 * manager. The view must be attached before created() builds the list; attaching also registers
 * with the event bus so language picks arrive through onEvent. Each cell callback either opens a
 * chooser on the view or writes a presenter field and then asks the view to swap in a freshly
 * built cell, because a cell's text is fixed when it is built. The same nullable fields feed both
 * the cell builders and saveRequested, which runs the invite request on the subscribe scheduler
 * and handles its result on the observe scheduler.
 */
package com.dranotra.mobile.app.module.more.access_requests.new_user

import android.util.Patterns

import androidx.annotation.VisibleForTesting

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addDays
import com.dranotra.mobile.app.event.LanguageSelectEvent
import com.dranotra.mobile.app.module.more.access_requests.cells.EditableCell
import com.dranotra.mobile.app.module.more.access_requests.cells.ShowAllFieldsCell
import com.dranotra.mobile.app.module.more.access_requests.cells.ToggleCell
import com.dranotra.mobile.app.module.more.access_requests.cells.TypedNonEditableCell
import com.squareup.otto.Subscribe

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import retrofit2.HttpException

/**
 * The two schedulers are constructor parameters with defaults (a new thread for the request, the
 * Android main thread for the result), so a caller can supply others, for example ones that run
 * synchronously.
 */
class NewUserFormPresenter(
    private val userDataManager: UserDataManager,
    private val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : NewUserFormMVPInterfaces.Presenter {

    /**
     * Each field stays null until its cell is edited or its chooser returns; email, names and
     * networkId are the fields canInviteEmployee requires and saveRequested force-unwraps.
     */
    private var firstName: String? = null
    private var lastName: String? = null
    private var email: String? = null
    private var networkId: String? = null
    /**
     * Stays null when the functions chooser is never used, and is then passed to inviteUser as
     * null.
     */
    private var functionIds: List<String>? = null
    private var phoneNumber: String? = null
    /**
     * Set only together with phoneNumber in phoneNumberSelected, so the two are either both null
     * or both set.
     */
    private var dialCode: String? = null
    @VisibleForTesting
    internal var dateOutOfService: Date? = null
    @VisibleForTesting
    internal var dateOfBirth: Date? = null
    private var language: Language? = null
    @VisibleForTesting
    internal var onboardingExpirationDate: Date? = null
    /**
     * Starts false and is turned on in created() only when the organisation has onboarding; the
     * toggle cell then reads and writes it.
     */
    private var inviteForOnboarding: Boolean = false

    /**
     * Holds the invite subscription; detach clears it, which disposes it so a late response is not
     * handled after the view is gone.
     */
    private val disposeBag = CompositeDisposable()
    var view: NewUserFormMVPInterfaces.View? = null

    override fun attach(view: NewUserFormMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    /**
     * Dropping the view first means any callback still running only hits the null-safe view calls.
     */
    override fun detach() {
        view = null
        eventBus.unregister(this)
        disposeBag.clear()
    }

    override fun created() {
        // With onboarding, the toggle starts on and the expiry date gets its default offset before
        // any cell is built.
        if (userDataManager.hasOnboarding()) {
            inviteForOnboarding = true
            resetOnboardingExpiryDate()
        }

        val initialCells = mutableListOf(
            EditableCell(
                icon = R.drawable.ic_mail_filled,
                hint = R.string.email_hint,
                inputTypeEmail = true,
                mandatory = true,
                onFocused = { view?.showKeyboard() },
                onLoseFocus = { view?.hideKeyboard() },
                onEdit = { input ->
                    email = input
                    view?.refreshMenu()
                }),
            EditableCell(
                icon = R.drawable.ic_profile_filled,
                hint = R.string.first_name_hint,
                mandatory = true,
                onFocused = { view?.showKeyboard() },
                onLoseFocus = { view?.hideKeyboard() },
                onEdit = { input ->
                    firstName = input
                    view?.refreshMenu()
                }),
            EditableCell(icon = R.drawable.ic_profile_filled,
                hint = R.string.last_name_hint,
                mandatory = true,
                onFocused = { view?.showKeyboard() },
                onLoseFocus = { view?.hideKeyboard() },
                onEdit = { input ->
                    lastName = input
                    view?.refreshMenu()
                }),
            createNetworkCell(),
            createFunctionsCell(),
            ShowAllFieldsCell {
                // Replace the "show all" cell with the optional fields
                view?.removeShowAllFieldsCell()
                // The optional cells are built only when "show all" is tapped, so they show
                // whatever values the fields hold at that moment.
                val secondarySection = mutableListOf<ViewItem>(
                    createDateOutOfServiceCell(),
                    createPhoneNumberCell(),
                    createDateOfBirthCell(),
                    createLanguageCell()
                )
                // The expiry cell joins the section only while the invite toggle is on, matching
                // what the toggle does when switched later.
                if (userDataManager.hasOnboarding()) {
                    secondarySection.add(createOnboardingToggleCell())
                    if (inviteForOnboarding) {
                        secondarySection.add(createOnboardingExpDateCell())
                    }
                }
                view?.appendItems(secondarySection)
            })
        // Only the mandatory cells plus the "show all" cell go into the initial list.
        view?.updateList(initialCells)
    }

    override fun networkSelected(networkId: String) {
        // An id not found in the current networks is ignored, so the previous selection and cell
        // stay unchanged.
        val network = userDataManager.currentNetworks.find { it.id == networkId }
        if (network != null) {
            this@NewUserFormPresenter.networkId = network.id
            view?.updateNetworkCell(createNetworkCell(network.name))
            view?.refreshMenu()
        }
    }

    override fun functionsSelected(functionIds: List<String>) {
        this@NewUserFormPresenter.functionIds = functionIds
        // Only functions of the current organisation whose ids were chosen get a name;
        // joinToString uses ", " by default, so two picks named A and B show as "A, B".
        val functionNames = userDataManager.currentFunctions
            .filter { it.organizationId == userDataManager.currentOrganisation.id && functionIds.contains(it.id) }
            .joinToString { it.name }
        view?.updateFunctionsCell(createFunctionsCell(functionNames))
        view?.refreshMenu()
    }

    override fun phoneNumberSelected(dialCode: String, phone: String) {
        this@NewUserFormPresenter.dialCode = dialCode
        phoneNumber = phone
        // The menu is not refreshed here because the phone number plays no part in
        // canInviteEmployee.
        view?.updatePhoneNumberCell(createPhoneNumberCell())
    }

    override fun canInviteEmployee(): Boolean {
        // An empty string counts as missing, and the email must also match the Android email
        // pattern; functions, phone and dates are optional.
        return !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email!!).matches()
                && !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() && !networkId.isNullOrEmpty()
    }

    /**
     * The force unwraps assume canInviteEmployee() returned true, so this should only be called
     * when it does.
     */
    override fun saveRequested() {
        view?.startLoadingDialog()
        disposeBag.add(userDataManager.inviteUser(
            networkId!!,
            email!!,
            firstName!!,
            lastName!!,
            functionIds,
            dateOutOfService,
            dialCode,
            phoneNumber,
            dateOfBirth,
            language?.locale,
            inviteForOnboarding,
            onboardingExpirationDate
        )
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ response ->
                view?.stopLoadingDialog()
                // A completed response can still report failure, which gets the same generic error
                // as an unknown exception.
                if (!response.success) {
                    view?.showErrorDialog(
                        R.string.error_title_text,
                        R.string.unknown_error_dialog_body
                    )
                } else {
                    view?.showSuccessToast()
                    view?.closePage()
                }
            }, { e ->
                view?.stopLoadingDialog()
                // HTTP 422 gets the validation message; every other error, including non-HTTP
                // ones, falls back to the generic dialog.
                if (e is HttpException && e.code() == 422) {
                    view?.showErrorDialog(
                        R.string.validation_error_title,
                        R.string.validation_error_body
                    )
                } else {
                    view?.showErrorDialog(
                        R.string.error_title_text,
                        R.string.unknown_error_dialog_body
                    )
                }
            }))
    }

    /**
     * A null name leaves the cell showing its hint; the network is mandatory, unlike functions.
     */
    private fun createNetworkCell(name: String? = null): ViewItem {
        return TypedNonEditableCell(
            type = TypedNonEditableCell.Type.Network,
            icon = R.drawable.ic_community_filled,
            hint = R.string.community_hint,
            text = name,
            mandatory = true,
            callback = {
                view?.openNetworkChooser()
            }
        )
    }

    /**
     * The callback reads functionIds when tapped, so the chooser opens with the current selection
     * or an empty list.
     */
    private fun createFunctionsCell(joinToString: String? = null): ViewItem {
        return TypedNonEditableCell(
            type = TypedNonEditableCell.Type.Functions,
            icon = R.drawable.ic_functions_filled,
            hint = R.string.functions_hint,
            text = joinToString,
            callback = {
                view?.openFunctionsChooser(functionIds ?: ArrayList())
            }
        )
    }

    @VisibleForTesting
    fun createDateOutOfServiceCell(): ViewItem {
        // The picker gets today as its minimum date, so an out-of-service date cannot lie in the
        // past.
        return TypedNonEditableCell(
            type = TypedNonEditableCell.Type.Dos,
            icon = R.drawable.ic_calendar_filled,
            hint = R.string.date_out_of_service_hint,
            text = dateOutOfService?.let {
                DateHelper.getFormattedDate(
                    it,
                    DateHelper.DATE_MONTH_YEAR_FORMAT
                )
            },
            callback = {
                openDateTimePicker(dateOutOfService, Date()) { selectedDate ->
                    dateOutOfService = selectedDate
                    // The cell is rebuilt because its text was computed from dateOutOfService when
                    // it was created.
                    view?.updateDateOutOfServiceCell(createDateOutOfServiceCell())
                }
            }
        )
    }

    private fun createPhoneNumberCell(): ViewItem {
        return TypedNonEditableCell(
            type = TypedNonEditableCell.Type.Phone,
            icon = R.drawable.ic_phone_filled,
            hint = R.string.phone_number_hint,
            text = if (dialCode != null && phoneNumber != null) "$dialCode$phoneNumber" else null,
            callback = {
                view?.openPhoneChooser(dialCode, phoneNumber)
            })
    }

    @VisibleForTesting
    fun createDateOfBirthCell(): ViewItem {
        // The picker's maximum is today, so a birth date cannot be in the future.
        return TypedNonEditableCell(
            type = TypedNonEditableCell.Type.Birthdate,
            icon = R.drawable.ic_calendar_filled,
            hint = R.string.date_of_birth_hint,
            text = dateOfBirth?.let {
                DateHelper.getFormattedDate(
                    it,
                    DateHelper.DATE_MONTH_YEAR_FORMAT
                )
            },
            callback = {
                openDateTimePicker(dateOfBirth, maxDate = Date()) { selectedDate ->
                    dateOfBirth = selectedDate
                    view?.updateDateOfBirthCell(createDateOfBirthCell())
                }
            })
    }

    /**
     * The chooser's result does not come back through a callback; it arrives as a
     * LanguageSelectEvent handled by onEvent.
     */
    private fun createLanguageCell(): ViewItem {
        return TypedNonEditableCell(
            type = TypedNonEditableCell.Type.Language,
            icon = R.drawable.ic_language_outline,
            hint = R.string.language_hint,
            text = language?.name,
            lastItemInSection = true,
            callback = {
                view?.openLanguageChooser(this@NewUserFormPresenter.language?.locale)
            })
    }

    private fun createOnboardingToggleCell(): ViewItem {
        return ToggleCell(
            textRes = R.string.invite_for_onboarding,
            isChecked = inviteForOnboarding,
            onCheckChanged = { isChecked ->
                inviteForOnboarding = isChecked

                if (isChecked) {
                    view?.appendItems(listOf(createOnboardingExpDateCell()))
                } else {
                    resetOnboardingExpiryDate()
                    view?.removeItem(TypedNonEditableCell.Type.OnboardingExp)
                }
            }
        )
    }

    @VisibleForTesting
    fun createOnboardingExpDateCell(): ViewItem {
        // The picker's minimum is today and it has no maximum.
        return TypedNonEditableCell(
            type = TypedNonEditableCell.Type.OnboardingExp,
            icon = R.drawable.ic_calendar_filled,
            hint = R.string.onboarding_expiry_date_hint,
            text = onboardingExpirationDate?.let {
                DateHelper.getFormattedDate(
                    it,
                    DateHelper.DATE_MONTH_YEAR_FORMAT
                )
            },
            lastItemInSection = true,
            callback = {
                openDateTimePicker(onboardingExpirationDate, Date(), null) { selectedDate ->
                    onboardingExpirationDate = selectedDate
                    view?.updateOnboardingExpDate(createOnboardingExpDateCell())
                }
            })
    }

    private fun openDateTimePicker(
        selectedDate: Date? = null,
        minDate: Date? = null,
        maxDate: Date? = null,
        callback: (Date) -> Unit
    ) {
        // With no current value the picker opens at today; the callback only receives a date the
        // user picks.
        view?.openDateTimePicker(selectedDate ?: Date(), minDate, maxDate, callback)
    }

    private fun resetOnboardingExpiryDate() {
        // With an offset of 14 the expiry becomes 14 days from now; with no offset in the
        // organisation settings it becomes null.
        onboardingExpirationDate = userDataManager.currentOrganisation.settings.onboardingDueDateOffset?.let {
            addDays(
                Date(),
                it
            )
        }
    }

    /**
     * Delivered only while registered, between attach and detach; the stored language supplies
     * both the cell text and the locale sent with the invite.
     */
    @Subscribe fun onEvent(event: LanguageSelectEvent) {
        this.language = event.language
        view?.updateLanguageCell(createLanguageCell())
    }
}
