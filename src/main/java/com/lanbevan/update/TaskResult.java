package com.lanbevan.update;

import com.lanbevan.update2.UpdateInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个更新请求和它的结果
 */
public class TaskResult {
    public String packageName;
    public int requestId;
    public TaskListener listener;
    public String url;
    /** 解析出的UpdateInfo列表 */
    public final List updateInfos = new ArrayList();

    public void parseResponse(JSONObject response) {
        UpdateInfo info = new UpdateInfo();
        info.parseJson(response);
        updateInfos.add(info);
    }
}
