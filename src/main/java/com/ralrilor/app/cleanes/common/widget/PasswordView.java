/*
 * A single-line text field capped at LENGTH characters with suggestions turned off. getInputStr
 * gives the text trimmed, or an empty string when there is none.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Field for the 4-character code sent by e-mail.
 */
public class PasswordView extends AppCompatEditText {

    public static final int LENGTH = 4;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The length filter cuts any text past four characters, whether it is typed, pasted or
        // set.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setSingleLine(true);
    }

    public String getInputStr() {
        return getText() == null ? "" : getText().toString().trim();
    }

    public void clearInput() {
        setText("");
    }
}
