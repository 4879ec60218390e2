/*
 * Picks the newest last-known fix among the enabled location providers without asking for a new
 * one, and formats it as text.
 */
package com.ralnozo.music.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

/**
 * The device's last known location, as "latitude,longitude".
 */
public final class GpsInfoUtil {
    private GpsInfoUtil() {
    }

    /**
     * Gives "" when there is no known location or the app may not read it.
     */
    public static String getGpsInfo(Context context) {
        // Either the fine or the coarse permission is enough, and a null context also gives "".
        if (context == null || (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            return "";
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return "";
        }
        Location latest = null;
        // Only enabled providers are asked; any of them may have no fix, which gives null and is
        // skipped.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // The newest fix by time wins. With times 1000 and 2000 the second is kept, and on
            // equal times the first one stays.
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        return latest != null ? latest.getLatitude() + "," + latest.getLongitude() : "";
    }

    private static boolean granted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
