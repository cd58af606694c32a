/*
 * The constructor builds four rows of three TextView keys from KEYS and registers this view as
 * their click listener. onClick edits the Editable of the field passed to bindEditText in place,
 * so the field's own text-change handling reports each key press. Nothing is typed until
 * bindEditText has been called. setEnabled turns the whole pad on or off.
 */
package com.ralrilor.app.cleanes.common.widget.numberlocker;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;

/**
 * The digit pad of the PIN lock: 1-9, 0 and delete, typing into a bound PasswordEditText.
 */
public class CustomerKeyboardView extends LinearLayout implements View.OnClickListener {

    /**
     * The keys are read row by row into the 4x3 grid. The empty string is a blank key with no
     * action, and null marks the delete key, whose label comes from resources.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};

    private PasswordEditText editText;

    public CustomerKeyboardView(Context context) {
        this(context, null);
    }

    public CustomerKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            // A height of 0 with weight 1 makes the four rows share the pad's height equally, and
            // the keys share each row's width the same way.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int col = 0; col < 3; col++) {
                String key = KEYS[row * 3 + col];
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setTextColor(Color.WHITE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, key == null ? 16 : 26);
                button.setText(key == null ? context.getString(R.string.keyboard_delete) : key);
                // The tag carries the key's value, so onClick needs no lookup: a null tag deletes,
                // and any other tag is appended.
                button.setTag(key);
                if (key == null || !key.isEmpty()) {
                    button.setOnClickListener(this);
                }
                line.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    public void bindEditText(PasswordEditText editText) {
        this.editText = editText;
    }

    /** Empties the bound field. */
    public void reset() {
        if (editText != null) {
            editText.setText("");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each child is a row layout built in the constructor, so this cast holds as long as no
        // other views are added to the pad.
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout line = (LinearLayout) getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) {
                line.getChildAt(j).setEnabled(enabled);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (editText == null || !isEnabled()) {
            return;
        }
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        String key = (String) v.getTag();
        if (key == null) {
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else if (text.length() < PasswordEditText.PASSWORD_LENGTH) {
            text.append(key);
        }
    }
}
