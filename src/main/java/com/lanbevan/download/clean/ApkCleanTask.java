package com.lanbevan.download.clean;

import android.os.AsyncTask;

class ApkCleanTask extends AsyncTask<Void, Void, Void> {
    private final ApkCleaner cleaner;

    ApkCleanTask(ApkCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        cleaner.deleteApkFiles();
        return null;
    }
}
