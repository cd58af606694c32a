package com.ralrilor.app.cleanes.common.permission;

/**
 * 权限回调
 */

public interface PermissionCallback {

    /**
     * 权限被赋予
     */
    void onPermissionGranted(String permission, int requestCode);

    /**
     * 权限被拒绝
     */
    void onPermissionDenied(String permission, int requestCode);
}
