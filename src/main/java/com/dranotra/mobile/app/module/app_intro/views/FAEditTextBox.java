package com.dranotra.mobile.app.module.app_intro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input box of the login screens. It wraps one EditText whose hint, input type and IME options come
 * from the android:hint, android:inputType and android:imeOptions attributes, and checks its own
 * text as an e-mail address or as a filled-in field.
 */
public class FAEditTextBox extends FrameLayout {

    /**
     * Called when the input field gains focus.
     */
    public interface FocusChangeListener {
        void onFocus();
    }

    // Sorted by attribute id, as obtainStyledAttributes requires.
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType, android.R.attr.imeOptions};

    private final EditText editText;

    public FAEditTextBox(Context context) {
        this(context, null);
    }

    public FAEditTextBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FAEditTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editText = new AppCompatEditText(context);
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        editText.setHint(array.getText(0));
        editText.setSingleLine(true);
        editText.setInputType(array.getInt(1, InputType.TYPE_CLASS_TEXT));
        editText.setImeOptions(array.getInt(2, EditorInfo.IME_ACTION_DONE));
        array.recycle();
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public boolean isValidEmail() {
        return Patterns.EMAIL_ADDRESS.matcher(getText()).matches();
    }

    public boolean isValidField() {
        return !TextUtils.isEmpty(getText());
    }

    public void setOnTextChangedListener(Runnable listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.run();
            }
        });
    }

    /**
     * Runs the listener when the keyboard's done action is pressed in the field.
     */
    public void setOnDoneListener(Runnable listener) {
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                listener.run();
                return true;
            }
            return false;
        });
    }

    public void setOnFocusChangeListener(FocusChangeListener listener) {
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                listener.onFocus();
            }
        });
    }

    /**
     * Takes the focus away from the input field, so the next tap reports focus again.
     */
    public void requestClearFocus() {
        editText.clearFocus();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }
}
