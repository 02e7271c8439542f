/*
 * Checks runtime permissions and, when one is missing, requests the whole group under a fixed
 * request code so the activity can match the answer.
 */
package com.jalvonor.tpd2021.data;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for a missing permission and answers false, so the caller waits for the result in
 * onRequestPermissionsResult (request codes 111 for storage, 112 for the camera).
 */
public class PermissionHelper
{
    public static final int REQUEST_STORAGE = 111;
    public static final int REQUEST_CAMERA = 112;

    public boolean ensureStoragePermissions(Activity activity)
    {
        return ensure(activity, REQUEST_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean ensureCameraPermission(Activity activity)
    {
        return ensure(activity, REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public boolean allGranted(int[] results)
    {
        // A null or empty result array counts as refused.
        if (results == null || results.length == 0)
        {
            return false;
        }
        for (int result : results)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first permission not granted and asks for all of them together, including any
     * already held; returns true only when each one is granted.
     */
    private boolean ensure(Activity activity, int requestCode, String... permissions)
    {
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
