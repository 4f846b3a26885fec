package com.dranotra.mobile.app.module.more.profilesettings

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FragmentChangeMyBioBinding
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers

/**
 * Screen for editing the user's bio; the presenter does loading and saving, and the save action
 * stays hidden until the text differs from the stored bio.
 */
class ChangeMyBioFragment: FAFragment(), ChangeMyBioInterfaces.View, FAFragment.OnKeyboardStateChangeListener {

    private lateinit var presenter: ChangeMyBioInterfaces.Presenter
    private var binding: FragmentChangeMyBioBinding? = null
    private var progressDialog: ProgressDialog? = null

    companion object{
        fun newInstance(): ChangeMyBioFragment {
            return ChangeMyBioFragment()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //make sure the model is loaded
        model.isValid()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without the container, so the binding holds the only view reference;
        // onDestroyView drops it to avoid leaking the view.
        val binding = FragmentChangeMyBioBinding.inflate(layoutInflater)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachKeyboardListener(this)

        // Save starts hidden; the text-change subscription shows it only once the text differs
        // from the user's stored bio.
        binding?.toolbar?.let { toolbar ->
            toolbar.menu.findItem(R.id.action_save).isVisible = false

            toolbar.setNavigationOnClickListener { closePage() }
            toolbar.setOnMenuItemClickListener {
                if(it.itemId == R.id.action_save) {
                    dismissKeyboard()
                    // Hiding the keyboard first clears focus via onKeyboardClosed, so the hint
                    // padding settles before the loading dialog appears.
                    presenter.onSaveButtonPressed(binding?.edittextChangeBio?.text.toString())
                }
                true
            }
        }

        //set main color
        val colorStateList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf(-android.R.attr.state_focused)), intArrayOf(
            ColorUtil.getMainColor(),
            ContextCompat.getColor(view.context, R.color.gray)))
        binding?.textInputLayout?.setHintTextColor(colorStateList)

        binding?.edittextChangeBio?.let { editText ->
            //set cursor color
            setCursorColor(editText, editText.context, ColorUtil.getMainColor())

            //with focus or text the top padding is 8dp, otherwise the text is moved down to the hint
            editText.setOnFocusChangeListener { _, hasFocus ->
                updateHintPosition(hasFocus, editText.text.isNullOrEmpty().not())
            }

            // The binding emits the current text on subscribe, so the counter and save visibility
            // are set once straight away.
            RxTextView.textChangeEvents(editText)
                .distinctUntilChanged()
                .subscribeOn((AndroidSchedulers.mainThread()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reads the text again from the binding instead of the event, so a destroyed
                    // view yields the string "null" rather than a crash.
                    presenter.bioChanged(binding?.edittextChangeBio?.text.toString())
                    binding?.toolbar?.menu?.findItem(R.id.action_save)?.let { it.isVisible = presenter.isBioChanged(binding?.edittextChangeBio?.text.toString()) }
                }

            // Called last, so setBio's setText is seen by the subscription above and updates the
            // counter and save visibility.
            presenter.created()
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // The presenter is built here rather than in onViewCreated, so it exists before
        // onViewCreated calls created() and bioChanged().
        presenter = ChangeMyBioPresenter(model.userDataManager, model.eventBus)
        presenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }


    override fun setBio(bio: String?) {
        binding?.edittextChangeBio?.setText(bio)

        //update the hint position after 100 milliseconds
        Handler(Looper.getMainLooper()).postDelayed( {
            updateHintPosition(false, bio.isNullOrEmpty().not())
        }, 100)

    }

    override fun setCounter(counter: String) {
        binding?.characterCounter?.text = counter
    }

    override fun startLoadingDialog() {
        if(progressDialog == null) {
            progressDialog = ProgressDialog(requireContext()).also { it.setMessage(R.string.dialog_msg_saving) }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun closePage() {
        dismissKeyboard()
        activity?.onBackPressed()
    }

    override fun showError() {
        AlertDialog.Builder(activity)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.error_request))
            .setPositiveButton(getString(R.string.try_again)) { _, _ -> { } }
            .show()
    }

    /**
     * With no focus and no text, bottom padding equal to the offset above the edit text puts the
     * text where the collapsed hint sits; otherwise 8dp top padding.
     */
    private fun updateHintPosition(hasFocus: Boolean, hasText: Boolean){
        binding?.edittextChangeBio?.let {
            if(!hasFocus && !hasText)
                it.setPadding(0, 0, 0, getTextInputLayoutTopSpace())
            else
                it.setPadding(0, ScreenUtils.dpToPx(8.0f, it.context), 0, 0)
        }
    }

    /**
     * Sums each view's top from the edit text up to, but not including, textInputLayout; e.g. tops
     * of 20 and 12 give 32. Requires the edit text to sit inside textInputLayout, or the cast
     * fails at the root.
     */
    private fun getTextInputLayoutTopSpace(): Int{
        var topSpace = 0
        binding?.let { binding ->
            var currentView: View = binding.edittextChangeBio
            do {
                topSpace += currentView.top
                currentView = currentView.parent as View
            } while (currentView.id != binding.textInputLayout.id)
        }
        return topSpace
    }

    override fun onKeyboardOpened() {}

    /**
     * Clearing focus on keyboard close makes the focus listener re-run the hint placement.
     */
    override fun onKeyboardClosed() {
        binding?.let {
            if(it.edittextChangeBio.hasFocus())
                it.edittextChangeBio.clearFocus()
        }
    }
}
