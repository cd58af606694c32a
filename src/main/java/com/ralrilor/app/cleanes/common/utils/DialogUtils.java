/*
 * Builds and shows two custom AlertDialog layouts. The first is a permission prompt with an image,
 * a title, a description and a close icon; three public methods fill it with their own strings and
 * image. The second is a usage-access prompt with a title icon and two text buttons. Each one
 * inflates its layout, sets only the texts that are non-empty so the layout defaults stay
 * otherwise, and makes every button dismiss the dialog before calling its optional listener. It
 * shows the dialog only while the activity is alive, sizes it to 81% of the screen width, and
 * returns it even when it was not shown.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;

/**
 *
 * Dialog创建工具
 *
 */

public class DialogUtils {
    /**
     * 省电设置对话框
     */
    public static Dialog showSavingBatteryDialog(Activity activity, View.OnClickListener openClickListener, View.OnClickListener cancelClickListener) {
        // The battery-saving prompt reuses the accessibility description string.
        String desc = activity.getResources().getString(R.string.permission_desc_accessibility);
        String title = activity.getResources().getString(R.string.saving_battery);
        return createPermissionDialog(activity, title, desc, R.drawable.img_permission_savebattery, openClickListener, cancelClickListener);
    }

    /**
     * 自启动设置对话框
     */
    public static Dialog showSelfStartDialog(Activity activity, View.OnClickListener openClickListener, View.OnClickListener cancelClickListener) {
        String desc = activity.getResources().getString(R.string.permission_desc_selfstart);
        String title = activity.getResources().getString(R.string.deep_clean);
        return createPermissionDialog(activity, title, desc, R.drawable.img_permission_acc, openClickListener, cancelClickListener);
    }

    /**
     * 存储权限设置对话框
     */
    public static Dialog showStorageDialog(Activity activity, View.OnClickListener openClickListener, View.OnClickListener cancelClickListener) {
        String desc = activity.getResources().getString(R.string.permission_desc_storage);
        // An empty title is skipped by the isEmpty check, so the layout's own title text stays.
        String title = "";
        return createPermissionDialog(activity, title, desc, R.drawable.img_permission_storage, openClickListener, cancelClickListener);
    }

    /**
     * 创建权限对话框
     */
    private static Dialog createPermissionDialog(Activity activity, CharSequence titleStr,
                                                 CharSequence descStr, @DrawableRes int resImg,
                                                 View.OnClickListener openClickListener, View.OnClickListener cancelClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
        View contentView = View.inflate(activity, R.layout.dialog_permission, null);
        dialog.setView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        ImageView iv_icon = contentView.findViewById(R.id.iv_img);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_desc = contentView.findViewById(R.id.tv_desc);
        TextView tv_open = contentView.findViewById(R.id.tv_open);

        if (!TextUtils.isEmpty(titleStr))
            tv_title.setText(titleStr);
        if (!TextUtils.isEmpty(descStr))
            tv_desc.setText(descStr);
        // This later call overrides setCancelable(true) above; together with
        // setCanceledOnTouchOutside(false), it means only the dialog's own buttons or dismiss()
        // close it.
        dialog.setCancelable(false);
        iv_icon.setImageResource(resImg);

        // The dialog is dismissed before the listener runs, so whatever the listener opens is not
        // covered by it; the isShowing check avoids dismissing it twice.
        tv_open.setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (openClickListener != null) {
                openClickListener.onClick(v);
            }
        });

        iv_close.setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        });

        // A finishing or destroyed activity cannot host a window, so the dialog is returned
        // without being shown; the width is set after show() on the window that show() creates.
        if (dialog != null && !dialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            float scale = ScreenUtils.getScreenWidth(activity);
            // The width is 81% of the ScreenUtils.getScreenWidth value; for example 1080 gives
            // (int) 874.8 = 874.
            params.width = (int) (0.81f * scale);
            window.setAttributes(params);
        }
        return dialog;
    }

    /**
     * 创建使用情况对话框
     *
     * @param activity            Activity
     * @param titleStr            标题
     * @param iconId              标题Icon
     * @param descStr             描述
     * @param open                对话框确定按钮文字
     * @param cancel              对话框取消按钮文字
     * @param openClickListener   点击确定
     * @param cancelClickListener 点击取消
     */
    public static Dialog createUsageAccessDialog(Activity activity, String titleStr, int iconId,
                                                 String descStr, String open, String cancel,
                                                 View.OnClickListener openClickListener, View.OnClickListener cancelClickListener) {
        // Cancelable is false from the start here, so back and outside taps never close this
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
        View contentView = View.inflate(activity, R.layout.dialog_useagepermission, null);
        dialog.setView(contentView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        TextView tv_open = contentView.findViewById(R.id.tv_open);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_desc = contentView.findViewById(R.id.tv_content);

        if (!TextUtils.isEmpty(titleStr))
            tv_title.setText(titleStr);

        // Resource ids are positive, so 0 or less means no icon; an id that is not found is
        // ignored and the title is shown without an icon.
        if (iconId > 0) {
            try {
                Drawable dw = activity.getResources().getDrawable(iconId);
                tv_title.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);
                // The icon sits at the start of the title text, with 9 dp between them.
                tv_title.setCompoundDrawablePadding(ScreenUtils.dpToPx(activity, 9.0f));
            } catch (Resources.NotFoundException e) {

            }
        }

        if (!TextUtils.isEmpty(descStr))
            tv_desc.setText(descStr);
        if (!TextUtils.isEmpty(cancel))
            tv_cancel.setText(cancel);
        if (!TextUtils.isEmpty(open))
            tv_open.setText(open);

        tv_open.setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (openClickListener != null) {
                openClickListener.onClick(v);
            }
        });

        tv_cancel.setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        });

        if (dialog != null && !dialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The transparent window background lets only the inflated layout's own background
            // show.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            float scale = ScreenUtils.getScreenWidth(activity);
            params.width = (int) (0.81f * scale);
            window.setAttributes(params);
        }
        return dialog;
    }

}
