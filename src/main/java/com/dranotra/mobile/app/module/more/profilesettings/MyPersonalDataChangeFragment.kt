/*
 * Base screen for editing one personal text value together with a three-way privacy setting; each
 * subclass supplies its presenter through createCustomPresenter. The fragment creates the
 * presenter in onCreate, wires click, focus, text and toolbar listeners in onViewCreated, and
 * attaches itself as the presenter's view as the last step. The presenter drives the screen back
 * through ViewInterface: showSetting redraws the radio images, setRefresh shows or hides a saving
 * dialog, and showSuccess or showError ends a save. The save toolbar item starts hidden and is
 * shown only while the presenter's isUpdateNeeded reports a change.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.databinding.FragmentMyPersonalDataChangeBinding

abstract class MyPersonalDataChangeFragment : FAFragment(), MyPersonalDataChangePresenter.ViewInterface {

    /**
     * Stays null when the model is invalid, and every presenter call below is null-safe, so such a
     * screen shows data but can never save.
     */
    internal var presenter: MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>? = null

    var binding: FragmentMyPersonalDataChangeBinding? = null

    private var progressDialog: ProgressDialog? = null

    /**
     * Draws one radio image as selected (filled drawable, main color tint) or unselected (empty
     * drawable, light gray tint); without a context the drawable is null and the tint falls back
     * to 0.
     */
    private fun handleSettingWithValueAndImage(fragment: MyPersonalDataChangeFragment, shouldShowCheck: Boolean, imageView: ImageView) {
        val drawable: Drawable?
        val color: Int

        if (shouldShowCheck) {
            drawable = fragment.context?.getDrawable(R.drawable.ic_radio_button_filled)
            color = ColorUtil.getMainColor()
        } else {
            drawable = fragment.context?.getDrawable(R.drawable.ic_radio_button_empty)
            color = fragment.context?.let { ContextCompat.getColor(it, R.color.light_gray2) } ?: 0
        }
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color))
        imageView.setImageDrawable(drawable)
    }

    /*
    Override Functions
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Returning before createCustomPresenter leaves presenter null for the whole fragment
        // lifetime.
        if (!model.isValid) {
            return
        }
        presenter = createCustomPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater; the binding is cleared again in
        // onDestroyView.
        binding = FragmentMyPersonalDataChangeBinding.inflate(layoutInflater)
        return binding?.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each frame reports its privacy choice to the presenter, which records it, redraws all
        // three images and re-checks the save item.
        binding?.settingMyDataRadioGroup?.settingsOrganisationFrame?.setOnClickListener {
            presenter?.onClickedSettingValue(Privacy.PrivacySettings.organisation)
        }
        binding?.settingMyDataRadioGroup?.settingsNetworkFrame?.setOnClickListener {
            presenter?.onClickedSettingValue(Privacy.PrivacySettings.network)
        }
        binding?.settingMyDataRadioGroup?.settingsNoOneFrame?.setOnClickListener {
            presenter?.onClickedSettingValue(Privacy.PrivacySettings.nobody)
        }

        //Change color of borders
        val defaultTintList = activity?.let { ContextCompat.getColor(it, R.color.colorTextLightDisabled) }
                ?: ColorUtil.getColorWithAlpha(100, ColorUtil.getMainColor())

        // The underline uses the button color while the field has focus and otherwise the disabled
        // text color, or the main color at alpha 100 when there is no activity.
        binding?.settingMyDataValue?.setOnFocusChangeListener { _, hasFocus ->
            val border = if (hasFocus) {
                ColorDrawable(ColorUtil.getButtonColor())
            } else {
                ColorDrawable(defaultTintList)
            }
            binding?.bottomFrameChangeDataText?.background = border
        }

        // Save menu availability status
        binding?.settingMyDataValue?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Re-evaluates the save item on every keystroke, so typing the original value back
                // hides it again.
                refreshMenu()
            }
        })

        // Save button
        binding?.toolbar?.let {
            // Hidden until refreshMenu or onPrepareOptionsMenu finds a difference from the initial
            // values.
            it.menu.findItem(R.id.action_save).isVisible = false
            it.setNavigationOnClickListener {
                dismissKeyboard()
                activity?.onBackPressed()
            }
            // Returns true for every item, so all toolbar item clicks count as handled, even those
            // that are not save.
            it.setOnMenuItemClickListener {
                if (it.itemId == R.id.action_save) {
                    presenter?.let { presenter ->
                        val name = binding?.settingMyDataValue?.text
                        presenter.saveChanges(name.toString())
                    }
                }
                true
            }
        }
        // Called after all listeners are set up, so anything the presenter pushes on attach lands
        // on a fully wired view.
        presenter?.attachView(this)
    }

    /*
    Public Functions
     */

    fun refreshMenu() {
        // Updates the toolbar's own menu; onPrepareOptionsMenu applies the same check to the
        // options menu passed in.
        presenter?.let {
            val saveMenuIsShown = it.isUpdateNeeded(binding?.settingMyDataValue?.text.toString())
            binding?.toolbar?.menu?.findItem(R.id.action_save)?.isVisible = saveMenuIsShown
        }
    }

    /*
    Implemented Functions
     */

    override fun enableSaveButtonIfNeeded() {
        refreshMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        presenter?.let {
            val updateNeeded = it.isUpdateNeeded(binding?.settingMyDataValue?.text.toString())
            menu.findItem(R.id.action_save)?.isVisible = updateNeeded
        }
    }

    override fun setRefresh(refresh: Boolean) {
        if (refresh) {
            dismissKeyboard()
            // The dialog is created at most once and reused; with no context it stays null and the
            // calls below do nothing.
            if (progressDialog == null) {
                context?.let {
                    progressDialog = ProgressDialog(it)
                }
            }
            progressDialog?.setMessage(R.string.dialog_msg_saving)
            // Avoids showing the same dialog twice when refresh is requested again during a save.
            if (progressDialog?.isShowing == true) {
                return
            }
            progressDialog?.show()
        } else {
            progressDialog?.dismiss()
        }
    }


    /**
     * Exactly one of the three images is drawn selected, the one whose setting equals
     * settingValue.
     */
    override fun showSetting(settingValue: Privacy.PrivacySettings) {
        binding?.settingMyDataRadioGroup?.checkboxSettingOrganisation?.let { imageView ->
            handleSettingWithValueAndImage(this, Privacy.PrivacySettings.organisation == settingValue, imageView)
        }

        binding?.settingMyDataRadioGroup?.checkboxSettingNetwork?.let { imageView ->
            handleSettingWithValueAndImage(this, Privacy.PrivacySettings.network == settingValue, imageView)
        }

        binding?.settingMyDataRadioGroup?.checkboxSettingNooone?.let { imageView ->
            handleSettingWithValueAndImage(this, Privacy.PrivacySettings.nobody == settingValue, imageView)
        }
    }

    override fun showSuccess() {
        setRefresh(false)
        dismissKeyboard()
        activity?.onBackPressed()
    }

    /**
     * Closes the saving dialog, shows a retry alert and re-checks the save item so the unsaved
     * change can be sent again.
     */
    override fun showError() {
        setRefresh(false)
        showAlert()
        refreshMenu()
    }

    private fun showAlert() {
        val title = getString(R.string.error_title_text)
        val msg = getString(R.string.error_request)
        val okString = getString(R.string.try_again)
        // The positive button has an empty handler, so it only closes the alert.
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(title).setMessage(msg)
                .setPositiveButton(okString) { _, _ -> }
                .show()
    }

    /*
    Abstract Functions
     */

    abstract fun createCustomPresenter(): MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>

    override fun onDestroyView() {
        // The presenter is detached while the binding still exists; after binding is nulled, any
        // late callback touches no views.
        presenter?.detachView()
        super.onDestroyView()
        binding = null
    }

}
