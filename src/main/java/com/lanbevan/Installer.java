package com.lanbevan;

import android.content.Context;

import com.lanbevan.download.clean.DownloadTask;
import com.lanbevan.install.InstallChecker;

public class Installer {
    private static Installer instance = new Installer();

    public static Installer getInstance() {
        return instance;
    }

    public boolean install(Context context, DownloadTask task) {
        return InstallChecker.isInstalled(context, task);
    }
}
