/*
 * Keeps the current session in shared preferences under one store name, as its JSON, its id and
 * the time it was last saved. A single-permit semaphore guards each read and the rollover in
 * refreshSession. refreshSession decides from the time since the saved time whether to end the
 * stored session, report it and start a new one, while recordActivity adds an activity's duration
 * to the stored session and writes it back.
 */
package com.qihoo.qpush.report.session;

import android.content.Context;

import com.qihoo.qpush.report.QHConfig;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.internal.Md5Utility;
import com.qihoo.sdk.report.store.ReportStore;
import com.qihoo.sdk.report.upload.ReportSender;

import java.util.concurrent.Semaphore;

/**
 * 会话管理类
 *
 */
public class SessionManager {

	/**
	 * One permit only: loadSession and getSessionId take it themselves, so a caller must not hold
	 * it when calling them.
	 */
	private static Semaphore sessionLock = new Semaphore(1);

	/**
	 * 获取SessionId
	 */
	public static String getSessionId(Context context) {
		try {
			sessionLock.acquire();
			String sessionId = Preferences.getSharedString("QH_SDK_sessionID", context, "session_id",
				null, true);
			// Returns "" both when no id is stored and when reading fails.
			if (sessionId == null) {
			    return "";
			} else {
			    return sessionId;
			}
		} catch (Exception e) {
			if (Log2.isBitSet(AppConfig.getDebugFlags(context), 2)) {
				QHStatAgent.onError(context, Log2.stackTraceOf(e), "dcsdk");
			}
			Log2.logError("Session", "", e);
		} finally {
			if (sessionLock.availablePermits() == 0) {
				sessionLock.release();
			}
		}
		return "";
	}

	/**
	 * 记录Activity时间
	 * 
	 * @param context   Context
	 * @param activity  Activity名(Class名)
	 */
	public static void recordActivity(Context context, String activity, long duration, long lastResume) {
		Session session = loadSession(context);
		// Nothing is recorded until refreshSession has stored a session.
		if(session == null)
			return;
		
		session.addActivity(context, activity, duration, lastResume);
		Preferences.putSharedString("QH_SDK_sessionID", context, "session_json", session.toString(), true);
		Log2.log("Session", session.toString());
	}

	/**
	 * 从SharedPreferences中读取保存的Session
	 */
	public static Session loadSession(Context context) {
		String json = null;
		try {
			sessionLock.acquire();
			json = Preferences.getSharedString("QH_SDK_sessionID", context, "session_json",
				null, true);
			// null means no session JSON is stored; stored JSON that fails to parse still produces
			// a Session holding whatever fields were read.
			if (json == null)
				return null;
			else
				return new Session(context, json);
		} catch (Exception e) {
			if (Log2.isBitSet(AppConfig.getDebugFlags(context), 2)) {
				QHStatAgent.onError(context, Log2.stackTraceOf(e), "dcsdk");
			}
			Log2.logError("Session", "", e);
		} finally {
			if (sessionLock.availablePermits() == 0) {
				sessionLock.release();
			}
		}
		return null;
	}

	/**
	 * 刷新会话，超时则结束旧Session并生成新Session
	 */
	public static boolean refreshSession(Context context, long lastResume) {
		//获取上次Session的存储时间
		long saveTime = Preferences.getSharedLong("QH_SDK_sessionID", context, "session_save_time", 0l, true);

		//已过时间
		long time = lastResume - saveTime;
		
		//会话持续时间
		long sessionTime = AppConfig.getSessionContinueMillis(context);

		Log2.log("Session","上次会话时间为" + saveTime + ",已经过" + time + "-" + sessionTime);

		//重置Session
		if (time > sessionTime) {
			// Example: saved at 1,000,000 ms and resumed at 1,040,000 ms with a 30,000 ms continue
			// time gives 40,000 > 30,000, so the old session ends and a new one starts at
			// 1,040,000.
			try {
				// Loaded before taking the permit, because loadSession acquires the same single
				// permit and would block if it were already held here.
				Session session = SessionManager.loadSession(context);
				SessionManager.sessionLock.acquire();
				Log2.log("Session", "Session已超时" + time + "毫秒，生成新Session，SessionContinueMillis=" + sessionTime);
				if (session != null && !session.isSessionIdEmpty()) {
					// The end time becomes the old session's last pause rather than this resume,
					// and the session is reported only when control level bit 12 is enabled.
					session.terminate(context, lastResume);
					if (AppConfig.getControlLevel(context).isEnabled(12)) {
						Log2.log("Session", session.toJson(false).toString());

						ReportStore.saveTerminate(context, session.toJson(false));
						if (QHConfig.isDebugMode(context) && Log2.isDebugLogEnabled(context))
							Log2.dumpDebugInfo(context, true);
						else
							Log2.log("Session", session.toString());
					}
				}
				
				//生成新Session
				SessionManager.createSession(context, lastResume);
				
				try{
					Preferences.remove(context, "prePage");
					Preferences.remove(context, "PageDepths");
					ReportSender.newSession = true;
					
					// TotalSession grows by one per new session; TodaySession restarts at 1 when
					// the stored day differs from today and otherwise grows by one. Errors here
					// are swallowed so the method still returns true.
					long total = Preferences.getLong(context, "TotalSession", 0L);
					long today = Preferences.getLong(context, "TodaySession", 0L);
					total ++;
					if(!TimeCache.isSameDate(context, TimeCache.TimeCacheKey.TodayNumber.name())){
						TimeCache.recordDate(context, TimeCache.TimeCacheKey.TodayNumber.name());
						today = 1;
					}else{
						today ++;
					}
					Preferences.putLong(context, "TotalSession", total);
					Preferences.putLong(context, "TodaySession", today);
					
					StatUploader.putValue(context, Log2.getAppKey(context), "ls", total);
					StatUploader.putValue(context, Log2.getAppKey(context), "ts", today);
				}catch(Throwable e){}
				return true;
			} catch (Throwable e) {
				if (Log2.isBitSet(AppConfig.getDebugFlags(context), 2)) {
					QHStatAgent.onError(context, Log2.stackTraceOf(e), "dcsdk");
				}
				Log2.logError("Session", "", e);
			} finally {
				if (SessionManager.sessionLock.availablePermits() == 0) {
					SessionManager.sessionLock.release();
				}
			}
		} else if (time > 10000) {
			// Within the continue time but more than 10 seconds after the save, only the traffic
			// baseline of the loaded session is moved to the current counters.
			Log2.log("Session", "Session已重新记录当前流量，time=" + time);
			Session session = loadSession(context);
			if (session != null && !session.isSessionIdEmpty()) {
				session.refreshTraffic(context);
			}
		}
		return false;
	}

	/**
	 * 创建Session
	 */
	private static Session createSession(Context context, long createTime) {
		String appKey = Log2.getAppKey(context);
		String deviceId = Log2.getDeviceId(context);
		Session session = new Session(context, createTime);
		
		// The id is the MD5 of app key, device id and creation time concatenated, and the creation
		// time also becomes the saved session time that the next refreshSession measures from.
		String sessionId = Md5Utility.getMD5(appKey + deviceId + createTime);
		session.setSessionId(sessionId);
		Preferences.putSharedString("QH_SDK_sessionID", context, "session_json", session.toString(), true);
		Preferences.putSharedString("QH_SDK_sessionID", context, "session_id", sessionId, true);
		
		//记录Session存储时间
		saveSessionTime(context, createTime);
		return session;
	}

	/**
	 * 记录Session存储时间
	 */
	public static void saveSessionTime(Context context, long time) {
		try {
			Preferences.putSharedLong("QH_SDK_sessionID", context, "session_save_time", time, true);
			Log2.log("Session", "更新会话时间为" + time);
		} catch (Throwable e) {
			Log2.logError("Session", "", e);
		}
	}

}
