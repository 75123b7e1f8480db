package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.config.ControlFlag;
import com.qihoo.sdk.report.internal.FileUtil;
import com.qihoo.sdk.report.internal.HeaderBuilder;
import com.qihoo.sdk.report.internal.JsonUtil;
import com.qihoo.sdk.report.internal.LineFile;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.sdk.report.internal.VersionStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待上报的数据包，每行一个 JSON 包（{"header":{...},"event":[...]} 等），先存先发
 */
public class ReportStorage {
	private final String path;
	private final LineFile file;

	ReportStorage(String path) {
		this.path = path;
		this.file = new LineFile(path);
	}

	/** header 数据包；type 为包类型（1 后台活跃，3 新会话） */
	public void saveData(Context context, String appkey, JSONObject header, long type,
						 QHStatAgent.DataUploadLevel level) {
		JSONObject pkg = JsonUtil.put(new JSONObject(), "header", header);
		append(type > 0 ? JsonUtil.put(pkg, "type", type) : pkg);
	}

	public void save(Context context, String appkey, String type, JSONObject obj, QHStatAgent.DataUploadLevel level) {
		save(context, appkey, type, null, obj, level);
	}

	/** 带 header 的一条记录；session 为记录所属的会话 */
	public void save(Context context, String appkey, String type, String session, JSONObject obj,
					 QHStatAgent.DataUploadLevel level) {
		JsonUtil.put(obj, "session", session);
		JSONObject pkg = JsonUtil.put(new JSONObject(), "header", HeaderBuilder.build(context, appkey));
		append(JsonUtil.put(pkg, type, new JSONArray().put(obj)));
	}

	public synchronized boolean hasData(Context context) {
		file.reload();
		return file.getLineCount() > 0;
	}

	public synchronized byte[] readFirst(Context context) {
		file.reload();
		return file.getLineCount() > 0 ? file.readLine(0) : new byte[0];
	}

	public synchronized boolean removeFirst() {
		file.reload();
		return file.deleteFirstLine();
	}

	/** 删除某一类型的记录 */
	public synchronized void delete(String type) {
		file.reload();
		List<byte[]> kept = new ArrayList<byte[]>();
		for (int i = 0; i < file.getLineCount(); i++) {
			byte[] line = file.readLine(i);
			try {
				if (new JSONObject(LogUtil.bytesToString(line)).has(type)) {
					continue;
				}
			} catch (Throwable e) {
				continue;
			}
			kept.add(line);
		}
		clear();
		for (byte[] line : kept) {
			file.reload();
			file.appendLine(line);
		}
	}

	public void setValue(Context context, String key, String value) {
		VersionStore.put(context, key, value);
	}

	public void setFlag(Context context, String key, ControlFlag flag) {
		SdkInfo.setControlLevel(context, flag.getValue());
	}

	public synchronized void clear() {
		file.close();
		FileUtil.deleteFile(new File(path));
	}

	private synchronized void append(JSONObject pkg) {
		file.reload();
		file.appendLine(LogUtil.getBytes(pkg.toString()));
	}
}
