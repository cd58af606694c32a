/*
 * Sends ad SDK lifecycle events to Firebase Analytics as named events with Bundle parameters. init
 * must run first: it turns logging on only when the app's manifest meta-data flag is true and the
 * Firebase Analytics class check passes; otherwise every event is dropped. Config steps and
 * mediation steps each build a bundle of placement, error and status fields and pass it to
 * logFirebaseEvent, which adds a fixed SDK version name before logging. The nested classes hold
 * the status strings and the private parameter key names.
 */
package com.talvirio.sdk.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.entity.PlacementEntity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Shared as one lazily created instance, so the enabled flag and Firebase handle set by init apply
 * to every later call.
 */
public class AdEventLogger {
    /**
     * Mediation network codes. logMediationStep maps each code to a network name for the app id
     * lookup and also logs the raw number; any other value gives an empty name.
     */
    public static final int SOURCE_ADMOB = 1;
    public static final int SOURCE_FACEBOOK = 2;
    public static final int SOURCE_UNITY_ADS = 3;
    public static final int SOURCE_MOPUB = 4;

    /**
     * Boolean application meta-data key read by isFirebaseLogEnabled. When it is missing or false,
     * init leaves logging off.
     */
    private static final String FIREBASE_LOG_ENABLE_KEY = "com.talvirio.sdk.ads.FIREBASE_LOG_ENABLE";

    private static final String EVENT_SDK_INIT = "nox_ad_sdk_init";
    private static final String EVENT_CONFIG_STEP = "nox_ad_config_step";
    private static final String EVENT_EXECUTE_STEP = "nox_ad_execute_step";
    private static final String EVENT_MEDIATION_STEP = "nox_ad_sdk_mediation_step";

    private static final String EVENT_AD_REFRESH_SHOW = "ad_refresh_show";
    private static final String EVENT_AD_REFRESH_IMPRESSION = "ad_refresh_impression";
    private static final String EVENT_CALL_FETCH = "nox_ad_sdk_call_fetch";

    /**
     * Error code sent, with an empty message, by the overloads that take no error details.
     */
    private static final int DEFAULT_ERROR_CODE = 0;

    private static AdEventLogger instance;
    private FirebaseAnalytics firebaseAnalytics;
    private boolean firebaseEnabled = false;

    public static AdEventLogger getInstance() {
        if (instance == null) {
            instance = new AdEventLogger();
        }

        return instance;
    }

    /**
     * Both the meta-data flag and the class check must pass to enable logging. Catching Error as
     * well as Exception covers linkage failures such as NoClassDefFoundError, so a host app
     * without Firebase keeps running with logging off.
     */
    public void init(Context context) {
        try {
            if (isFirebaseLogEnabled(context) &&
                    ConfigCheckHelper.slienceCheckIfPackageClassExist("com.google.firebase.analytics.FirebaseAnalytics")) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                firebaseEnabled = true;
                return;
            }
        } catch (Error | Exception ignore) {
            firebaseEnabled = false;
            return;
        }
        // Reached when either check is false. It also resets a flag left true by an earlier init
        // call.
        firebaseEnabled = false;
    }

    public void onSdkEvent(String initStatus) {

    }

    /**
     * Null or empty lists log nothing. Otherwise one config event is sent per id, all with the
     * same status, so a list of three ids gives three events.
     */
    public void logConfigSteps(@ConfigStatus String configStatus, List<String> placementIds) {
        if (placementIds == null || placementIds.size() == 0) {
            return;
        }

        for (String placementId : placementIds) {
            logConfigStep(configStatus, placementId);
        }
    }

    public void logConfigStep(@ConfigStatus String configStatus, String placementId) {
        logConfigStep(configStatus, placementId, DEFAULT_ERROR_CODE, "");
    }

    /**
     * Every key is written even through the short overload, where the code is 0 and the message is
     * empty, so each config event carries the same four parameters.
     */
    public void logConfigStep(@ConfigStatus String configStatus, String placementId, int errorCode, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString(AdLogKey.PLACEMENT_ID, placementId);
        bundle.putInt(AdLogKey.ERROR_CODE, errorCode);
        bundle.putString(AdLogKey.ERROR_MSG, errorMsg);
        bundle.putString(ExtraKey.AD_CONFIG_STATUS, configStatus);
        logFirebaseEvent(EVENT_CONFIG_STEP, bundle);
    }

    public void logExecuteSteps(@ExecuteStatus String executeStatus, List<String> placementIds) {

    }

    public void logExecuteSteps(@ExecuteStatus String executeStatus, List<String> placementIds, int errorCode, String errorMsg) {

    }

    public void logExecuteStep(@ExecuteStatus String executeStatus, String placementId) {

    }

    public void logExecuteStep(@ExecuteStatus String executeStatus, String placementId, int errorCode, String errorMsg) {

    }


    public void logAdRefresh(String placementId) {

    }

    public void logAdClick(String placementId) {

    }

    public void logSdkStatus(String placementId, int platform) {

    }

    public void logSdkStatuses(List<String> placementIds, int platform) {

    }

    public void logMediationStep(@MediationSource final int mediationSource, final String mediationStatus,
                                 PlacementEntity placementEntity, final String mediationAdUnitId) {
        logMediationStep(mediationSource, mediationStatus, placementEntity, mediationAdUnitId, DEFAULT_ERROR_CODE, "");
    }

    /**
     * Only statuses outside the five excluded ones are logged, such as AD_IMPRESSION and AD_CLICK.
     * For those statuses placementEntity must be non-null, because its id and ad type are read
     * without a check.
     */
    public void logMediationStep(@MediationSource final int mediationSource, final String mediationStatus,
                                 PlacementEntity placementEntity, String mediationAdUnitId, int errorCode, String errorMsg) {

        // request, show-start and error events are not logged
        if (!MediationEvent.REQUEST_START.equals(mediationStatus) && !MediationEvent.REQUEST_SUCCESS.equals(mediationStatus) &&
                !MediationEvent.REQUEST_FAIL.equals(mediationStatus) && !MediationEvent.SHOW_START.equals(mediationStatus)
                && !MediationEvent.AD_ERROR.equals(mediationStatus)) {

            String placementId = placementEntity.getPlacementId();
            String source = "";

            // For example, mediationSource 2 yields "Facebook". That name, the placement id and
            // the ad unit go to AdapterManager to find the network app id included in the event.
            if (mediationSource == SOURCE_ADMOB) {
                source = "AdMob";
            } else if (mediationSource == SOURCE_FACEBOOK) {
                source = "Facebook";
            } else if (mediationSource == SOURCE_UNITY_ADS) {
                source = "UnityAds";
            } else if (mediationSource == SOURCE_MOPUB) {
                source = "MoPub";
            }

            String mediationAppId = AdapterManager.getInstance().getNetworkAppId(placementId, source, mediationAdUnitId);

            Bundle bundle = new Bundle();
            bundle.putString(AdLogKey.PLACEMENT_ID, placementEntity.getPlacementId());
            bundle.putInt(AdLogKey.PLACEMENT_TYPE, placementEntity.getAdType());
            bundle.putInt(AdLogKey.ERROR_CODE, errorCode);
            bundle.putString(AdLogKey.ERROR_MSG, errorMsg);
            bundle.putString(ExtraKey.MEDIATION_APP_ID, mediationAppId);
            bundle.putString(ExtraKey.MEDIATION_AD_UNIT, mediationAdUnitId);
            bundle.putString(ExtraKey.MEDIATION_REQUEST_AD_STATUS, mediationStatus);
            bundle.putInt(ExtraKey.MEDIATION_SOURCE, mediationSource);

            logFirebaseEvent(EVENT_MEDIATION_STEP, bundle);
        }
    }


    /**
     * Does nothing until init has enabled logging. A null bundle becomes an empty one, and a
     * caller's bundle is changed in place by the version entry. The Firebase handle is checked
     * again because only the success path of init sets it.
     */
    public void logFirebaseEvent(String eventName, Bundle bundle) {

        if (!firebaseEnabled) {
            return;
        }

        if (null == bundle) {
            bundle = new Bundle();
        }

        //add versionName into bundle extra data
        bundle.putString(AdLogKey.VERSION_NAME, "2.4.5");

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Reads the flag from the application's manifest meta-data. A missing meta-data bundle or a
     * failed lookup throws inside the try, which swallows it, so the result stays false.
     */
    private boolean isFirebaseLogEnabled(Context context) {
        boolean enable = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            enable = bundle.getBoolean(FIREBASE_LOG_ENABLE_KEY);
        } catch (Exception e) {

        }
        return enable;
    }

    /**
     * Status strings for logConfigStep, stored in the event under the config status parameter.
     */
    public static class ConfigStep {
        public static final String CONFIG_START = "sdk_step_config_start";
        public static final String CONFIG_SUCCESS = "sdk_step_config_success";
        public static final String CONFIG_FAIL = "sdk_step_config_fail";
    }

    public static class SdkStepEvent {
        public static final String REQUEST_START = "sdk_step_request_start";
        public static final String REQUEST_SUCCESS = "sdk_step_request_success";
        public static final String REQUEST_FAIL = "sdk_step_request_fail";
        public static final String AD_SHOW_START = "sdk_step_ad_show_start";
        public static final String AD_IMPRESSION = "sdk_step_ad_impression";
        public static final String AD_CLICK = "sdk_step_ad_click";
        public static final String REQUEST_ERROR = "sdk_step_request_error";
    }

    public static class InitStatus {
        public static final String NO_INIT = "init_status_no_init";
        public static final String SUCCESS = "init_status_success";
        public static final String FAIL = "init_status_fail";
    }

    /**
     * Status values for logMediationStep. REQUEST_START, REQUEST_SUCCESS, REQUEST_FAIL, SHOW_START
     * and AD_ERROR are filtered out there, leaving AD_IMPRESSION and AD_CLICK as the ones here
     * that reach Firebase.
     */
    public static class MediationEvent {
        public static final String REQUEST_START = "mediation_request_start";
        public static final String REQUEST_SUCCESS = "mediation_request_success";
        public static final String REQUEST_FAIL = "mediation_request_fail";
        public static final String SHOW_START = "mediation_show_start";
        public static final String AD_IMPRESSION = "mediation_ad_event_impression";
        public static final String AD_CLICK = "mediation_ad_event_click";
        public static final String AD_ERROR = "mediation_ad_event_error";
    }

    /**
     * Marker annotations with no members and source retention, so the compiler discards them. They
     * label parameters but check no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ConfigStatus {
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface ExecuteStatus {
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface MediationSource {
    }

    private static class AdLogKey {
        //Common: porperties
        private static final String PLACEMENT_ID = "ad_sdk_placement_id";
        private static final String PLACEMENT_TYPE = "ad_sdk_placement_type";
        //Common: Log code and msg
        private static final String ERROR_CODE = "sdk_error_code";
        private static final String ERROR_MSG = "sdk_error_msg";
        //Common: Sdk version
        private static final String VERSION_NAME = "sdk_version_name";
    }

    private static class ExtraKey {
        private static final String INIT_STATUS = "sdk_init_status";
        private static final String MEDIATION_REQUEST_AD_STATUS = "sdk_mediation_request_ad_status";
        private static final String AD_EXECUTE_STATUS = "sdk_ad_execute_status";
        private static final String AD_CONFIG_STATUS = "sdk_ad_config_status";
        private static final String MEDIATION_APP_ID = "ad_sdk_mediation_app_id";
        private static final String MEDIATION_AD_UNIT = "ad_sdk_mediation_ad_unit";
        private static final String MEDIATION_SOURCE = "ad_sdk_mediation_source";
    }
}
