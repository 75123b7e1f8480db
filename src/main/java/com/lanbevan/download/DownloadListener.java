package com.lanbevan.download;

import com.lanbevan.download.clean.DownloadTask;

public interface DownloadListener {
    void onDownloadChanged(DownloadTask task, boolean proxy);

    void onDownloadComplete(DownloadTask task);
}
