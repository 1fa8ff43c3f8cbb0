/*
 * Runtime permission helpers for location and storage. Each check returns true at once when
 * SdkUtils.isOverM() is false, and asks the system only otherwise. The two request methods pass
 * REQUEST_LOCATION_PERMISSION or REQUEST_EXTERNAL_STORAGE as the request code, so the calling
 * activity's permission result callback must test those codes to tell which request was answered.
 */
package com.evlatra.cvr.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;

public class AppPermissionUtils {

    private static final String TAG = AppPermissionUtils.class.getSimpleName();

    /**
     * Request codes need only differ from each other and from any other request code the same
     * activity uses.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 90;
    public static final int REQUEST_EXTERNAL_STORAGE = 3;

    public static void fineLocationPermissionRequest(BottomNavigationActivity activity) {
        //API level 23, runtime permission
        if (SdkUtils.isOverM()) {
            // Asks only when the permission is missing; when it is already granted it just logs
            // the status.
            if (ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_LOCATION_PERMISSION);
            } else {
                Log.i(TAG, "Fine location permission: " + ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION));
            }
        }
    }

    public static void storagePermissionRequest(AppCompatActivity activity) {
        //API level 23, runtime permission
        if (SdkUtils.isOverM()) {
            // Unlike the location request, this asks without checking the current grant state
            // first.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, //Which target needs to be granted
                    AppPermissionUtils.REQUEST_EXTERNAL_STORAGE); //requestCode
        }
    }

    public static boolean isHasWriteExternalStoragePermission(AppCompatActivity activity) {
        return !SdkUtils.isOverM() || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isScanSurroundingWifiDevicePermissionGranted(BottomNavigationActivity activity) {
        //API level 23, runtime permission
        return !SdkUtils.isOverM() || ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes any Context, while the other checks need an activity.
     */
    public static boolean isReadPermissionGranted(Context context) {
        //API level 23, runtime permission
        return !SdkUtils.isOverM() || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
