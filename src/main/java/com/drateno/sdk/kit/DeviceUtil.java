/*
 * Reads device and user identifiers for the SDK: OS version and model from Build, country and
 * language from the current resource locale, the Android id, the IMEI when the permission is held,
 * the Play services advertising id by reflection, and a generated id kept in the SDK's
 * preferences. The Android id, IMEI and device id getters turn a missing value into an empty
 * string or a new id rather than null, while getGoogleAdId passes its failures to the caller.
 */
package com.drateno.sdk.kit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getCountryCode(Context context) {
        return locale(context).getCountry();
    }

    public static String getLanguageCode(Context context) {
        return locale(context).getLanguage();
    }

    public static String getAndroidId(Context context) {
        // ANDROID_ID can be null, which becomes an empty string.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * "" without READ_PHONE_STATE, or where the platform does not give the IMEI to apps.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Without the permission it returns before touching TelephonyManager at all.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Asks Play services for the advertising id; throws where they are not in the app.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        // Reflection avoids a compile-time dependency on Play services; a missing class or method
        // throws to the caller. Play services does this lookup blocking, so call it off the main
        // thread.
        Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
        return (String) info.getClass().getMethod("getId").invoke(info);
    }

    /**
     * Made once and kept under "YDEVICEID".
     */
    public static synchronized String getDeviceId(Context context) {
        // A missing key reads as the empty string, which triggers generating the id.
        String deviceId = SharedPreferencesUtil.getString(context, "YDEVICEID");
        // The method is synchronized so two first calls cannot each generate and store a different
        // UUID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SharedPreferencesUtil.putString(context, "YDEVICEID", deviceId);
        }
        return deviceId;
    }

    @SuppressWarnings("deprecation")
    private static Locale locale(Context context) {
        // Country and language follow this locale, so they change when the user changes the device
        // language.
        return context.getResources().getConfiguration().locale;
    }
}
