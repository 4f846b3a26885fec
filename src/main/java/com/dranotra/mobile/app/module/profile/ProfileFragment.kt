/*
 * Shows a user's profile as a list of view items and acts as the view side of a presenter pair.
 * onCreate reads the user id and flags from the arguments, builds the interactor and presenter,
 * and attaches itself. onViewCreated then wires the list, toolbar and pull-to-refresh before
 * calling presenter.created(). The presenter answers through setDetails, the loading and error
 * callbacks and the navigation methods. Changing the picture runs two launchers in order: the
 * storage permission request, then the media picker, whose first file goes to
 * presenter.pictureSelected.
 */
package com.dranotra.mobile.app.module.profile

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.databinding.FragmentProfileBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.password.PasswordPageFragment
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.profilesettings.ChangeMyBioFragment
import com.dranotra.mobile.app.module.more.profilesettings.ChangedMyNameFragment
import com.dranotra.mobile.app.module.more.profilesettings.MyBirthdaySettingFragment
import com.dranotra.mobile.app.module.more.profilesettings.phone_settings.MyPhoneSettingsFragment
import com.dranotra.mobile.app.module.profile.cells.HeaderItemCell
import com.dranotra.mobile.app.module.profile.cells.ProfileExtraInfoCard
import java.io.File

class ProfileFragment : FAFragment(), ProfileVIPInterfaces.View {

    companion object {
        private const val USER_ID_KEY = "USER_ID_KEY"
        private const val GROUP_KEY = "GROUP_KEY"
        private const val OPENED_FROM_CALENDAR_KEY = "OPENED_FROM_CALENDAR_KEY"
        private const val RESULT_EXTRA_ITEM_KEY = "result_extra_item_key"

        @JvmStatic
        fun newInstance(userId: String, isGroup: Boolean = false, openedFromCalendar: Boolean = false): ProfileFragment {
            val args = newBundle(userId, isGroup, openedFromCalendar)
            val fragment = ProfileFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the bundle that onCreate reads back. It can be called on its own to get the same
         * keys and defaults without creating the fragment.
         */
        fun newBundle(userId: String, isGroup: Boolean = false, openedFromCalendar: Boolean = false): Bundle {
            val args = Bundle()
            args.putString(USER_ID_KEY, userId)
            args.putBoolean(GROUP_KEY, isGroup)
            args.putBoolean(OPENED_FROM_CALENDAR_KEY, openedFromCalendar)
            return args
        }
    }

    /**
     * Created once per fragment instance, so it outlives destroyed views; onViewCreated attaches
     * it to each new RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    private var presenter: ProfileVIPInterfaces.Presenter? = null
    private var binding: FragmentProfileBinding? = null

    /**
     * Read in startChat: true sends chat opening through the presenter, false navigates straight
     * to the chat.
     */
    private var comingFromGroup = false
    private var fileSelectionHelper: FileSelectionHelper? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the model is invalid or the user id is missing, presenter stays null. Every later
        // presenter call uses ?. and does nothing, so the screen stays empty.
        if (!model.isValid()) {
            return
        }

        arguments?.let {
            val fromCalendar = it.getBoolean(OPENED_FROM_CALENDAR_KEY)
            val userId = it.getString(USER_ID_KEY)

            if (userId == null) return
            comingFromGroup = it.getBoolean(GROUP_KEY)

            val interactor = ProfileInteractor(model.userDataManager, model.chatDataManager)
            presenter = ProfilePresenter(
                interactor, userId, model.commonStore, model.eventBus, model.analytics, fromCalendar, model.socketClient
            )
            // Runs in onCreate, before onViewCreated calls created(), so the presenter already has
            // its view when loading starts.
            presenter!!.attachView(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears cached gallery files here, as the picker callback also does for cancelled picks.
        context?.let { FileSelectionHelper.clearGalleryCache(it.cacheDir) }
        presenter?.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Nulled again in onDestroyView, so presenter callbacks that arrive with no view fall
        // through the ?. chains.
        binding = FragmentProfileBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fileSelectionHelper = FileSelectionHelper(view.context)

        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter

        // A pull sets isRefreshing. startLoading then skips the full-screen loader, so only one
        // indicator shows.
        binding?.refreshLayout?.setOnRefreshListener { presenter?.refresh() }

        presenter?.created()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        // Hides the bottom bar only when the host is MainActivity; onStop shows it again.
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onStop() {
        // Called before super.onStop, while the fragment still counts as started.
        presenter?.checkProfileUpdated()
        super.onStop()
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }

    override fun startLoading() {
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun startLoadingDialog() {
        context?.let {
            // Created lazily and reused; the message is set only on first creation.
            if (progressDialog == null) {
                progressDialog = ProgressDialog(it)
                progressDialog!!.setMessage(R.string.is_uploading)
            }

            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        // With runOnUiThread, any thread can call this; on the main thread the dismiss runs at
        // once.
        activity?.runOnUiThread {
            progressDialog?.dismiss()
        }
    }

    override fun setDetails(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun showLoadError() {
        binding?.loadingErrorView?.showError(
            getString(R.string.error_title_text),
            getString(R.string.error_request)
        )
        // The retry button calls the same refresh as a pull-to-refresh.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
    }

    override fun showUploadErrorDialog() {
        // The OK handler is empty, so the button only closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.error_request))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> }
            .show()
    }

    override fun openProfilePicture(profileImageUrl: String?) {
        context?.let {
            // Wraps the single URL, which may be null, as a one-item PHOTO list for the preview
            // screen.
            startActivity(
                AttachmentPreviewActivity.Contract().createIntent(
                    it,
                    AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(AttachmentFile(profileImageUrl, fileType = AttachmentFile.AttachmentFileType.PHOTO)))
                )
            )
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun openGalleryPicker() {
        // Only asks for storage permission; requestOpenGalleryPicker opens the picker once the
        // permission is granted.
        requestOpenGalleryPicker.launch(PermissionsHelper.STORAGE)
    }

    override fun startChat(user: User) {
        // For a profile opened from a group, the presenter resolves a conversation id and calls
        // back startChatFromGroup.
        if (comingFromGroup) {
            presenter?.startChatFromGroup(user)
        } else {
            fragmentNavigation.warpToChat(user)
        }
    }

    override fun startChatFromGroup(conversationId: String) {
        activity?.let {
            startActivity(ChatActivity.newInstance(it, conversationId, false))
            it.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    override fun startCall(phoneNumber: String) {
        startActivity(
            Intent(Intent.ACTION_DIAL).apply {
                // NEW_TASK lets the dialer start as its own task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does
                // not place the call.
                data = Uri.parse("tel:$phoneNumber")
            }
        )
    }

    override fun openBioSettings() {
        fragmentNavigation.pushFragment(ChangeMyBioFragment.newInstance())
    }

    override fun openNameSettings() {
        fragmentNavigation.pushFragment(ChangedMyNameFragment())
    }

    override fun openPhoneSettings() {
        fragmentNavigation.pushFragment(MyPhoneSettingsFragment())
    }

    override fun openBirthdaySettings() {
        fragmentNavigation.pushFragment(MyBirthdaySettingFragment())
    }

    override fun openPasswordSettings() {
        fragmentNavigation.pushFragment(PasswordPageFragment.newInstance(true))
    }

    override fun replaceIntroductionCard(viewItem: ViewItem) {
        adapter.replaceIntroductionCard(viewItem)
    }

    override fun removeIntroductionCard() {
        adapter.removeIntroductionCard()
    }

    override fun updateUserStatus(userStatus: UserStatus?) {
        adapter.updateUserStatus(userStatus)
    }

    /**
     * Registered in a property initializer, so it runs during construction, before the fragment is
     * created, as registerForActivityResult requires.
     */
    private val galleryPickerContract =
        registerForActivityResult(MediaPickerActivity.Contract()) { result ->
            if (!result.success || result.galleryItems.isNullOrEmpty()) {
                // A cancelled or empty pick leaves nothing to upload, so cached gallery files are
                // cleared straight away.
                context?.let { FileSelectionHelper.clearGalleryCache(it.cacheDir) }
                return@registerForActivityResult
            }

            // The picker config asks for one item, so only the first file is passed on.
            presenter?.pictureSelected(File(result.galleryItems[0].filePath))
        }

    private val requestOpenGalleryPicker =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                // Open gallery picker
                galleryPickerContract.launch(
                    MediaPickerActivity.MediaPickerConfig(
                        1,
                        false,
                        false,
                        withCrop = true
                    )
                )
                // Replaces the default transition so the picker slides up over the profile.
                activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
            } else {
                // Show storage permission alert
                fileSelectionHelper?.showStoragePermissionAlert()
            }
        }
}

/**
 * Looks for the last ProfileExtraInfoCard and swaps it in place. For items [HeaderItemCell, X,
 * ProfileExtraInfoCard], index is 2: that slot is replaced and row 2 is redrawn. With no such
 * card, nothing changes.
 */
private fun BasicRecyclerAdapter<ViewItem>.replaceIntroductionCard(viewItem: ViewItem) {

    // find the last element from the end, that fulfills the conditions
    val index = items.indexOfLast {
        val hasIntroductionCard =
                ((it is ProfileExtraInfoCard))
        return@indexOfLast hasIntroductionCard
    }

    // indexOfLast returns -1 when nothing matches. Skipping that case avoids an out-of-range
    // write.
    if (index != -1) {
        items[index] = viewItem
        notifyItemChanged(index)
    }
}

/**
 * Uses the same last-match search as replaceIntroductionCard but removes the row.
 * notifyItemRemoved lets the list animate just that row instead of reloading everything.
 */
private fun BasicRecyclerAdapter<ViewItem>.removeIntroductionCard() {

    // find the last element from the end, that fulfills the conditions
    val index = items.indexOfLast {
        val hasIntroductionCard =
                ((it is ProfileExtraInfoCard))
        return@indexOfLast hasIntroductionCard
    }

    if (index != -1) {
        items.removeAt(index)
        notifyItemRemoved(index)
    }
}

/**
 * Changes the first HeaderItemCell in place through updateStatus. A null status passes null for
 * both emoji and text. Without a header, nothing happens.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateUserStatus(newUserStatus: UserStatus?) {
    val foundIndex = items.indexOfFirst { it is HeaderItemCell }
    if (foundIndex != -1) {
        (items[foundIndex] as HeaderItemCell).updateStatus(
            newUserStatus?.emoji,
            newUserStatus?.text
        )
    }
}
