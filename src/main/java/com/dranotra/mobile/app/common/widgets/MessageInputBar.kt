/*
 * Builds a chat input row from a mention-aware text field, send, add, gallery and GIF buttons, and
 * an attachment preview. Text edits, suggestion changes, focus loss and button taps are all
 * forwarded to the one InputBarActions object given to setup(). Until setup() is called, these
 * events reach no one, because actions is null. The send button's state is recomputed from the
 * field text and the isShowingPreview flag whenever the text changes or the preview is shown or
 * hidden. After each send, the send callback is paused for 500 ms so that rapid taps produce only
 * one send.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.mentions.setup
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.linkedin.android.spyglass.mentions.MentionsEditable
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import java.util.Collections

class MessageInputBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned by init() while the constructor runs, so public methods can use it as soon as the
     * view exists.
     */
    private lateinit var binding: com.dranotra.mobile.app.databinding.MessageInputBarBinding
    /**
     * Records whether the suggestions list is shown. The manager below writes it and reports it
     * back through isDisplayingSuggestions.
     */
    private var isMentioning = false
    /**
     * Resolved once at construction and used to tint enabled buttons and the cursor. Disabled
     * buttons use light_gray instead.
     */
    private val accentColor: Int

    /**
     * Implemented by the host. onStopMentioning can fire both when suggestions hide and when the
     * field loses focus, so it may arrive more than once for the same mention.
     */
    interface InputBarActions {
        fun onMention(query: String)
        fun onStopMentioning()
        fun onInputTextChanged(mentionsEditable: MentionsEditable)
        fun onSendPressed(mentionsEditable: MentionsEditable)
        fun onActionAddButtonPressed()
        fun onGalleryButtonPressed()
        fun onGifButtonPressed()
        fun onPreviewImageClicked()
        fun onClearPreview()
    }

    private var actions: InputBarActions? = null

    /**
     * Every listener reads actions when its event fires, so replacing the object sends all later
     * events to the new one without registering anything again.
     */
    fun setup(actions: InputBarActions) {
        this.actions = actions
    }

    init {
        // This must run before init(), because init() calls enableGalleryButton and
        // setCursorColor, which both read accentColor.
        accentColor = if (isInEditMode) {
            ContextCompat.getColor(context, R.color.colorButton)
        } else {
            ColorUtil.getButtonColor()
        }
        init(context, attrs)
    }

    /**
     * With users, each User becomes a UserMentionModel with null name, image and email fields
     * replaced by "", so the text is restored with mentions. Without users, it is plain text.
     * Either way the text watcher fires and refreshes the send button, and the caret is moved to
     * the end.
     */
    fun setText(text: String, users: List<User>? = null) {
        if (users != null) {
            val mentions = users.map { UserMentionModel(it.id, it.firstName?: "", it.lastName ?: "", it.profileImageUrl ?: "", it.email ?: "") }
            binding.inputField.setup(null, text, mentions)
        } else {
            binding.inputField.setText(text)
        }
        binding.inputField.setSelection(binding.inputField.text.length)
    }

    fun insertMention(userMentionModel: UserMentionModel) {
        binding.inputField.insertMention(userMentionModel)
    }

    /**
     * Each show method also calls the matching enable method, so hiding a button also removes its
     * click listener and greys its tint.
     */
    fun showActionAddButton(shouldShow: Boolean = true) {
        binding.actionAddButton.visibility = if(shouldShow) View.VISIBLE else View.GONE
        enableActionAddButton(shouldShow)
    }

    fun showGalleryButton(shouldShow: Boolean = true) {
        binding.galleryButton.visibility = if(shouldShow) View.VISIBLE else View.GONE
        enableGalleryButton(shouldShow)
    }

    fun showGifButton(shouldShow: Boolean = true) {
        binding.gifButton.visibility = if(shouldShow) View.VISIBLE else View.GONE
        enableGifButton(shouldShow)
    }

    /**
     * Cleared for 500 ms after each send. While it is false, taps on the send button are ignored.
     */
    var isSendButtonCallbackEnabled: Boolean = true

    private fun init(context: Context, attrs: AttributeSet?) {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = com.dranotra.mobile.app.databinding.MessageInputBarBinding.inflate(li, this, true)
        // attrs is null when the view is created in code, so the divider keeps the visibility set
        // in the layout.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.MessageInputBar)

            // First attribute of the MessageInputBar styleable toggles the top divider
            val showLine = ta.getBoolean(0, false)
            binding.topDivider.visibility = if(showLine) View.VISIBLE else View.GONE

            ta.recycle()
        }

        // The gallery button starts enabled, even in the editor preview. The add and GIF buttons
        // keep their layout state until a show or enable call.
        enableGalleryButton(true)

        // In the layout editor, construction stops here, before the mention setup and the
        // listeners.
        if (isInEditMode) return

        binding.inputField.setup()
        // Each query token's keywords go to onMention. The receiver returns a one-element list
        // naming a single bucket.
        binding.inputField.setQueryTokenReceiver { queryToken: QueryToken ->
            val delimiters = Collections.singletonList("people-network")
            actions?.onMention(queryToken.keywords)
            delimiters
        }

        binding.inputField.setCursorColor(context, accentColor)

        // When the suggestions are hidden, mentioning ends for the host, and the flag stores the
        // new state.
        binding.inputField.setSuggestionsVisibilityManager(object: SuggestionsVisibilityManager {
            override fun displaySuggestions(display: Boolean) {
                if (!display) {
                    actions?.onStopMentioning()
                }
                isMentioning = display
            }

            override fun isDisplayingSuggestions(): Boolean {
                return isMentioning
            }
        })

        // Losing focus ends mentioning even if no suggestions were showing.
        binding.inputField.setOnFocusChangeListener(OnFocusChangeListener { view, b ->
            if (!b) {
                actions?.onStopMentioning()
            }
        })

        binding.inputField.addTextChangedListener(object : TextWatcher {
            // After every edit, the send state is recomputed and the host receives a new
            // MentionsEditable built from the field's mention text.
            override fun afterTextChanged(p0: Editable?) {
                enableSendButton(shouldEnableSendButton())
                actions?.onInputTextChanged(MentionsEditable(binding.inputField.getMentionsText()))
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.closePreviewBtn.setOnClickListener {
            actions?.onClearPreview()
        }
        binding.imagePreview.setOnClickListener {
            actions?.onPreviewImageClicked()
        }
    }

    /**
     * Empty text with a preview showing gives true. Empty text with no preview gives false. Text
     * made only of spaces still counts as non-empty.
     */
    private fun shouldEnableSendButton(): Boolean {
        return binding.inputField.text.toString().isNotEmpty() || isShowingPreview
    }

    /**
     * All three enable methods follow the same pattern: the enabled flag, an accent or light_gray
     * tint, and a click listener that is attached or removed.
     */
    fun enableActionAddButton(enabled: Boolean) {
        binding.actionAddButton.isEnabled = enabled
        binding.actionAddButton.setColorFilter(if(enabled) accentColor else
            ContextCompat.getColor(binding.actionAddButton.context, R.color.light_gray))
        if (enabled) {
            binding.actionAddButton.setOnClickListener {
                actions?.onActionAddButtonPressed()
            }
        } else {
            binding.actionAddButton.setOnClickListener(null)
        }
    }

    fun enableGalleryButton(enabled: Boolean) {
        binding.galleryButton.isEnabled = enabled
        binding.galleryButton.setColorFilter(if(enabled) accentColor else
            ContextCompat.getColor(binding.galleryButton.context, R.color.light_gray))
        if (enabled) {
            binding.galleryButton.setOnClickListener {
                actions?.onGalleryButtonPressed()
            }
        } else {
            binding.galleryButton.setOnClickListener(null)
        }
    }

    fun enableGifButton(enabled: Boolean) {
        binding.gifButton.isEnabled = enabled
        binding.gifButton.setColorFilter(if(enabled) accentColor else
            ContextCompat.getColor(binding.gifButton.context, R.color.light_gray))
        if (enabled) {
            binding.gifButton.setOnClickListener {
                actions?.onGifButtonPressed()
            }
        } else {
            binding.gifButton.setOnClickListener(null)
        }
    }

    /**
     * With delayInMs 500, the flag is false at once and becomes true 500 ms later. Handler() with
     * no arguments posts to the calling thread's Looper.
     */
    private fun pauseSendButtonCallbackFor(delayInMs: Long) {
        isSendButtonCallbackEnabled = false
        Handler().postDelayed({
            isSendButtonCallbackEnabled = true
        }, delayInMs)
    }

    /**
     * Each call replaces the listener. Before onSendPressed runs, the pause starts, so a second
     * tap within 500 ms does nothing.
     */
    private fun enableSendButton(enabled: Boolean) {
        binding.sendButton.isEnabled = enabled
        binding.sendButton.setColorFilter(if(enabled) accentColor else
            ContextCompat.getColor(binding.sendButton.context, R.color.light_gray))
        if (enabled) {
            binding.sendButton.setOnClickListener {
                if (isSendButtonCallbackEnabled) {
                    pauseSendButtonCallbackFor(500)

                    val editable = MentionsEditable(binding.inputField.getMentionsText())
                    actions?.onSendPressed(editable)
                }
            }
        } else {
            binding.sendButton.setOnClickListener(null)
        }
    }

    fun setFocused(value: Boolean) {
        if (value) {
            binding.inputField.requestFocus()
        } else {
            binding.inputField.clearFocus()
        }
    }

    /**
     * Read by shouldEnableSendButton, so a preview alone is enough to allow sending.
     */
    private var isShowingPreview = false

    fun showAttachmentPreview(attachment: AttachmentFile, isGif: Boolean) {
        // The flag is set before enableSendButton so the recomputed state already counts the
        // preview.
        isShowingPreview = true
        binding.previewContainer.visibility = VISIBLE

        enableSendButton(shouldEnableSendButton())

        var previewUrl = ""

        // GIFs use the attachment's stored size and fileURL, with null becoming "", plus a
        // placeholder. Other files take their size from originalFileURL through
        // FileSelectionHelper and write it back into the caller's AttachmentFile.
        if (isGif) {
            attachment.let {
                previewUrl = it.fileURL ?: ""
                scaleImageContainer(it.fileWidth, it.fileHeight)
            }
            Glide.with(binding.imagePreview.context)
                .asGif()
                .load(previewUrl)
                .centerCrop()
                .placeholder(R.drawable.image_preview_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.imagePreview)
        } else {
            attachment.originalFileURL.let {
                previewUrl = it
                val aspectRatio = FileSelectionHelper.calculateAspectRatio(it, false)
                attachment.fileWidth = aspectRatio.first
                attachment.fileHeight = aspectRatio.second
                scaleImageContainer(attachment.fileWidth, attachment.fileHeight)
            }

            Glide.with(binding.imagePreview.context)
                .load(previewUrl)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.imagePreview)
        }
    }

    /**
     * Height is 65 dp for landscape images and 95 dp otherwise, and width is height times
     * width/height. For 400×200 the ratio is 2, so it is 65 dp high and 130 dp wide. For 200×400
     * it is 95 dp high and about 47 dp wide, truncated. For a square image it is 95 dp by 95 dp.
     */
    private fun scaleImageContainer(attachmentWidth: Int, attachmentHeight: Int) {
        val isHorizontal = attachmentWidth > attachmentHeight
        val aspectRatio: Float = (attachmentWidth.toFloat() / attachmentHeight)
        val maxDimension: Float = if (isHorizontal) 65f else 95F
        val maxDimensionPx: Int = ScreenUtils.dpToPx(maxDimension, binding.imagePreview.context)
        val sizeX: Int = (maxDimensionPx * aspectRatio).toInt()

        val view = binding.imagePreview
        val params = view.layoutParams

        params.height = maxDimensionPx
        // A zero width gives sizeX 0, which falls back to a square of maxDimensionPx.
        params.width = if (sizeX != 0) sizeX else maxDimensionPx

        view.invalidate()
    }

    /**
     * After the flag is cleared, the send button is disabled again if the field is empty. The
     * loaded image stays in imagePreview.
     */
    fun hideAttachmentPreview() {
        binding.previewContainer.visibility = GONE
        isShowingPreview = false
        enableSendButton(shouldEnableSendButton())
    }
}
