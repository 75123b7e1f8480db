package com.nortevan.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class Permission {

    public static boolean checkPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
