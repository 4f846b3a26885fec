/*
 * Screen that edits one text field of a group conversation, either its name or its description,
 * and leaves loading, change detection and saving to a presenter. onAttach reads the arguments
 * written by newBundle and builds the presenter from them. The presenter then drives the screen
 * through setField, setCounter, the loading calls and the result callbacks. onViewCreated wires
 * the toolbar and a text watcher before calling presenter.created(). The presenter is attached in
 * onAttach and detached in onDetach.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FragmentChangeFieldBinding
import com.dranotra.mobile.app.module.timeline.composer.cells.maxLength
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers

class GroupChatFieldSettingsFragment : FAFragment(), GroupChatFieldSettingsInterfaces.View {


    lateinit private var presenter: GroupChatFieldSettingsInterfaces.Presenter
    private var binding: FragmentChangeFieldBinding? = null
    /**
     * Read from the arguments in onAttach, and stays 0 until then.
     */
    private var maxNoOfChars: Int = 0
    private var progressDialog: ProgressDialog? = null

    /**
     * Set in onAttach; while it is null, the toolbar title falls back to an empty string.
     */
    private var fieldType: FieldType? = null

    companion object {
        enum class FieldType {
            NAME, DESCRIPTION
        }

        private const val CONVERSATION_ID = "conversation_id"
        private const val MAX_NO_OF_CHARS = "max_no_of_chars"
        private const val FIELD_TYPE = "field_type"

        /**
         * The enum is stored as a Serializable and cast back to FieldType in onAttach.
         */
        fun newBundle(conversationId: String, maxNoOfChars: Int, fieldType: FieldType): Bundle {
            val args = Bundle()
            args.putString(CONVERSATION_ID, conversationId)
            args.putInt(MAX_NO_OF_CHARS, maxNoOfChars)
            args.putSerializable(FIELD_TYPE, fieldType)
            return args
        }

        fun newInstance(conversationId: String, maxNoOfChars: Int, fieldType: FieldType): GroupChatFieldSettingsFragment {
            val frag = GroupChatFieldSettingsFragment()
            frag.arguments = newBundle(conversationId, maxNoOfChars, fieldType)
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.isValid()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and does not attach the view to the
        // container.
        binding = FragmentChangeFieldBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            toolbar.apply {
                // Save starts hidden; the text watcher below shows it only when the presenter
                // reports that the text differs.
                menu.findItem(R.id.action_save).isVisible = false

                title =  when (fieldType) {
                    FieldType.NAME -> context.getString(R.string.group_chat_name)
                    FieldType.DESCRIPTION -> context.getString(R.string.chat_group_edit_description_title)
                    else -> ""
                }

                setNavigationOnClickListener {
                    dismissKeyboard()
                    activity?.onBackPressed()
                }

                // Returns true for every item, so each menu click counts as handled, not only
                // save.
                setOnMenuItemClickListener { menuItem ->
                    if(menuItem.itemId == R.id.action_save) {
                        dismissKeyboard()
                        binding?.editText?.clearFocus()
                        presenter.onSaveButtonPressed(binding?.editText?.text.toString())
                    }
                    true
                }
            }

            editText.apply {
                // distinctUntilChanged drops a repeated event that equals the previous one. Each
                // emission passes the current text to the presenter and then asks it again whether
                // save should be visible.
                RxTextView.textChangeEvents(this).distinctUntilChanged().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    presenter.fieldChanged(binding?.editText?.text.toString())
                    (binding?.toolbar?.menu?.findItem(R.id.action_save))?.apply {
                        isVisible = presenter.isFieldChanged(binding?.editText?.text.toString())
                    }
                }
            }

            // Applies the character limit that onAttach read from the arguments.
            editText.maxLength(maxNoOfChars)
        }

        // Called after the watcher is subscribed, so text the presenter pushes through setField
        // also goes through the change handler.
        presenter.created()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // onAttach runs before onCreate and onViewCreated, so the limit, type and presenter are in
        // place before the view uses them.
        arguments?.apply {
            val conversationId: String = getString(CONVERSATION_ID) ?: ""
            maxNoOfChars = getInt(MAX_NO_OF_CHARS)
            fieldType = getSerializable(FIELD_TYPE) as FieldType

            // The presenter gets the managers and event bus from the model, plus the conversation
            // id, type and limit from the arguments.
            presenter = GroupChatFieldSettingsPresenter(model.chatDataManager, model.userDataManager, model.eventBus, fieldType!!, maxNoOfChars, conversationId)
        }

        presenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    /**
     * hint is a string resource id. Setting the text fires the text watcher, which in turn updates
     * save visibility.
     */
    override fun setField(hint: Int, field: String?) {
        binding?.editText.apply {
            this?.let {
                if(it.context != null) {
                    it.setHint(hint)
                    it.setText(field)
                }
            }
        }
    }

    override fun setCounter(counter: String) {
        binding?.characterCounter?.text = counter
    }

    /**
     * The dialog is created once and reused on later calls; nothing is shown while the fragment
     * has no context.
     */
    override fun startLoading() {
        if(context != null) {
            if(progressDialog == null) {
                progressDialog = ProgressDialog(context!!).apply {
                    setMessage(R.string.msg_text_loading)
                }
            }

            progressDialog?.show()
        }
    }

    override fun stopLoading() {
        progressDialog?.dismiss()
    }

    /**
     * A successful save closes the screen through back navigation.
     */
    override fun showSuccess() {
        activity?.onBackPressed()
    }

    /**
     * The button only closes the dialog; to retry, the user presses save again.
     */
    override fun showError() {
        AlertDialog.Builder(activity)
                .setTitle(getString(R.string.error_title_text))
                .setMessage(getString(R.string.error_request))
                .setPositiveButton(getString(R.string.try_again)) { _, _ -> }
                .show()
    }
}
