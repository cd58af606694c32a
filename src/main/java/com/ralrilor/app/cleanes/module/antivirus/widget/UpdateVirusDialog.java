/*
 * A dialog that cannot be dismissed by the user and walks through a virus-database update in three
 * states: a prompt with cancel and update buttons, a progress view, and a finished message. The
 * constructor inflates dialog_updatevirus, binds the views and enters the prompt state. Callers
 * move the dialog forward with showUpdating, setProgress and showFinished. Button taps are passed
 * on through the UpdateActionListener set with setListener. show sets the window width to 81% of
 * the screen width each time the dialog is shown.
 */
package com.ralrilor.app.cleanes.module.antivirus.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

public class UpdateVirusDialog extends AlertDialog {

    /**
     * These values are used only by setState. Any other value falls through the switch and leaves
     * the views unchanged.
     */
    private final int STATE_NEW = 0, STATE_UPDATING = 1, STATE_FINISHED = 2;

    private final Context context;
    private TextView contentView;
    private LinearLayout buttonLayout;
    private TextView cancelView;
    private TextView updateView;
    private RelativeLayout updatingLayout;
    private ProgressBar progressIndicator;
    private TextView progressText;
    private TextView sizeText;
    private TextView okView;
    private UpdateActionListener listener;

    public UpdateVirusDialog(Context context) {
        super(context, R.style.Theme_Custome_Dialog);
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_updatevirus, null);
        setView(view);
        // Back presses and outside taps do not close the dialog, so the caller must dismiss it,
        // for example from a listener callback.
        setCancelable(false);
        bindViews(view);
    }

    private void bindViews(View view) {
        contentView = (TextView) view.findViewById(R.id.tv_content);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        updateView = (TextView) view.findViewById(R.id.tv_update);
        updatingLayout = (RelativeLayout) view.findViewById(R.id.rl_updating);
        progressIndicator = (ProgressBar) view.findViewById(R.id.progressBar);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        sizeText = (TextView) view.findViewById(R.id.tv_update_size);
        okView = (TextView) view.findViewById(R.id.tv_ok);

        // setState touches every bound view, so it must run after all the findViewById calls
        // above.
        setState(STATE_NEW);
    }

    private void setState(int state){
        switch (state){
            case STATE_NEW:
                buttonLayout.setVisibility(View.VISIBLE);
                updatingLayout.setVisibility(View.GONE);
                okView.setVisibility(View.GONE);

                contentView.setText(context.getString(R.string.has_new_virusdb));
                break;

            case STATE_UPDATING:
                updatingLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                okView.setVisibility(View.GONE);

                contentView.setText(context.getString(R.string.virus_updating));
                break;

            case STATE_FINISHED:
                okView.setVisibility(View.INVISIBLE);
                buttonLayout.setVisibility(View.GONE);
                updatingLayout.setVisibility(View.GONE);
                contentView.setText(context.getString(R.string.virus_update_finished));
                break;
        }
    }

    public void showUpdating(){
        setState(STATE_UPDATING);
    }

    public void setProgress(int percent, long size){
        // Negative percentages are raised to 0, but values above 100 are passed through unchanged.
        if(percent < 0) percent = 0;
        progressIndicator.setProgress(percent);
        progressText.setText(percent + "%");
        // Because size is a long, the product is computed in long arithmetic. For example, percent
        // 45 and size 2,000,000 give 900,000, shown as downloaded/total through formatSize.
        long downloaded = (percent * size) / 100;
        sizeText.setText(CleanHelper.getInstance().formatSize(downloaded) + "/" + CleanHelper.getInstance().formatSize(size));
    }

    public void showFinished(){
        setState(STATE_FINISHED);
    }

    @Override
    public void show(){
        // The transparent background and width are applied after super.show(), on every show. A
        // 1080 px wide screen gives (int)(1080 × 0.81) = 874 px.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) * .81f);
        window.setAttributes(layoutParams);
    }

    /**
     * The buttons have no click handlers until this is called. The handlers test the parameter,
     * not the field, so passing null installs handlers that do nothing.
     */
    public void setListener(final UpdateActionListener listener) {
        this.listener = listener;
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onCancel();
            }
        });

        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onUpdate();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onOk();
            }
        });
    }

    /**
     * Each method maps to one button: cancel, update or ok. The dialog neither changes state nor
     * dismisses itself on these taps; the caller does that.
     */
    public interface UpdateActionListener{
        void onCancel();
        void onUpdate();
        void onOk();
    }
}
