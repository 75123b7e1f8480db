/*
 * Holds one usage session: its id, start, last-pause and end times, network traffic counted since
 * it began, and summed time per activity name. It is rebuilt from and written back to JSON:
 * toJson(true) writes every field the JSON constructor reads back, while toJson(false) leaves out
 * the traffic baselines and pause time. Traffic is tracked as a running total plus a baseline of
 * the device counters from Log2.getTraffic; each update adds the growth since the baseline and
 * then moves the baseline up.
 */
package com.qihoo.qpush.report.session;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Session实体类
 *
 */
public class Session {
	//Session的唯一标识
	private String sessionId;
	//开始时间
	private long createTime;
	//结束时间
	private long terminateTime;
	//最后暂停时间
	private long pauseTime;
	//Session期间，下载流量
	private long downTraffic;
	//Session期间，上传流量
	private long upTraffic;
	//Session初始下载网络流量
	private long beginDownTraffic;
	//Session初始上传网络流量
	private long beginUpTraffic;
	//Activity列表时长
	private HashMap activityDurations;

	/**
	 * 设置SessionID
	 */
	public void setSessionId(String id) {
		sessionId = id;
	}

	public Session(Context context, long createTime) {
		activityDurations = new HashMap();
		reset(context, createTime);
	}

	public Session(Context context, String json) {
		try {
			JSONObject content = new JSONObject(json);
			// reset runs first to create the activity map and take the current traffic counters as
			// baselines; stored values below then overwrite them, so JSON without "beginDntr"
			// keeps the current counter as its baseline. A missing "createTime", "session",
			// "terminateTime" or "activity" throws, and the catch leaves the fields set so far.
			createTime = ensureTerminateTime(content.getLong("createTime"));
			reset(context, createTime);

			sessionId = content.getString("session");
			terminateTime = ensureTerminateTime(content.getLong("terminateTime"));
			if (content.has("pauseTime")) {
				pauseTime = ensureTerminateTime(content.getLong("pauseTime"));
			} else {
				pauseTime = createTime;
			}

			if (content.has("dntr")) {
				downTraffic = content.getLong("dntr");
			}
			if (content.has("uptr")) {
				upTraffic = content.getLong("uptr");
			}
			if (content.has("beginDntr")) {
				beginDownTraffic = content.getLong("beginDntr");
			}
			if (content.has("beginUptr")) {
				beginUpTraffic = content.getLong("beginUptr");
			}

			JSONObject activityJson = content.getJSONObject("activity");
			String key;
			long value;
			// The put sits in the loop's update clause, so it runs after the body has read each
			// key and its value.
			for (Iterator keys = activityJson.keys(); keys.hasNext(); activityDurations.put(
					key, Long.valueOf(value))) {
				key = (String) keys.next();
				value = activityJson.getLong(key);
			}
		} catch (Throwable e) {
			Log2.logError("Term", "", e);
		}
	}

	/**
	 * Session的当前聚合数据
	 * 
	 * @param activityName     Activity名
	 * @param activityDuration Activity时长
	 * @param pause            暂停时间
	 */
	public void addActivity(Context context, String activityName, long activityDuration, long pause) {
		pauseTime = pause;
		// Durations for a repeated name are summed, e.g. "Main" with 3000 and then 2000 holds
		// 5000.
		if (activityDurations.containsKey(activityName)) {
			activityDurations.put(activityName, activityDuration
					+ ((Long) activityDurations.get(activityName)).longValue());
		} else {
			activityDurations.put(activityName, activityDuration);
		}
		updateTraffic(context);
	}

	/**
	 * 判断当前SessionID是否为空
	 */
	public boolean isSessionIdEmpty() {
		return TextUtils.isEmpty(sessionId);
	}

	/**
	 * 重置会话
	 */
	public void reset(Context context, long time) {
		if (activityDurations == null)
			activityDurations = new HashMap();
		else
			activityDurations.clear();
		downTraffic = 0l;
		upTraffic = 0l;
		createTime = time;
		pauseTime = time;
		HashMap traffic = Log2.getTraffic(context);
		beginDownTraffic = ((Long) traffic.get("dn")).longValue();
		beginUpTraffic = ((Long) traffic.get("up")).longValue();
	}

	/**
	 * 刷新流量起始值
	 */
	public void refreshTraffic(Context context) {
		HashMap traffic = Log2.getTraffic(context);
		beginDownTraffic = ((Long) traffic.get("dn")).longValue();
		beginUpTraffic = ((Long) traffic.get("up")).longValue();
	}

	/**
	 * 更新Session中记录的流量数据
	 */
	protected void updateTraffic(Context context) {
		HashMap traffic = Log2.getTraffic(context);
		long currentDown = ((Long) traffic.get("dn")).longValue();
		long currentUp = ((Long) traffic.get("up")).longValue();
		// Growth is added only when neither counter went backwards, e.g. baseline 1000 and current
		// 1500 adds 500; if either dropped, nothing is added and the baseline is just moved to the
		// current values.
		if (currentDown - beginDownTraffic >= 0l && currentUp - beginUpTraffic >= 0l) {
			downTraffic += currentDown - beginDownTraffic;
			upTraffic += currentUp - beginUpTraffic;
		} else {
			refreshTraffic(context);
		}
		beginDownTraffic = currentDown;
		beginUpTraffic = currentUp;
	}

	/**
	 * Session终止
	 */
	public void terminate(Context context, long terminateTime) {
		// A positive last pause time wins over the given time; both constructors set pauseTime to
		// the creation time, so the argument only counts for a session whose pause time is 0 or
		// less.
		if (pauseTime > 0l)
			this.terminateTime = pauseTime;
		else
			this.terminateTime = terminateTime;
		updateTraffic(context);
	}

	/**
	 * 转换为json
	 * 
	 * @param allInfo
	 *            是否包含起始流量和暂停时间
	 */
	public JSONObject toJson(boolean allInfo) {
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		Iterator iterator = activityDurations.keySet().iterator();
		try {
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				json.put(key, activityDurations.get(key));
			}

			content.put("session", sessionId);
			content.put("dntr", downTraffic);
			content.put("uptr", upTraffic);
			if (allInfo) {
				content.put("beginDntr", beginDownTraffic);
				content.put("beginUptr", beginUpTraffic);
				content.put("pauseTime", pauseTime);
			}
			content.put("createTime", ensureCreateTime(createTime));
			content.put("terminateTime", ensureCreateTime(terminateTime));
			content.put("activity", json);
		} catch (Throwable e) {
			Log2.logError("Term", "", e);
		}
		return content;
	}

	/**
	 * 转为字符串
	 */
	@Override
	public String toString() {
		return toJson(true).toString();
	}

	/**
	 * 时间确认
	 */
	private static long ensureCreateTime(long time) {
		return time;
	}

	/**
	 * 时间确认
	 */
	private static long ensureTerminateTime(long time) {
		return time;
	}
}
