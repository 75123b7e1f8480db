package com.lanbevan.download;

/**
 * 下载任务表的另一个名字：静默检查用下载key的md5查找任务，任务表就是DownloadManager的
 */
public class DownloadTaskManager {
    public static DownloadManager getInstance() {
        return DownloadManager.getInstance();
    }
}
