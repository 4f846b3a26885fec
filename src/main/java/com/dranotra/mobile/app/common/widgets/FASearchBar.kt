/*
 * Wraps a search text field in a layout and reports queries to an OnSearchListener in two ways.
 * Typing feeds an Rx stream of text changes that is debounced and filtered, and the stream calls
 * onClear or onSearch. The keyboard search action or Enter calls onSearchClicked, then hides the
 * keyboard and drops focus. The hint can come from the first attribute of the FASearchBar
 * styleable or from setHint. Call setDebounce before setOnSearchListener, because the stream is
 * built there with the value held at that moment; the minimum query size, by contrast, is read on
 * every emission.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.FaSearchBarBinding
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import android.view.LayoutInflater
import android.view.KeyEvent

class FASearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: FaSearchBarBinding
    /**
     * Measured in seconds, because the debounce call below passes TimeUnit.SECONDS.
     */
    private var debounceValue: Long = 0
    /**
     * Texts shorter than this are ignored, except empty text, which always triggers onClear. For
     * example, with a value of 3, typing "ab" reports nothing and "abc" calls onSearch.
     */
    private var minQuerySize: Int = 1
    private var onSearchListener: OnSearchListener? = null
    private var searchBarHint: Int = 0

    init {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = FaSearchBarBinding.inflate(inflater, this, true)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.FASearchBar)
            // Index 0 is the first attribute declared in the styleable. A result of 0 means no
            // hint resource was given, so the layout's own hint is kept.
            searchBarHint = a.getResourceId(0, 0)
            if (searchBarHint != 0) binding.searchView.setHint(searchBarHint)
            a.recycle()
        }

        //Search on the keyboard search action or enter key
        binding.searchView.setOnEditorActionListener { _, actionId, event -> {
            // The Enter check accepts only the key-down event, so one key press is not reported
            // twice through its down and up events.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN)) {
                onSearchListener?.onSearchClicked(binding.searchView.text.toString())
               binding.searchView.context.getSystemService(Context.INPUT_METHOD_SERVICE).let { it as InputMethodManager? }?.hideSoftInputFromWindow(binding.searchView.windowToken, 0)
                binding.searchView.clearFocus()
            }
            // The inner lambda runs at once and yields false, so the event is not consumed and the
            // field still gets its default handling.
            false }.invoke()
        }

        // The cursor colour comes from ColorUtil, which is only consulted at runtime and not in
        // the layout editor preview.
        if (!isInEditMode) {
            binding.searchView.setCursorColor(context, ColorUtil.getButtonColor())
        }
    }

    fun setHint(stringRes: Int) {
        searchBarHint = stringRes
        // Guards calls made before the layout has been inflated.
        if (::binding.isInitialized) {
            binding.searchView.setHint(searchBarHint)
        }
    }

    fun setDebounce(value: Long) {
        debounceValue = value
    }

    fun setMinQuerySize(querySize: Int) {
        minQuerySize = querySize
    }

    fun focus(shouldGainFocus: Boolean) {
        if (shouldGainFocus) {
            binding.searchView.requestFocus()
        } else {
            binding.searchView.clearFocus()
        }
    }

    fun isInFocus(): Boolean {
        return binding.searchView.hasFocus()
    }

    fun setOnSearchListener(listener: OnSearchListener) {
        onSearchListener = listener

        // With debounceValue 1, typing "c", "ca" and "cat" quickly emits only "cat", one second
        // after the last keystroke.
        val searchSubscription = RxTextView.textChangeEvents(binding.searchView)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .debounce(debounceValue, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        searchSubscription.subscribe({
            // Only edits made while the field has focus are reported, so setText on an unfocused
            // bar does not start a search.
            if (binding.searchView.hasFocus()) {
                val text = it.text().toString()
                if (text.isEmpty()) {
                    onSearchListener?.onClear()
                } else if (text.length >= minQuerySize) {
                    onSearchListener?.onSearch(text)
                }
            }
        }, {
            // Stream errors are logged rather than thrown. The subscription ends after an error,
            // so later typing is no longer reported.
            FACrashLogger.logException(it)
        })
    }

    fun setOnFocusChangedListener(listener: OnFocusChangedListener) {
        // Replaces any focus listener already set on the text field, so only the latest listener
        // is notified.
        binding.searchView.setOnFocusChangeListener { _, hasFocus ->
            when {
                hasFocus -> listener.onFocus()
                else -> listener.onLostFocus()
            }
        }
    }

    fun getText(): String {
        return binding.searchView.text.toString()
    }

    fun setText(text: String?) {
        binding.searchView.setText(text)
    }

    interface OnSearchListener {
        fun onClear()
        fun onSearch(searchQuery : String)
        fun onSearchClicked(searchQuery : String)
    }

    interface OnFocusChangedListener {
        fun onFocus()
        fun onLostFocus()
    }
}
