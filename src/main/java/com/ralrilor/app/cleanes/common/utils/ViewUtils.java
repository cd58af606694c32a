/*
 * Builds shared UI pieces: enlarged touch areas, confirmation dialogs and title bars. A touch area
 * is enlarged by posting work to the parent view, which later widens the child's hit rectangle and
 * installs a TouchDelegate on the parent. Each dialog inflates a layout into an AlertDialog, fills
 * its texts from an integer type or from arguments, and wires its buttons to a CleanStateListener.
 * A dialog is shown only while the activity is alive, and its width is set only after show(). Each
 * title bar is built in code as a back button, a weighted title and a hidden right-hand text,
 * found by the ids top_left_id, top_title_id and top_right_id.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.CleanActionListener;
import com.ralrilor.app.cleanes.common.listener.CleanStateListener;
import com.ralrilor.app.cleanes.common.widget.FitSystemWindowsLinearLayout;

/**
 * @ClassName: ViewUtils
 * @PackageName: com.ralrilor.app.cleanes.common.utils
 * @Description: 创建不同的titleBar工具类
 */
public class ViewUtils {

    /**
     * Grows the touch area by the same pixel amount on every side; with expand 20 the area becomes
     * 40 px wider and 40 px taller than the view's frame.
     */
    public static void expandTouchArea(final View view, final int expand) {
        expandTouchArea(view,expand,expand,expand,expand);
    }

    /**
     * The view must already have a parent when this is called, because the parent is read and
     * posted to straight away. Positive values grow the area outward on their side.
     */
    public static void expandTouchArea(final View view, final int top,
                                       final int bottom, final int left, final int right) {
        View parentView = (View) view.getParent();
        // The work runs later on the UI thread instead of now, so getHitRect can report the view's
        // frame after layout rather than an empty rectangle from a view not yet laid out.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect backRect = new Rect();
                // Clicks forwarded by the delegate only act if the view is enabled, so the view is
                // switched on before the delegate targets it.
                view.setEnabled(true);
                // getHitRect gives the frame in the parent's coordinates, which is what a
                // TouchDelegate installed on that parent compares touches against.
                view.getHitRect(backRect);
                // Top and left are subtracted and bottom and right added, so every edge moves
                // outward; a hit rect of (100,50,140,90) with 10 on all sides becomes
                // (90,40,150,100).
                backRect.top -= top;
                backRect.bottom += bottom;
                backRect.left -= left;
                backRect.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(backRect, view);
                // The parent is checked again when the posted code runs, because the view may have
                // been detached since the post. A view holds only one touch delegate, so enlarging
                // a second child of the same parent replaces the first child's delegate.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * @param count    已选个数
     * @param size     可节省空间大小
     */
    public static void showConfirmDialog(final Activity activity, int count, long size, int type, final CleanStateListener listener) {
        // The dialog is created without a built-in message or buttons; all content comes from the
        // inflated dialog_confirm layout set below.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View contentView = View.inflate(activity, R.layout.dialog_confirm, null);
        dialog.setView(contentView);
        // The back key may cancel the dialog, but taps outside it are ignored, so only a
        // deliberate choice closes it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_title);
        TextView txtContent = (TextView) contentView.findViewById(R.id.txt_content);
        TextView txtSize = (TextView) contentView.findViewById(R.id.txt_size);
        TextView txtConfirm = (TextView) contentView.findViewById(R.id.txt_confirm);
        TextView txtCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
        TextView txtOk = (TextView) contentView.findViewById(R.id.txt_ok);

        // This size line is the default for every type; type 3 replaces it with the memory_save
        // wording below.
        txtSize.setText(activity.getString(R.string.memory_space, FileUtils.getFormatSize(size)));

        Drawable drawable;
        // Only types 1, 2, 3, 4 and 11 fill the title, description, icon and count line; any other
        // value leaves those texts as the layout defines them and shows no icon.
        switch (type) {
            case 1:
                txtTitle.setText(activity.getString(R.string.confirm_cleaning));
                txtConfirm.setText(activity.getString(R.string.confirm_cleaning_desc));
                drawable = ContextCompat.getDrawable(activity, R.drawable.clean_pop_icon);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to a
                // len_36 square first; without bounds the icon would not show at the expected
                // size.
                drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.len_36), activity.getResources().getDimensionPixelOffset(R.dimen.len_36));
                txtTitle.setCompoundDrawables(drawable, null, null, null);
                // The selected count is formatted into the string, for example a count of 3 fills
                // the pictures-selected message with 3.
                txtContent.setText(activity.getString(R.string.pictures_have_been_selected, count));
                break;
            // Type 2 matches type 1 except that the count line uses the videos wording.
            case 2:
                txtTitle.setText(activity.getString(R.string.confirm_cleaning));
                txtConfirm.setText(activity.getString(R.string.confirm_cleaning_desc));
                drawable = ContextCompat.getDrawable(activity, R.drawable.clean_pop_icon);
                drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.len_36), activity.getResources().getDimensionPixelOffset(R.dimen.len_36));
                txtTitle.setCompoundDrawables(drawable, null, null, null);
                txtContent.setText(activity.getString(R.string.videos_have_been_selected, count));
                break;
            // Type 3 is the only compression variant: it uses the compression title, description
            // and zip icon, and rewrites the size line.
            case 3:
                txtTitle.setText(activity.getString(R.string.confirm_compression));
                txtConfirm.setText(activity.getString(R.string.confirm_compression_desc));
                drawable = ContextCompat.getDrawable(activity, R.drawable.zip_pop_icon);
                drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.len_36), activity.getResources().getDimensionPixelOffset(R.dimen.len_36));
                txtTitle.setCompoundDrawables(drawable, null, null, null);
                txtContent.setText(activity.getString(R.string.pictures_have_been_selected, count));
                txtSize.setText(activity.getString(R.string.memory_save, FileUtils.getFormatSize(size)));
                break;
            // Types 4 and 11 share the title and the deepclean description and differ only in the
            // count line: files for 4, pictures for 11.
            case 4:
                txtTitle.setText(activity.getString(R.string.confirm_cleaning));
                txtConfirm.setText(activity.getString(R.string.deepclean_file_toast));
                drawable = ContextCompat.getDrawable(activity, R.drawable.clean_pop_icon);
                drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.len_36), activity.getResources().getDimensionPixelOffset(R.dimen.len_36));
                txtTitle.setCompoundDrawables(drawable, null, null, null);
                txtContent.setText(activity.getString(R.string.files_have_been_selected, count));
                break;
            case 11:
                txtTitle.setText(activity.getString(R.string.confirm_cleaning));
                txtConfirm.setText(activity.getString(R.string.deepclean_file_toast));
                drawable = ContextCompat.getDrawable(activity, R.drawable.clean_pop_icon);
                drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.len_36), activity.getResources().getDimensionPixelOffset(R.dimen.len_36));
                txtTitle.setCompoundDrawables(drawable, null, null, null);
                txtContent.setText(activity.getString(R.string.pictures_have_been_selected, count));
                break;
        }
        // Confirming calls onStart before closing. Cancelling closes with no callback, and this
        // dialog has no dismiss listener, so neither the cancel button nor the back key notifies
        // the listener.
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStart();
                }
                dialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A dialog cannot be shown for an activity that is finishing or destroyed, so the method
        // stops here and the built dialog is simply dropped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();

        // The width is changed after show() because the dialog's window is set up when it is
        // shown; on a 1080 px wide screen the width becomes 1026 px.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.95f); // 宽度设置为屏幕宽度的0.95
        dialogWindow.setAttributes(p); // 设置生效
    }

    /**
     * 使用titlebar，包括back与title
     */
    public static ViewGroup createTitleBar(final Context context, final CleanActionListener listener) {

        // Unlike the other title bars, this one is returned wrapped in a full-size vertical
        // FitSystemWindowsLinearLayout, with the bar as its first child. Callers can add their
        // content below it.
        FitSystemWindowsLinearLayout wrapper = new FitSystemWindowsLinearLayout(context, true);
        wrapper.setNoxShadowTouchEventListener(listener);
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setLayoutParams(wrapperParams);

        LinearLayout titlebar = new LinearLayout(context);
        // The bar is 48 dp high and lays its children out left to right, centred vertically.
        titlebar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(48)));
        titlebar.setOrientation(LinearLayout.HORIZONTAL);
        titlebar.setGravity(Gravity.CENTER_VERTICAL);
        titlebar.setBackgroundColor(Color.TRANSPARENT);

        ImageButton leftBt = new ImageButton(context);
        leftBt.setId(R.id.top_left_id);
        leftBt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int) ScreenUtils.dpToPx(60)));
        // Clearing the background removes the default button frame, so only the back icon is
        // drawn.
        leftBt.setBackgroundDrawable(null);
        leftBt.setPadding((int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10));
        // Pressing back reports onCleanFinish to the listener instead of finishing anything
        // itself; with a null listener the button does nothing.
        leftBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCleanFinish();
                }
            }
        });
        leftBt.setImageResource(R.drawable.title_back_selector);

        TextView titleTxt = new TextView(context);
        titleTxt.setId(R.id.top_title_id);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDimension(R.dimen.textsize_32)));
        titleTxt.setText("");
        titleTxt.setTextColor(Color.WHITE);
        // Zero width with weight 1 makes the title take all the width left by the back button and
        // the right text, which pushes the right text to the far edge.
        LinearLayout.LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParams.weight = 1;
        titleParams.leftMargin = (int) ScreenUtils.dpToPx(8);
        titleTxt.setLayoutParams(titleParams);
        titleTxt.setText(context.getString(R.string.app_clean));

        TextView rightTxt = new TextView(context);
        // The right text starts GONE and has no click listener in this version; callers find it by
        // top_right_id to show it, fill it and handle its clicks.
        rightTxt.setId(R.id.top_right_id);
        rightTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDimension(R.dimen.textsize_32)));
        rightTxt.setTextColor(context.getResources().getColor(R.color.tab_text_color));
        LayoutParams rightParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightTxt.setPadding((int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10));
        rightTxt.setLayoutParams(rightParam);
        rightTxt.setGravity(Gravity.CENTER);
        rightTxt.setVisibility(View.GONE);
        titlebar.addView(leftBt);
        titlebar.addView(titleTxt);
        titlebar.addView(rightTxt);
        wrapper.addView(titlebar);
        return wrapper;
    }

    /**
     * Returns the bare bar with no wrapper. The one click listener serves both the back button and
     * the right text, so the listener has to tell them apart by view id, top_left_id or
     * top_right_id.
     */
    public static ViewGroup createTitleBar(final Context context, final View.OnClickListener listener) {

        LinearLayout titlebar = new LinearLayout(context);
        titlebar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(48)));
        titlebar.setOrientation(LinearLayout.HORIZONTAL);
        titlebar.setGravity(Gravity.CENTER_VERTICAL);
        titlebar.setBackgroundColor(Color.TRANSPARENT);

        ImageButton leftBt = new ImageButton(context);
        leftBt.setId(R.id.top_left_id);
        // In this bar the back button and right text have no padding, unlike the other two bars,
        // so their touch areas are only as large as their content.
        leftBt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int) ScreenUtils.dpToPx(60)));
        leftBt.setBackgroundDrawable(null);
        leftBt.setOnClickListener(listener);
        leftBt.setImageResource(R.drawable.title_back_selector);

        TextView titleTxt = new TextView(context);
        titleTxt.setId(R.id.top_title_id);
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDimension(R.dimen.textsize_32)));
        titleTxt.setText("");
        titleTxt.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParams.weight = 1;
        titleParams.leftMargin = (int) ScreenUtils.dpToPx(8);
        titleTxt.setLayoutParams(titleParams);
        titleTxt.setText(context.getString(R.string.app_clean));

        TextView rightTxt = new TextView(context);
        rightTxt.setId(R.id.top_right_id);
        rightTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDimension(R.dimen.textsize_32)));
        rightTxt.setTextColor(context.getResources().getColor(R.color.tab_text_color));
        rightTxt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightTxt.setGravity(Gravity.CENTER);
        rightTxt.setVisibility(View.GONE);
        rightTxt.setOnClickListener(listener);
        titlebar.addView(leftBt);
        titlebar.addView(titleTxt);
        titlebar.addView(rightTxt);
        return titlebar;
    }

    /**
     * Same structure and shared click listener as the plain-listener bar, but with a black back
     * icon, black title and right text, and 10 dp padding on the back button and the right text.
     */
    public static ViewGroup createBlackTitleBar(final Context context, final View.OnClickListener listener) {

        LinearLayout titlebar = new LinearLayout(context);
        titlebar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(48)));
        titlebar.setOrientation(LinearLayout.HORIZONTAL);
        titlebar.setGravity(Gravity.CENTER_VERTICAL);
        titlebar.setBackgroundColor(Color.TRANSPARENT);

        ImageButton leftBt = new ImageButton(context);
        leftBt.setId(R.id.top_left_id);
        leftBt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int) ScreenUtils.dpToPx(60)));
        leftBt.setBackgroundDrawable(null);
        leftBt.setPadding((int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10));
        leftBt.setOnClickListener(listener);
        leftBt.setImageResource(R.drawable.title_back_black_selector);

        TextView titleTxt = new TextView(context);
        titleTxt.setId(R.id.top_title_id);
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDimension(R.dimen.textsize_32)));
        titleTxt.setText("");
        titleTxt.setTextColor(context.getResources().getColor(R.color.black));
        LinearLayout.LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParams.weight = 1;
        titleParams.leftMargin = (int) ScreenUtils.dpToPx(8);
        titleTxt.setLayoutParams(titleParams);
        titleTxt.setText(context.getString(R.string.app_clean));

        TextView rightTxt = new TextView(context);
        rightTxt.setId(R.id.top_right_id);
        rightTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDimension(R.dimen.textsize_32)));
        rightTxt.setTextColor(context.getResources().getColor(R.color.black));
        LayoutParams rightParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightTxt.setPadding((int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10), (int) ScreenUtils.dpToPx(10));
        rightTxt.setLayoutParams(rightParam);
        rightTxt.setGravity(Gravity.CENTER);
        rightTxt.setVisibility(View.GONE);
        rightTxt.setOnClickListener(listener);
        titlebar.addView(leftBt);
        titlebar.addView(titleTxt);
        titlebar.addView(rightTxt);
        return titlebar;
    }

    /**
     * Reuses the confirm layout as a two-choice prompt. Types 0, 1 and 2 hide the size and
     * description lines and relabel both buttons; any other type shows the layout unchanged.
     */
    public static void showTipDialog(Activity activity, int type, final CleanStateListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View contentView = View.inflate(activity, R.layout.dialog_confirm, null);
        dialog.setView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_title);
        TextView txtContent = (TextView) contentView.findViewById(R.id.txt_content);
        TextView txtSize = (TextView) contentView.findViewById(R.id.txt_size);
        TextView txtConfirm = (TextView) contentView.findViewById(R.id.txt_confirm);
        TextView txtCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
        TextView txtOk = (TextView) contentView.findViewById(R.id.txt_ok);

        Drawable drawable;
        switch (type) {
            case 0:
                txtSize.setVisibility(View.GONE);
                txtConfirm.setVisibility(View.GONE);
                txtContent.setText(activity.getResources().getString(R.string.deep_clean_des_dialog));
                txtTitle.setText(activity.getResources().getString(R.string.deep_speed));
                txtCancel.setText(activity.getResources().getString(R.string.ordinary_speed));
                txtOk.setText(activity.getResources().getString(R.string.deep_speed));
                // Type 0 shows the zip icon, type 1 the clean icon and type 2 the logo, each sized
                // to the same len_36 square.
                drawable = ContextCompat.getDrawable(activity, R.drawable.zip_pop_icon);
                drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.len_36), activity.getResources().getDimensionPixelOffset(R.dimen.len_36));
                txtTitle.setCompoundDrawables(drawable, null, null, null);
                break;
            case 1:
                txtSize.setVisibility(View.GONE);
                txtConfirm.setVisibility(View.GONE);
                txtContent.setText(activity.getResources().getString(R.string.dialog_for_permission_touseage));
                txtTitle.setText(activity.getResources().getString(R.string.permission_record));
                txtCancel.setText(activity.getResources().getString(R.string.ordinary_clean));
                txtOk.setText(activity.getResources().getString(R.string.instant_open));
                drawable = ContextCompat.getDrawable(activity, R.drawable.clean_pop_icon);
                drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.len_36), activity.getResources().getDimensionPixelOffset(R.dimen.len_36));
                txtTitle.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                txtSize.setVisibility(View.GONE);
                txtConfirm.setVisibility(View.GONE);
                txtContent.setText(activity.getResources().getString(R.string.cache_delte_toast));
                txtTitle.setText(activity.getResources().getString(R.string.ignore_list));
                txtCancel.setText(activity.getResources().getString(R.string.continue_delete));
                txtOk.setText(activity.getResources().getString(R.string.continue_to_have));
                drawable = ContextCompat.getDrawable(activity, R.drawable.logo);
                drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.len_36), activity.getResources().getDimensionPixelOffset(R.dimen.len_36));
                txtTitle.setCompoundDrawables(drawable, null, null, null);
                break;
        }
        // Confirm calls onStart and cancel calls onFinish, then each closes the dialog.
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStart();
                }
                dialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFinish();
                }
                dialog.dismiss();
            }
        });

        // This listener runs on every close, after a button as well as after the back key. So
        // confirming reports onStart followed by onCancel, cancelling reports onFinish followed by
        // onCancel, and the back key reports onCancel alone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // The activity is not checked for null here; it has already been used to build the dialog.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.95f); // 宽度设置为屏幕宽度的0.95
        dialogWindow.setAttributes(p); // 设置生效

    }

    /**
     * Asks about one app, shown by the name and icon passed in, using the dialog_confirm_pic
     * layout. An image takes the place of the cancel text.
     */
    public static void showWhiteListDialog(Activity activity, String AppName, Drawable appIcon, final CleanStateListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View contentView = View.inflate(activity, R.layout.dialog_confirm_pic, null);
        dialog.setView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_title);
        TextView txtContent = (TextView) contentView.findViewById(R.id.txt_content);
        TextView appName = (TextView) contentView.findViewById(R.id.tv_app_name);
        ImageView iconImage = (ImageView) contentView.findViewById(R.id.app_logo);
        ImageView cancelImage = (ImageView) contentView.findViewById(R.id.iv_cancel);
        TextView txtOk = (TextView) contentView.findViewById(R.id.txt_ok);

        txtContent.setText(activity.getResources().getString(R.string.clean_file_dialog_des));
        txtTitle.setText(activity.getResources().getString(R.string.white_list));
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.warn_logo);
        drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.len_36), activity.getResources().getDimensionPixelOffset(R.dimen.len_36));
        txtTitle.setCompoundDrawables(drawable, null, null, null);
        appName.setText(AppName);
        iconImage.setImageDrawable(appIcon);

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStart();
                }
                dialog.dismiss();
            }
        });

        // Tapping the cancel image reports onFinish and closes the dialog. The dismiss listener
        // below then adds onCancel, the same callback order as in the tip dialog.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFinish();
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();

        // The 95% width is applied after show() here as well, so all three dialogs take the same
        // share of the screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.95f); // 宽度设置为屏幕宽度的0.95
        dialogWindow.setAttributes(p); // 设置生效

    }
}
