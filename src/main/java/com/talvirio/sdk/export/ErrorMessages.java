/*
 * Turns numeric error codes into localized text. A static table, filled once when the class loads,
 * maps each ErrorCode value to a string resource, and describe looks a code up and resolves it
 * through the given Context. Unmapped codes fall back to the server-error text, and debug builds
 * prefix the numeric code.
 */
package com.talvirio.sdk.export;

import android.content.Context;
import android.util.SparseArray;

import com.talvirio.sdk.R;
import com.talvirio.sdk.constants.SdkConstants;

/**
 * 错误信息翻译类
 */
public class ErrorMessages {
    /**
     * Keyed by int code; OK needs no entry of its own because it equals SUCCESS (0).
     */
    private static SparseArray<Integer> messageMap = new SparseArray<>();
    /**
     * Same resource as SERVER_ERROR, so -1 and any unknown code read alike.
     */
    public static final int DEFAULT_MESSAGE = R.string.msg_server_error;
    public static final int OK_MESSAGE = R.string.msg_ok;

    static {
        messageMap.put(ErrorCode.SUCCESS, OK_MESSAGE);
        messageMap.put(ErrorCode.DATA_ERROR, R.string.msg_data_error);

        messageMap.put(ErrorCode.SERVER_ERROR, R.string.msg_server_error);
        messageMap.put(ErrorCode.NETWORK_ERROR, R.string.msg_network_error);
        messageMap.put(ErrorCode.NOT_INIT, R.string.msg_not_init);
        messageMap.put(ErrorCode.INIT_FAILED, R.string.msg_init_failed);
        messageMap.put(ErrorCode.INITING, R.string.msg_initing);

        messageMap.put(ErrorCode.MAX_REDIRECT_EXCEED, R.string.msg_max_redirect_exceed);
        messageMap.put(ErrorCode.TRACKER_LINK_ILLEGAL, R.string.msg_tracker_link_illegal);
        messageMap.put(ErrorCode.AD_OPEN_SUCCESS, R.string.msg_ad_open_success);
        messageMap.put(ErrorCode.AD_OPEN_FAIL, R.string.msg_ad_open_fail);
        messageMap.put(ErrorCode.AD_ALREADY_INSTALLED_OPEN_SUCCESS,
                R.string.msg_ad_already_installed_and_open_success);
        messageMap.put(ErrorCode.AD_ALREADY_INSTALLED_OPEN_FAIL,
                R.string.msg_ad_already_installed_and_open_fail);
        messageMap.put(ErrorCode.AD_LINK_OPEN_SUCCESS, R.string.msg_ad_link_open_success);
        messageMap.put(ErrorCode.AD_LINK_OPEN_FAIL, R.string.msg_ad_link_open_fail);
        messageMap.put(ErrorCode.AD_INSTALL_SUCCESS, R.string.msg_ad_install_success);

        messageMap.put(ErrorCode.AD_PLACEMENT_ID_ILLEGAL, R.string.msg_ad_placement_id_illegal);
        messageMap.put(ErrorCode.AD_NOT_EXIST, R.string.msg_ad_not_exist);

        messageMap.put(ErrorCode.PERMISSION_DENIED, R.string.msg_permission_deny);
        messageMap.put(ErrorCode.PERMISSION_DENIED_FOREVER, R.string.msg_permission_deny_forever);

        messageMap.put(ErrorCode.GOOGLE_PLAY_UNAVAILABLE, R.string.msg_google_play_not_available);

        messageMap.put(ErrorCode.SDK_INNER_ERROR, R.string.msg_sdk_inner_error);
        messageMap.put(ErrorCode.AD_GET_ERROR, R.string.msg_ad_get_error);
        messageMap.put(ErrorCode.AD_PLAY_ERROR, R.string.msg_ad_play_error);
        messageMap.put(ErrorCode.AD_NO_ADAPTER, R.string.msg_ad_no_adpater);
        messageMap.put(ErrorCode.AD_PLACEMENT_UNAVAILABLE, R.string.msg_ad_placement_not_available);
        messageMap.put(ErrorCode.AD_PLACEMENT_CAPPING_OVER, R.string.msg_ad_placement_capping_over);

    }

    public static String describe(Context context, int code) {

        String ret = "";

        // In debug builds the result looks like "1001," followed by the network-error text;
        // otherwise only the text is returned.
        if (SdkConstants.DEBUG) {
            ret += code + ",";
        }

        // Membership is checked first because get returns null for a missing key, and unboxing
        // that null for getString would throw; a code such as 9999 takes the default branch.
        if (messageMap.indexOfKey(code) >= 0) {
            ret += context.getString(messageMap.get(code));

        } else {
            ret += context.getString(DEFAULT_MESSAGE);
        }

        return ret;
    }

}
