// Stand-in for TuSDK (org.lasque.tusdk.core.utils.hardware.CameraHelper): checks the device has a camera.
package org.lasque.tusdk.core.utils.hardware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

public class CameraHelper {
    /** True (after showing an alert) when the device has no camera. */
    public static boolean showAlertIfNotSupportCamera(Activity activity) {
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) return false;
        new AlertDialog.Builder(activity).setMessage("您的设备不支持相机").setPositiveButton("确定", null).show();
        return true;
    }
}
