package com.lanbevan.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanbevan.download.clean.DownloadTask;
import com.lanbevan.utils.FileUtils;
import com.lanbevan.utils.Md5Utils;
import com.lanbevan.utils.log.SdkLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务表和下载：在后台线程下载到PathConfig的目录，校验md5，在主线程通知监听者
 */
public class DownloadManager {
    private static DownloadManager instance = new DownloadManager();

    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;

    public static DownloadManager getInstance() {
        return instance;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * @param id 包名，或下载key的md5
     */
    public DownloadTask findTask(String id) {
        for (DownloadTask task : tasks) {
            if (id.equals(task.packageName) || id.equals(Md5Utils.md5(task.key))) {
                return task;
            }
        }
        return null;
    }

    public boolean startDownload(final DownloadTask task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                download(task);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadChanged(task, false);
                            if (task.status == 200) {
                                listener.onDownloadComplete(task);
                            }
                        }
                    }
                });
            }
        });
        return true;
    }

    private void download(DownloadTask task) {
        File file = new File(PathConfig.getInstance().getSaveDir(), Md5Utils.md5(task.key) + ".apk");
        file.getParentFile().mkdirs();
        boolean done = false;
        try (InputStream in = new URL(task.url).openStream(); OutputStream out = new FileOutputStream(file)) {
            FileUtils.copy(in, out);
            done = true;
        } catch (Exception e) {
            SdkLog.log("DOWNLOAD: " + e);
        }
        task.currentSize = file.length();
        if (done && (TextUtils.isEmpty(task.md5) || task.md5.equalsIgnoreCase(Md5Utils.md5File(file.getPath())))) {
            task.savePath = file.getPath();
            task.progress = 100;
            task.status = 200;
        } else {
            SdkLog.log("DOWNLOAD: fail " + task.url);
            file.delete();
            tasks.remove(task);
            task.status = -1;
        }
    }
}
