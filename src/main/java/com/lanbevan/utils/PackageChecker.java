package com.lanbevan.utils;

public class PackageChecker {
    public static boolean isPresent(String packageName) {
        return ApkUtils.isPackageInstalled(AppContext.getAppContext(), packageName);
    }
}
