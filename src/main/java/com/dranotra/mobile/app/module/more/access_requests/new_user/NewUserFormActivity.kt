/*
 * Hosts the invite form. A NewUserFormPresenter built in onCreate drives a RecyclerView of cells
 * through the View calls, and the toolbar's invite action asks it to save. Field changes come back
 * as whole replacement cells, matched to the row already shown by their TypedNonEditableCell type.
 * The network, functions, phone and date choosers are dialogs whose results go straight to the
 * presenter or a callback. The language chooser is a fragment pushed onto the back stack, which
 * onBackPressed pops before closing the modal screen.
 */
package com.dranotra.mobile.app.module.more.access_requests.new_user

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.ActivityNewUserFormBinding
import com.dranotra.mobile.app.databinding.NewUserPhoneDialogBinding
import com.dranotra.mobile.app.module.more.access_requests.cells.ShowAllFieldsCell
import com.dranotra.mobile.app.module.more.access_requests.cells.TypedNonEditableCell
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import java.util.Calendar
import java.util.Date

/**
 * Form to invite a new colleague; the presenter builds the cells and sends the invite. The
 * choosers are dialogs, except the language chooser, which is shown above the form in this
 * activity's own container.
 */
class NewUserFormActivity : BaseActivity(), NewUserFormMVPInterfaces.View {

    /**
     * Left uninitialised when onCreate returns early; only the presenter's calls touch it
     * afterwards, and the presenter is null in that case.
     */
    private lateinit var binding: ActivityNewUserFormBinding
    private var presenter: NewUserFormMVPInterfaces.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the model is not valid, the activity finishes before any view or presenter exists,
        // and onDestroy then finds a null presenter.
        if (finishIfModelNotValid()) return

        binding = ActivityNewUserFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        // Every menu item click is reported as handled, but only the invite action does anything.
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_invite) {
                hideKeyboard()
                presenter?.saveRequested()
            }
            true
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // attach comes before created, so the cells built on creation reach this view.
        presenter = NewUserFormPresenter(model.userDataManager, model.eventBus).also {
            it.attach(this)
            it.created()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun onBackPressed() {
        // The language chooser sits on the back stack above the form; back closes it first.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        finishWithModalAnimation()
    }

    override fun refreshMenu() {
        // Disabled when the presenter is null or answers false.
        binding.toolbar.menu.findItem(R.id.action_invite)?.isEnabled = presenter?.canInviteEmployee() == true
    }

    override fun updateList(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun appendItems(items: List<ViewItem>) {
        // Appends after the existing rows without replacing them.
        adapter.addAll(items)
    }

    override fun removeShowAllFieldsCell() {
        // Removes only the first show-all cell, and nothing happens when there is none.
        adapter.items.firstOrNull { it is ShowAllFieldsCell }?.let { adapter.remove(it) }
    }

    override fun removeItem(type: TypedNonEditableCell.Type) {
        // Removes only the first cell of that type, and nothing happens when there is none.
        adapter.items.firstOrNull { it is TypedNonEditableCell && it.type == type }?.let { adapter.remove(it) }
    }

    /**
     * All seven update calls share one path, where the item's own type picks the row to replace.
     */
    override fun updateNetworkCell(item: ViewItem) = replaceTypedCell(item)

    override fun updateFunctionsCell(item: ViewItem) = replaceTypedCell(item)

    override fun updatePhoneNumberCell(item: ViewItem) = replaceTypedCell(item)

    override fun updateDateOutOfServiceCell(item: ViewItem) = replaceTypedCell(item)

    override fun updateDateOfBirthCell(item: ViewItem) = replaceTypedCell(item)

    override fun updateLanguageCell(item: ViewItem) = replaceTypedCell(item)

    override fun updateOnboardingExpDate(item: ViewItem) = replaceTypedCell(item)

    override fun startLoadingDialog() {
        if (progressDialog == null) {
            // Created once and reused for later saves.
            progressDialog = ProgressDialog(this).apply { setMessage(R.string.dialog_msg_saving) }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun showErrorDialog(title: Int, body: Int) {
        // The OK button only dismisses the dialog.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(body)
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
    }

    override fun showSuccessToast() {
        Toast.makeText(this, R.string.new_user_invite_success, Toast.LENGTH_SHORT).show()
    }

    override fun closePage() {
        finishWithModalAnimation()
    }

    override fun openNetworkChooser() {
        // The list is read once when the dialog opens, so which indexes the same list the names
        // came from.
        val networks = model.userDataManager.currentNetworks
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.community_hint)
            .setItems(networks.map { it.name }.toTypedArray()) { _, which ->
                presenter?.networkSelected(networks[which].id)
            }
            .show()
    }

    override fun openFunctionsChooser(selectedIds: List<String>) {
        val organisationId = model.userDataManager.currentOrganisation.id
        // Only functions of the current organisation are offered, so selected ids from other
        // organisations are neither shown nor sent back.
        val functions = model.userDataManager.currentFunctions.filter { it.organizationId == organisationId }
        // Example: functions [f1, f2, f3] with selectedIds [f2] give [false, true, false]; ticking
        // f3 makes it [false, true, true], and OK then sends [f2, f3].
        val checked = functions.map { selectedIds.contains(it.id) }.toBooleanArray()
        // Ticks change only the local array; Cancel drops them, and OK sends the ticked ids in
        // list order.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.functions_hint)
            .setMultiChoiceItems(functions.map { it.name }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
            .setPositiveButton(R.string.ok) { _, _ ->
                presenter?.functionsSelected(functions.filterIndexed { index, _ -> checked[index] }.map { it.id })
            }
            .show()
    }

    override fun openPhoneChooser(dialCode: String?, phoneNumber: String?) {
        val dialogBinding = NewUserPhoneDialogBinding.inflate(layoutInflater)
        // The current values prefill the fields; OK sends both trimmed and possibly empty, and
        // Cancel sends nothing.
        dialogBinding.dialCodeInput.setText(dialCode)
        dialogBinding.phoneNumberInput.setText(phoneNumber)
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.phone_number_hint)
            .setView(dialogBinding.root)
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
            .setPositiveButton(R.string.ok) { _, _ ->
                presenter?.phoneNumberSelected(
                    dialogBinding.dialCodeInput.text.toString().trim(),
                    dialogBinding.phoneNumberInput.text.toString().trim()
                )
            }
            .show()
    }

    override fun openLanguageChooser(selectedLocale: String?) {
        hideKeyboard()
        // The fragment replaces whatever is in chooser_container and is added to the back stack
        // that onBackPressed pops; the four animations are enter, exit, pop enter and pop exit.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_right_anim, R.anim.remain_anim, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
            .replace(R.id.chooser_container, LanguageFragment.newInstance(isLocal = false, isFromSettings = false, externalLangLocale = selectedLocale))
            .addToBackStack(null)
            .commit()
    }

    override fun openDateTimePicker(selected: Date, minDate: Date?, maxDate: Date?, callback: (Date) -> Unit) {
        // Starts from selected, so the result keeps its time of day.
        val calendar = Calendar.getInstance().apply { time = selected }
        DatePickerDialog(
            this,
            R.style.DateTimePickerDialogTheme,
            { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                // set(year, month, day) changes only the date fields, so picking a new day for a
                // selected 14:30 gives that day at 14:30; Calendar and DatePicker both count
                // months from 0.
                callback(calendar.time)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // Bounds are set only when given, and a null leaves that side open.
            minDate?.let { datePicker.minDate = it.time }
            maxDate?.let { datePicker.maxDate = it.time }
        }.show()
    }

    /**
     * Swaps the cell of the same type in place; nothing happens when the list holds none.
     */
    private fun replaceTypedCell(item: ViewItem) {
        // Items that are not a TypedNonEditableCell are ignored.
        val type = (item as? TypedNonEditableCell)?.type ?: return
        val index = adapter.items.indexOfFirst { it is TypedNonEditableCell && it.type == type }
        if (index == -1) return
        // The list is written in place and only that position is notified, so other rows are not
        // rebound.
        adapter.items[index] = item
        adapter.notifyItemChanged(index)
    }
}
