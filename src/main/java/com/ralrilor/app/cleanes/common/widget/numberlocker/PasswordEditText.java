/*
 * The field limits its input to PASSWORD_LENGTH characters, masks them as dots and hides the
 * cursor. onTextChanged forwards every change to the listener set by setTextChangedListener.
 */
package com.ralrilor.app.cleanes.common.widget.numberlocker;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * The 4-digit PIN field, shown as dots. It reports every change and the complete PIN.
 */
public class PasswordEditText extends AppCompatEditText {

    public static final int PASSWORD_LENGTH = 4;

    public interface PasswordChangeListener {
        /** Called on every change of the text. */
        void onTextTyping(CharSequence text);

        /** Called when the fourth digit is typed. */
        void onTextEntered(CharSequence text);
    }

    private PasswordChangeListener listener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The length filter cuts input to four characters, whether it is typed or set in code.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setCursorVisible(false);
    }

    public void setTextChangedListener(PasswordChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Until a listener is set, changes are not reported, including any made during
        // construction.
        if (listener == null) {
            return;
        }
        listener.onTextTyping(text);
        // A lengthAfter above zero means this change inserted text. Reaching four characters by
        // typing or by setText therefore reports the PIN, while a change that only removes
        // characters does not.
        if (text.length() == PASSWORD_LENGTH && lengthAfter > 0) {
            listener.onTextEntered(text);
        }
    }
}
