/*
 * Runs a runtime-permission request for one activity and reports the outcome to queued callbacks.
 * requestPermission grants at once below API 23 or when the app targets an older SDK. Otherwise it
 * queues the callback and calls checkPermission, which either notifies the queue or passes to
 * checkAndRequest. checkAndRequest shows a rationale dialog or issues the system request. The host
 * activity must forward its result to onRequestPermissionsResult: a grant notifies and clears the
 * queue, and a denial reopens the dialog. An integer stored in shared preferences and rewritten
 * after each decision feeds the choice between explaining and requesting.
 */
package com.ralrilor.app.cleanes.common.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.common.utils.DialogUtils;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求
 */

public class PermissionRequester {

    private final Activity activity;
    /**
     * Set only when a system request is issued; the result handler and the dialog's deny button
     * report this value.
     */
    private String pendingPermission = "";
    /**
     * Cleared as soon as any check runs, even on the granted path, and set back only by
     * finishRequest.
     */
    private boolean canRequest = true;
    /**
     * Stays -1 until requestPermissionWithCode sets it and then persists across later calls; it is
     * passed to callbacks and is separate from the system request code.
     */
    private int requestCode = -1;
    /**
     * Every queued callback receives the next outcome and the list is then cleared, so a callback
     * added twice is notified twice.
     */
    private List<PermissionCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Built once and reused; its listeners read showRationale and rationalePermission when
     * clicked, so they see the values from the latest showRationaleDialog call.
     */
    private Dialog rationaleDialog;
    private boolean showRationale = true;
    private String rationalePermission = "";


    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * 增加请求码
     */
    public void requestPermissionWithCode(String permission, PermissionCallback callback, int code) {
        // Stored before the request so every callback path, including the immediate grant,
        // receives this code.
        this.requestCode = code;
        requestPermission(permission, callback);
    }

    /**
     * 开始检测
     */
    public void requestPermission(String permission, PermissionCallback callback) {
        // On this path the callback is invoked directly and never queued.
        if (!PermissionUtils.targetsMarshmallow() || !PermissionUtils.isAtLeastM()) {
            callback.onPermissionGranted(permission, requestCode);
            return;
        }
        try {
            pendingCallbacks.add(callback);
            checkPermission(permission);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检测权限
     */
    private void checkPermission(String permission) {
        if (!isActivityAlive())
            return;
        if (TextUtils.isEmpty(permission))
            return;
        boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        // Marks a flow as in progress before branching.
        canRequest = false;
        if (granted) {
            notifyPendingGranted(permission);
        } else {
            checkAndRequest(permission);
        }
    }

    /**
     * 请求系统权限
     */
    private void checkAndRequest(String permission) {
        // Only permissions with an entry in PERMISSION_REQUEST_CODES go further; for any other the
        // queued callback is left unnotified.
        boolean hasRequestCode = PermissionUtils.PERMISSION_REQUEST_CODES.containsKey(permission);
        if (!isActivityAlive() || !hasRequestCode)
            return;
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        // The system answers false on a first request or after "don't ask again"; with a false
        // answer and a non-negative stored value, the dialog comes before the system request.
        if (shouldShowRationale(shouldShowRationale)) {//需要解释,展示弹窗
            showRationaleDialog(permission, false);
        } else {//不需要解释,直接开始请求
            requestSystemPermission(permission);
        }
        // Records the system's answer as 1 or 0 after either branch.
        setRationaleFlag(shouldShowRationale);
    }


    /**
     * 申请权限
     */
    private void requestSystemPermission(String permission) {
        if (!isActivityAlive())
            return;
        if (TextUtils.isEmpty(permission))
            return;
        if (PermissionUtils.PERMISSION_REQUEST_CODES.containsKey(permission)) {
            pendingPermission = permission;
            // Storage maps to 100, which matches the STORAGE_REQUEST_CODE case in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, PermissionUtils.PERMISSION_REQUEST_CODES.get(permission));
        }
    }

    /**
     * 显示解释的弹窗
     */
    private void showRationaleDialog(String permission, boolean flag) {
        if (!isActivityAlive())
            return;
        showRationale = flag;
        rationalePermission = permission;
        if (rationaleDialog == null) {
            rationaleDialog = DialogUtils.showStorageDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With showRationale false and a non-negative stored value, the flow ends at
                    // the guide; otherwise the system is asked again for rationalePermission.
                    if (shouldRequestAgain(showRationale)) {
                        finishRequest();
                    } else {
                        requestSystemPermission(rationalePermission);
                    }
                    setRationaleFlag(showRationale);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deny button fails every queued callback with pendingPermission and
                    // empties the queue.
                    if (!pendingCallbacks.isEmpty()) {
                        for (int i = 0; i < pendingCallbacks.size(); i++) {
                            pendingCallbacks.get(i).onPermissionDenied(pendingPermission, requestCode);
                        }
                        pendingCallbacks.clear();
                    }
                }
            });
        }
        // Skipped while already visible, so repeated denials don't stack dialogs.
        if (isActivityAlive() && rationaleDialog != null && !rationaleDialog.isShowing())
            rationaleDialog.show();

    }

    /**
     * 结束
     */
    private void finishRequest() {
        try {
            if (isActivityAlive()) {
                // Ends the flow: allows new requests, opens the permission guide and drops queued
                // callbacks without notifying them.
                canRequest = true;
                PermissionGuide.show(activity, false);
                if (!pendingCallbacks.isEmpty())
                    pendingCallbacks.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 成功
     */
    private void notifyPendingGranted(String permission) {
        if (!pendingCallbacks.isEmpty()) {
            for (int i = 0; i < pendingCallbacks.size(); i++) {
                pendingCallbacks.get(i).onPermissionGranted(permission, requestCode);
            }
            pendingCallbacks.clear();
        }
    }


    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (!isActivityAlive())
            return;
        // Only the storage code is handled, and callbacks receive the field requestCode, not this
        // parameter.
        switch (requestCode) {
            case PermissionUtils.STORAGE_REQUEST_CODE:
                try {
                    // An empty result array, as from an interrupted request, counts as a denial.
                    boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        notifyPendingGranted(pendingPermission);
                    } else {
                        // True here means the user denied without "don't ask again", and this
                        // value becomes the dialog's showRationale.
                        boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(activity, pendingPermission);
                        showRationaleDialog(pendingPermission, flag);
                    }
                } catch (Exception ignored) {
                }
                break;
        }
    }

    /**
     * activity是否还在
     */
    private boolean isActivityAlive() {
        // Every step returns early once the activity is finishing or destroyed.
        return !(activity == null || activity.isFinishing()) && !activity.isDestroyed();
    }

    public boolean getCanRequest() {
        return canRequest;
    }


    private int getRationaleCount() {
        return SharedPrefsUtils.getInt(NoxApplication.getInstance(), "key_permission_rationale");
    }

    /**
     * 设置展示解释的标志
     */
    private void setRationaleFlag(boolean flag) {
        SharedPrefsUtils.openDefault().putInt("key_permission_rationale", flag ? 1 : 0).apply();
    }


    /**
     * 是否应该显示对话框，申请的时候解释
     */
    private boolean shouldShowRationale(boolean shouldRequest) {
        // Both this test and shouldRequestAgain need a non-negative stored value and a false
        // argument.
        return getRationaleCount() >= 0 && !shouldRequest;
    }

    private boolean shouldRequestAgain(boolean shouldRequest) {
        return getRationaleCount() >= 0 && !shouldRequest;
    }

}
