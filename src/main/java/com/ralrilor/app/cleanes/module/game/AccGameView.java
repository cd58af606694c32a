/*
 * A vertical card inflated from view_acc_game that shows a number, its unit and a type label. A
 * progress bar replaces the number and the unit while the card is loading. setText stores the
 * value and colours it num_beyond when it is strictly above the threshold, otherwise num_health.
 * The colour is chosen only inside setText, so setThreashld must come first to affect it.
 */
package com.ralrilor.app.cleanes.module.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;

/**
 * One reading card of the game booster: a value with its unit and label, a loading state, and the
 * value coloured when it is above the card's threshold.
 */
public class AccGameView extends LinearLayout {

    private TextView tvNum;
    private TextView tvUnit;
    private TextView tvType;
    private ProgressBar loading;

    /**
     * Kept so that callers can ask for the state; it is not read anywhere in this class.
     */
    private boolean isLoading;
    private int threshold;
    private int value;

    public AccGameView(Context context) {
        this(context, null);
    }

    public AccGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_acc_game, this, true);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        tvType = (TextView) findViewById(R.id.tv_type);
        loading = (ProgressBar) findViewById(R.id.pb_loading);
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // Only the number and the unit are hidden; the type label stays visible during loading.
        tvNum.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        tvUnit.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setUnit(String unit) {
        tvUnit.setText(unit);
    }

    public void setType(String type) {
        tvType.setText(type);
    }

    /**
     * Forces left-to-right layout so that the number and its unit keep their order in
     * right-to-left locales.
     */
    public void setNumDirection() {
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public void setThreashld(int threshold) {
        this.threshold = threshold;
    }

    public void setText(int value) {
        this.value = value;
        tvNum.setText(String.valueOf(value));
        tvNum.setTextColor(getResources().getColor(isBeyondThreshold() ? R.color.num_beyond : R.color.num_health));
    }

    /**
     * The comparison is strict: with threshold 80, a value of 80 is healthy and 81 is beyond. Both
     * fields start at 0, so any positive value counts as beyond until a threshold is set.
     */
    public boolean isBeyondThreshold() {
        return value > threshold;
    }
}
