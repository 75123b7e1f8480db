package com.lanbevan.update;

import android.text.TextUtils;

import com.lanbevan.Installer;
import com.lanbevan.download.DownloadManager;
import com.lanbevan.download.clean.DownloadTask;
import com.lanbevan.patch.PatchLoader;
import com.lanbevan.update2.UpdateInfo;
import com.lanbevan.utils.AppContext;
import com.lanbevan.utils.FileUtils;
import com.lanbevan.utils.Logger;
import com.lanbevan.utils.PrefsUtils;
import com.lanbevan.utils.SignatureUtils;
import com.lanbevan.utils.http.HttpFetcher;
import com.lanbevan.utils.log.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateWorker {
    public UpdateWorker() {
    }

    public boolean checkAppStoreSignature() {
        boolean isChorrect = SignatureUtils.hasTrustedSignature("com.qihoo.appstore", null);
        PrefsUtils.put("pref_key_is_appstore_signature_correct", isChorrect);
        return isChorrect;
    }

    public boolean installOrDownload(UpdateInfo info) {
        DownloadTask innerInfo = DownloadManager.getInstance().findTask(info.getPackageName());
        if (null == innerInfo) {
            innerInfo = info.toTaskInfo();
        }

        if(!PatchLoader.getInstance().isPatchLoaded()) {
            if(innerInfo.usesPatch()) {
                innerInfo.disablePatch();
            }
        }

        if(!TextUtils.isEmpty(innerInfo.savePath) && FileUtils.exists(innerInfo.savePath)) {
            SdkLog.log("INSTALL: begin");
            Installer.getInstance().install(AppContext.getAppContext(), innerInfo);
        } else {
            SdkLog.log("DOWNLOAD: begin");
            DownloadManager.getInstance().startDownload(innerInfo);
        }

        return true;
    }

    /**
     * 查新下载更新信息
     */
    public boolean queryUpdateInfo(TaskResult result) {
        // 启动守护进程
        UpdateUtils.startDaemonService(AppContext.getAppContext(), 2001);

        if (TextUtils.isEmpty(result.url)) {
            long begin = System.currentTimeMillis();
            result.url = UpdateUtils.buildUpdateUrl(AppContext.getAppContext().getApplicationContext(), result.packageName);
            Logger.debug("UpdateWorker", "getCheckUpdateUrl time = " + (System.currentTimeMillis() - begin) + "ms");
            long end = System.currentTimeMillis();
            SdkLog.log("REQUEST: url =" + result.url);
            SdkLog.log("COMPOSE URL PARAMS: " + (end - begin) + "ms");
        }

        if (null != result && !TextUtils.isEmpty(result.url)) {
            HttpFetcher httpClient = new HttpFetcher(false);
            long begin = System.currentTimeMillis();
            String response = httpClient.fetch(result.url);
            long end = System.currentTimeMillis();
            SdkLog.log("RESPOSE: " + (end - begin) + "ms");
            SdkLog.log("RESPOSE: hijacked=" + httpClient.hijacked);
            SdkLog.log("RESPOSE: response=" + response);
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject object = new JSONObject(response);
                    result.parseResponse(object);
                    UpdateConfig.getInstance().parseConfig(object);
                    Logger.debug("UpdateWorker", "queryUpdateInfo response = " + response);
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    SdkLog.logError(10003);
                }
            } else {
                SdkLog.logError(10002);
            }
        }
        return false;

    }


}
