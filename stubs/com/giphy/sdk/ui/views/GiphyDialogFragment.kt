// Stand-in for the Giphy UI SDK's GIF picker (com.giphy.sdk.ui.views.GiphyDialogFragment, which the
// registry does not serve). It fills the screen with a search field over a grid of the trending
// GIFs, or of those found for the term searched, from the client that Giphy.configure set up, and
// hands the GIF tapped to its GifSelectionListener.
package com.giphy.sdk.ui.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.LangType
import com.giphy.sdk.core.models.enums.MediaType
import com.giphy.sdk.core.models.enums.RatingType
import com.giphy.sdk.core.network.api.CompletionHandler
import com.giphy.sdk.core.network.response.ListMediaResponse
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.Giphy

class GiphyDialogFragment : DialogFragment() {

    interface GifSelectionListener {
        fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GPHContentType)
        fun didSearchTerm(term: String)
        fun onDismissed(selectedContentType: GPHContentType)
    }

    companion object {
        private const val LIMIT = 24

        /**
         * Takes no GPHSettings, so the SDK's theme, rating and content-type choices cannot be
         * passed in.
         */
        @JvmStatic
        fun newInstance() = GiphyDialogFragment()
    }

    var gifSelectionListener: GifSelectionListener? = null

    private var searchTerm: String? = null
    private val gifs = ArrayList<Media>()

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.width / 2)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val media = gifs[position]
            Glide.with(holder.itemView).asGif().load(media.images.fixedWidth?.gifUrl ?: media.images.original?.gifUrl)
                .into(holder.itemView as ImageView)
            holder.itemView.setOnClickListener {
                gifSelectionListener?.onGifSelected(media, searchTerm, GPHContentType.gif)
                dismiss()
            }
        }

        override fun getItemCount() = gifs.size
    }

    private val loaded = CompletionHandler<ListMediaResponse> { result, _ ->
        gifs.clear()
        result?.data?.let { gifs.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val search = EditText(context)
        search.isSingleLine = true
        search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        search.setOnEditorActionListener { view, _, _ ->
            val term = view.text.toString().trim()
            searchTerm = term.ifEmpty { null }
            if (term.isNotEmpty()) {
                gifSelectionListener?.didSearchTerm(term)
            }
            load()
            true
        }
        val grid = RecyclerView(context)
        // Shows one grid of GIFs with no content-type tabs, unlike the SDK's picker.
        grid.layoutManager = GridLayoutManager(context, 2)
        grid.adapter = adapter
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(search, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        load()
        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun load() {
        val api = Giphy.apiClient ?: return
        val term = searchTerm
        if (term == null) {
            // Fetches a single page of LIMIT results at rating pg13, and searches always in
            // English. The SDK's grid loads further pages as it scrolls.
            api.trending(MediaType.gif, LIMIT, 0, RatingType.pg13, loaded)
        } else {
            api.search(term, MediaType.gif, LIMIT, 0, RatingType.pg13, LangType.english, loaded)
        }
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        gifSelectionListener?.onDismissed(GPHContentType.gif)
    }
}
