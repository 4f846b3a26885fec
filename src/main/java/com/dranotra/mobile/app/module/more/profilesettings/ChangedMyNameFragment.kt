/*
 * Shows two name input cells in a RecyclerView under a toolbar with a save item, and serves as the
 * presenter's view. The presenter is created and attached in onCreate and detached in onDestroy,
 * while the binding exists only between onCreateView and onDestroyView. onViewCreated fills the
 * adapter and then calls presenter.created, which writes the stored names back through setName.
 * Every text change re-decides whether save is shown. Pressing save passes the cell texts to the
 * presenter, which then drives the progress dialog, the error alert and closing.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FragmentChangeMyNameBinding

class ChangedMyNameFragment : FAFragment(), ChangeMyNamePresenter.ViewInterface, FAFragment.OnKeyboardStateChangeListener {

	private var binding: FragmentChangeMyNameBinding? = null
	private val adapter = BasicRecyclerAdapter<NameInputCell>()
	private var progressDialog: ProgressDialog? = null
	private var presenter:ChangeMyNamePresenter? = null

	/***************************************************
	 * Fragment Lifecycle
	 **************************************************/
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		presenter = ChangeMyNamePresenter(model)
		presenter?.attachView(this)
	}

	override fun onDestroy() {
		super.onDestroy()
		presenter?.detachView()
	}

	/***************************************************
	 * Fragment UI Lifecycle
	 **************************************************/

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = FragmentChangeMyNameBinding.inflate(layoutInflater)
		return binding?.root
	}

	override fun onDestroyView() {
		binding = null
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		attachKeyboardListener(this)
		binding?.also { binding ->

			/* TOOLBAR */
			binding.toolbar.also { toolbar ->
				val saveMenuItem = toolbar.menu.findItem(R.id.action_save)
				// Hidden at start; refreshMenu shows it only once the inputs differ from the
				// stored name.
				saveMenuItem.isVisible = false

				toolbar.setNavigationOnClickListener {
					dismissKeyboard()
					activity?.onBackPressed()
				}

				toolbar.setOnMenuItemClickListener { menuItem ->
					if (menuItem.itemId == R.id.action_save) {
						dismissKeyboard()
						// Focus is cleared before the cell texts are read and sent to the
						// presenter.
						adapter.clearAllInputFocus()
						onSaveButtonPressed()
					}
					return@setOnMenuItemClickListener true
				}
			}

			/* ADAPTER */
			binding.recyclerView.also { recyclerView ->
				recyclerView.layoutManager = LinearLayoutManager(view.context)
				recyclerView.adapter = adapter
			}
			// Order matters: the adapter extensions treat index 0 as the first name and index 1 as
			// the last name.
			adapter.replaceItems(
				listOf(
					NameInputCell(
						hintRes = R.string.first_name_hint,
						onTextChangedCallback = {
							refreshMenu()
						}
					),
					NameInputCell(
						hintRes = R.string.last_name_hint,
						onTextChangedCallback = {
							refreshMenu()
						}
					)
				)
			)

			// Must follow replaceItems, because setName writes into items 0 and 1 and would fail
			// on an empty list.
			presenter?.created()
		}
	}

	override fun closePage() {
		dismissKeyboard()
		activity?.onBackPressed()
	}

	override fun startLoadingDialog() {
		// Built once and reused, so repeated saves show the same dialog.
		if (progressDialog == null) {
			progressDialog = ProgressDialog(requireContext()).apply {
				setMessage(R.string.dialog_msg_saving)
			}
		}
		progressDialog?.show()
	}

	/**
	 * The elvis keeps the return type Unit when no dialog was ever created.
	 */
	override fun stopLoadingDialog() = progressDialog?.dismiss() ?: Unit

	override fun showError() {
		showAlert()
		// Recomputes the save item's visibility from the current inputs, so the user can press
		// save again after a failed request.
		refreshMenu()
	}

	private fun refreshMenu(){
		val saveMenuItem = binding?.toolbar?.menu?.findItem(R.id.action_save)
		saveMenuItem?.also {
			// A missing presenter gives false, which hides the item.
			it.isVisible = presenter?.nameIsChanged(
				adapter.getFirstName(),
				adapter.getLastName()
			) ?: false
		}
	}

	private fun showAlert() {
		val errorTitle = getString(R.string.error_title_text)
		val errorMessage = getString(R.string.error_request)
		val tryAgainButton = getString(R.string.try_again)
		AlertDialog.Builder(activity).apply {
			setTitle(errorTitle)
			setMessage(errorMessage)
			// The empty handler leaves the button only to dismiss the alert; retrying means
			// pressing save again.
			setPositiveButton(tryAgainButton) { _: DialogInterface?, _: Int -> }
		}
			.show()
	}

	/***************************************************
	 * Getters / Setters
	 **************************************************/
	override fun setName(firstName: String, lastName: String) {
		// The last name is set after the first, and focus then goes to the first-name cell.
		adapter.updateFirstName(firstName)
		adapter.updateLastName(lastName)
		adapter.firstNameRequestFocus()
	}

	private fun onSaveButtonPressed() {
		presenter?.onSaveButtonPressed(
			firstName = adapter.getFirstName(),
			lastName = adapter.getLastName()
		)
	}

	/***************************************************
	 * Keyboard Listener
	 **************************************************/
	override fun onKeyboardOpened() {
		// empty
	}

	/**
	 * Closing the keyboard drops focus from both cells, matching what the save action does.
	 */
	override fun onKeyboardClosed() {
		adapter.clearAllInputFocus()
	}
}
