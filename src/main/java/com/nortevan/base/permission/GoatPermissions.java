package com.nortevan.base.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请：GoatPermissions.with(activity).constantRequest().permission(...).request(callback)
 */
public final class GoatPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean constant;

    private GoatPermissions(Activity activity) {
        this.activity = activity;
    }

    public static GoatPermissions with(Activity activity) {
        return new GoatPermissions(activity);
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!Permission.checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 被拒绝后继续申请，直到授予或不再询问
     */
    public GoatPermissions constantRequest() {
        constant = true;
        return this;
    }

    public GoatPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        checkManifest();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.constant = constant;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    private void checkManifest() {
        List<String> registered;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            registered = info.requestedPermissions == null ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (registered.isEmpty()) {
            throw new ManifestRegisterException(null);
        }
        for (String permission : permissions) {
            if (!registered.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }

    /**
     * 申请权限并接收结果的无界面 Fragment
     */
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 985;
        String[] permissions;
        boolean constant;
        OnPermission callback;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, REQUEST_CODE);
            } else if (permissions != null) {
                // 6.0 以下的权限在安装时已授予（PERMISSION_GRANTED 为 0）
                onRequestPermissionsResult(REQUEST_CODE, permissions, new int[permissions.length]);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    never |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (grantResults.length == 0) {
                // 申请被中断时结果为空，按取消处理
                callback.noPermission(Arrays.asList(this.permissions), false);
            } else if (denied.isEmpty()) {
                callback.hasPermission(granted, true);
            } else if (constant && !never) {
                requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
                return;
            } else {
                if (!granted.isEmpty()) {
                    callback.hasPermission(granted, false);
                }
                callback.noPermission(denied, never);
            }
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
