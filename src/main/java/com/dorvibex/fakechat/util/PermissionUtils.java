/*
 * Reports whether a permission is held, choosing the check by device level and by the app's target
 * SDK.
 */
package com.dorvibex.fakechat.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

public class PermissionUtils {
    //检查权限
    public static final boolean checkPermission(Context context, String permission) {
        // Stays 0 if the package lookup fails, which sends the check to PermissionChecker.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Below Android M there is no runtime check, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Apps that target M or later use the runtime check. Older targets use
            // PermissionChecker, which also reports a permission turned off through app ops as
            // denied.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                //检查权限
                return (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(permission));
            } else {
                //检查指定权限
                return (PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }
}
