package com.lanbevan.update;

import com.lanbevan.update2.UpdateInfo;

/**
 * 更新请求的回调，在主线程调用。
 */
public interface TaskListener {
    /**
     * @param processing processing[0]为true时，返回2后接着调用onFinish
     * @return 2表示结果由监听者处理，否则自动下载或安装第一个更新
     */
    int onResult(TaskResult result, Boolean[] processing);

    void onFinish(boolean processing, int resultCode, TaskResult result, UpdateInfo info);
}
