/*
 * Builds the scan result screen as a vertical stack: a title with an icon above its text, a
 * rounded card holding a three-column RecyclerView that fills the leftover height, and a clean
 * button at the bottom. showResults hands the bean list and a checkbox listener to a
 * ResultAdapter, and taps on the button go to the ResultClickListener set through
 * setOnClickViewListener.
 */
package com.ralrilor.app.cleanes.module.battery.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.MemoryProgressListener;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.widget.layoutmanager.WrapperGridLayoutManager;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.module.battery.adapter.ResultAdapter;

import java.util.List;

public class BatteryScanResultLayout extends LinearLayout {
    private final Context context;
    private ResultAdapter adapter;
    private TextView titleText;
    private RecyclerView resultList;
    private TextView cleanButton;
    private ResultClickListener clickListener;

    public BatteryScanResultLayout(Context context) {
        this(context, null);

    }

    public BatteryScanResultLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryScanResultLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.battery_result_icon), null, null);
        titleText.setCompoundDrawablePadding(ScreenUtils.dpToPx(context, 14));
        titleText.setTextSize(14);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        int top = ScreenUtils.dpToPx(context, 40);
        int lr = ScreenUtils.dpToPx(context, 20);
        titleText.setPadding(lr, top, lr, top);
        titleText.setText(context.getString(R.string.permission_desc_accessibility));
        addView(titleText);

        int cornerRadius = ScreenUtils.dpToPx(context, 4);
        int margin = ScreenUtils.dpToPx(context, 13);
        CardView cardView = new CardView(context);
        // Colour 0 is fully transparent, so the parent's background shows behind the list.
        cardView.setCardBackgroundColor(0);
        cardView.setCardElevation(0);
        cardView.setRadius(cornerRadius);
        resultList = new RecyclerView(context);
        resultList.setOverScrollMode(OVER_SCROLL_NEVER);
        resultList.setBackgroundColor(0);
        // Title rows in ResultAdapter span 3 columns, so they fill a whole row only while this
        // column count is also 3.
        WrapperGridLayoutManager layoutManager = new WrapperGridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        cardView.addView(resultList, new RecyclerView.LayoutParams(-1, -1));
        // Zero height with weight 1 makes the card take whatever height the title and the button
        // leave.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        params.leftMargin = params.rightMargin = margin;
        addView(cardView, params);

        cleanButton = new TextView(context);
        cleanButton.setTextSize(14);
        cleanButton.setTextColor(Color.WHITE);
        cleanButton.setText(R.string.saving_battery_immediately);
        cleanButton.setGravity(Gravity.CENTER);
        cleanButton.setBackgroundResource(R.drawable.btn_clean_bg_blue);
        LinearLayout.LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 40));
        params2.leftMargin = params2.rightMargin = ScreenUtils.dpToPx(context, 13);
        params2.topMargin = params2.bottomMargin = ScreenUtils.dpToPx(context, 15);
        addView(cleanButton, params2);

    }

    private void bindListeners() {
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onCleanClick is fired from this layout; taps do nothing until a listener is
                // set.
                if (clickListener != null) {
                    clickListener.onCleanClick();
                }
            }
        });
    }

    public void showResults(List<MemoryBean> results, MemoryProgressListener listener) {
        // The adapter is created on the first call only; later calls just notify it, so the list
        // and listener passed then are not used and updates must go into the list given the first
        // time.
        if (adapter == null) {
            adapter = new ResultAdapter(context, results, listener);
            resultList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnClickViewListener(ResultClickListener listener) {
        this.clickListener = listener;
    }

    public interface ResultClickListener {
        void onCloseClick();

        void onCleanClick();
    }
}
