/*
 * Supplies values for request headers: a device id cached in the device preferences file, and the
 * app's version name.
 */
package com.example.yongled.saw.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * 请求头用的设备标识（X-Device）和版本号（X-App-Version）。
 */
public class DeviceUtils {

    //设备标识：由 ANDROID_ID 得出的 UUID，取不到时随机生成，存在 SharedPreferences 里保持不变
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", "");
        // Only the first call computes the id. Later calls return the stored value, so the id
        // stays the same even if ANDROID_ID changes.
        if (id.equals("")) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && !androidId.equals("")) {
                // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always maps to the
                // same id, even after the preference is cleared.
                id = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            } else {
                id = UUID.randomUUID().toString();
            }
            // apply writes to disk in the background, but the in-memory preferences hold the value
            // at once, so an immediate second call reads it.
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    //版本号：清单里的 versionName
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName becomes an empty string, the same result as a missing package.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
