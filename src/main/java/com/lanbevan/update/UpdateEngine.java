package com.lanbevan.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanbevan.Installer;
import com.lanbevan.download.DownloadListener;
import com.lanbevan.download.DownloadManager;
import com.lanbevan.download.clean.DownloadTask;
import com.lanbevan.update2.UpdateInfo;
import com.lanbevan.utils.AppContext;
import com.lanbevan.utils.Logger;
import com.lanbevan.utils.log.SdkLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateEngine implements DownloadListener {
    private String tag = "UpdateEngine";

    private static UpdateEngine instance = new UpdateEngine();

    UpdateWorker worker = new UpdateWorker();

    private int requestSeq;

    Handler handler = new Handler(Looper.getMainLooper());

    private TaskExecutor executor = new TaskExecutor();

    /**
     * 更新请求列表
     */
    private List requests = new ArrayList();

    public static UpdateEngine getInstance() {
        return instance;
    }

    public void init(Context context) {
        DownloadManager.getInstance().setListener(this);
    }

    public int addRequest(String packageName, TaskListener listener) {
        TaskResult result = new TaskResult();
        result.packageName = packageName;
        result.requestId = requestSeq++;
        result.listener = listener;
        requests.add(result);
        return result.requestId;
    }

    public void removeRequest(int requestId) {
        TaskResult result = null;
        if(null != requests && requests.size() > 0) {
            for (Iterator it = requests.iterator(); it.hasNext(); ) {
                TaskResult item = (TaskResult) it.next();
                if(item.requestId == requestId) {
                    result = item;
                    break;
                }
            }
        }
        if(null != result) {
            result.listener = null;
            requests.remove(result);
        }
    }

    public void runRequest(Context context, int requestId) {
        // 查询更新
        if(null != requests && requests.size() > 0) {
            for (Iterator it = requests.iterator(); it.hasNext(); ) {
                TaskResult request = (TaskResult) it.next();
                if(request.requestId == requestId) {
                    dispatch(request);
                    break;
                }
            }
        }
    }

    /**
     * Dispatch update request.
     */
    private void dispatch(TaskResult request) {
        Logger.assertTrue(request != null);
        if (request != null) {
            Boolean[] flags = new Boolean[]{false};
            executor.getExecutorService().submit(new UpdateRequestTask(this, request, flags));
        }
    }

    void handleQueryResult(TaskResult result, Boolean[] flags) {
        Logger.debug("UpdateEngine", result.packageName + ": onQueryUpdateInfoSucess");

        if(2 == result.listener.onResult(result, flags)) {
            if(flags[0]) {
                result.listener.onFinish(false, 2, result, null);
            }
        } else {
            worker.installOrDownload((UpdateInfo) result.updateInfos.get(0));
        }
    }

    @Override
    public void onDownloadChanged(DownloadTask info, boolean proxy) {
        Logger.debug(tag, "onDownloadChange " + info.status + " " + info.progress + " " + info.totalSize + " " + info.url);
        if(null != info && info.status == 200 && info.installAfterDownload && 1 == info.type) {
            SdkLog.log("INSTALL: begin");
            Installer.getInstance().install(AppContext.getAppContext(), info);
        }
    }

    @Override
    public void onDownloadComplete(DownloadTask info) {
    }

    final boolean hasCallback(TaskResult result) {
        return null != result && null != result.listener;
    }

    public boolean processUpdate(UpdateInfo info) {
        return worker.installOrDownload(info);
    }

}
