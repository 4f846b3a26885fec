/*
 * Shows a QR code for an access-request link and lets the user share that link. The fragment
 * builds the presenter in onCreate and attaches to it again in onViewCreated, then calls
 * created(). From there the presenter drives startLoading, stopLoading, updateQrCode and error
 * dialogs. updateQrCode records the window's current brightness and raises it to full, and
 * onDestroyView restores the recorded value after detaching the presenter and dropping the
 * binding. The share button only notifies the presenter, which calls openShareSheet with the URL
 * it stored.
 */
package com.dranotra.mobile.app.module.more.access_requests.qr_code

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.AccessRequestQrCodeFragmentBinding
import com.dranotra.mobile.app.module.more.access_requests.qr_code.qrg.QRGEncoder
import com.google.zxing.WriterException

class AccessRequestQrCodeFragment :
    FAFragment(), AccessRequestQrCodeMVPInterfaces.View {

    private var binding: AccessRequestQrCodeFragmentBinding? = null
    private var presenter: AccessRequestQrCodeMVPInterfaces.Presenter? = null
    /**
     * Window brightness read just before it is forced to full; it stays null until updateQrCode
     * runs, and then onDestroyView leaves the window untouched.
     */
    private var screenBrightness: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = AccessRequestQrCodePresenter(
            model.userDataManager,
            model.chatDataManager,
            model.analytics
        ).also { it.attach(this) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = AccessRequestQrCodeFragmentBinding.inflate(layoutInflater)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching here again matters when the view is recreated without a new onCreate, because
        // onDestroyView detached the presenter.
        presenter?.attach(this)

        binding?.let { binding ->
            binding.progressBar.indeterminateDrawable.setTint(ColorUtil.getMainColor())
            binding.shareLinkButton.setOnClickListener {
                presenter?.shareClicked()
            }
            // The label string is used as a format pattern, with the app name as its argument.
            binding.infoLabel.text = view.context.getString(R.string.access_request_qr_page_info_label)
                .format(view.context.getString(R.string.flexapp_name))

            // Called only after the binding and listeners are ready, so the loading and QR
            // callbacks it triggers can reach the views.
            presenter?.created()
            binding.toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaching clears the presenter's subscriptions, so a fetch still in flight cannot call
        // back into this destroyed view.
        presenter?.detach()
        // With the binding gone, any later view callback here becomes a no-op through the safe
        // calls.
        this.binding = null

        // Restore the brightness that was in place before the QR code was shown
        activity?.let { activity ->
            screenBrightness?.let { brightness ->
                val attributes = activity.window.attributes
                attributes.screenBrightness = brightness
                activity.window.attributes = attributes
            }
        }
    }

    override fun startLoading() {
        binding?.progressBar?.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        binding?.progressBar?.visibility = View.GONE
    }

    override fun updateQrCode(url: String) {
        activity?.let { activity ->
            val attributes = activity.window.attributes
            // A negative value is the platform's "no override" setting, so restoring it gives
            // control back to the system brightness.
            screenBrightness = attributes.screenBrightness
            attributes.screenBrightness = 1f
            activity.window.attributes = attributes
        }

        binding?.let { binding ->
            val qrgEncoder = QRGEncoder(
                url, null, "TEXT_TYPE", binding.qrCodeImage.width
            )
            try {
                binding.qrCodeImage.setImageBitmap(qrgEncoder.getBitmap())
                binding.qrCodeImage.visibility = View.VISIBLE
            } catch (e: WriterException) {
                showErrorDialog(
                    R.string.qr_code_render_error_title,
                    R.string.qr_code_render_error_body
                )
            }

            binding.shareLinkButton.visibility = View.VISIBLE
        }
    }

    override fun openShareSheet(url: String) {
        context?.let { context ->
            val title = context.getString(R.string.access_request_share_link_text)
                .format(context.getString(R.string.flexapp_name))
            val body = "$title\n$url"
            val packageManager = context.packageManager
            val appInfo = packageManager.getApplicationInfo(context.packageName, 0)
            // An icon id of 0 means the app has no icon resource, so an empty URI is used instead.
            val imageUri = if (appInfo.icon != 0) {
                Uri.parse("android.resource://${context.packageName}/${appInfo.icon}")
            } else {
                Uri.EMPTY
            }

            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, body)
                putExtra(Intent.EXTRA_TITLE, title)
                this.data = imageUri
                type = "text/plain"
            }

            // The chooser uses the page title as its header.
            val shareIntent = Intent.createChooser(
                sendIntent, context.getString(R.string.access_requests_qr_page_title)
            )

            context.startActivity(shareIntent)
        }
    }

    /**
     * cancelable and action take their defaults from the interface declaration.
     */
    override fun showErrorDialog(title: Int, body: Int, cancelable: Boolean, action: (() -> Unit)?) {
        context?.let { context ->
            AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(title)
                .setMessage(body)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.dialog_ok) { _, _ -> action?.invoke() }
                .show()
        }
    }

    override fun closePage() {
        // Closes the page through the same back navigation as the toolbar.
        activity?.onBackPressed()
    }
}
