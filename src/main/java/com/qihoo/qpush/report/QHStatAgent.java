/*
 * Collects app analytics on Android: session and page timing, custom and push events, social
 * events, errors, and periodic background "survival" reports, all saved through ReportStore and
 * flushed through the Log2 and ReportSender helpers. Public static entry points capture their
 * arguments on the caller's thread, then hand storage and network work to the shared executor as
 * Task objects. Session timing depends on static fields: startSession writes sessionStartTime and
 * sessionName, and endSession reads them. Page timing works the same way with pageStartTime and
 * currentPage, which onPageStart writes and onPageEnd reads. Lifecycle callbacks from
 * registerActivity drive sessions; once they are registered, the manual onResume and onPause calls
 * do nothing.
 */
package com.qihoo.qpush.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.qihoo.qpush.report.control.ControlConfig;
import com.qihoo.qpush.report.session.AppConfig;
import com.qihoo.qpush.report.session.ConfigStore;
import com.qihoo.qpush.report.session.Log2;
import com.qihoo.qpush.report.session.NetworkMonitor;
import com.qihoo.qpush.report.session.Preferences;
import com.qihoo.qpush.report.session.SessionManager;
import com.qihoo.qpush.report.session.StatUploader;
import com.qihoo.qpush.report.session.TimeCache;
import com.qihoo.qpush.report.network.SurvivalService;
import com.qihoo.qpush.report.social.PlatformData;
import com.qihoo.sdk.report.event.EventReporter;
import com.qihoo.sdk.report.internal.CrashHandler;
import com.qihoo.sdk.report.internal.EventBuilder;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.store.ReportStore;
import com.qihoo.sdk.report.upload.ReportSender;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static; the one instance carries no fields of its own and exists only to be
 * returned by getQHStatAgent.
 */
public class QHStatAgent {
	public static final String TAG = "QHStatAgent";
	private static boolean enabled = true;
	/**
	 * Wall-clock milliseconds of the latest resume, written by startSession; endSession skips
	 * reporting while this is zero or negative.
	 */
	private static long sessionStartTime;
	/**
	 * Page name of the latest resume; onPause passes it to endSession instead of deriving a name
	 * from its own context.
	 */
	private static String sessionName;
	/**
	 * Start time of the sub-page opened by onPageStart; only one sub-page is tracked at a time, so
	 * a second onPageStart overwrites it.
	 */
	private static long pageStartTime;
	/**
	 * Name given to the latest onPageStart; onPageEnd reports under this name when the name it is
	 * given does not match.
	 */
	private static String currentPage;
	/**
	 * Held only in memory; it is null until setChannel runs and is not reloaded after a restart.
	 */
	private static String channel;
	/**
	 * Assigned on the executor by onError(Context) when the crash handler is registered.
	 */
	private static CrashHandler reporter;
	/**
	 * 统计SDK版本号
	 */
	public static final String sdkVersion = "2.4.14s";
	/**
	 * The private constructor makes this the only instance.
	 */
	private static QHStatAgent instance = new QHStatAgent();
	// 异步队列
	static ExecutorService executor = EventReporter.getExecutor(null);
	/**
	 * Set at the end of init even when setup threw, so a failed init is not retried by later
	 * calls.
	 */
	private static boolean initialized = false;
	/**
	 * When false, reportSession still records the activity in SessionManager but skips the page
	 * report; onPageEnd reports are not affected.
	 */
	private static boolean activityDurationTrack = true;
	// 是否正在上传数据
	private static boolean uploading = false;
	// 是否有数据未上传
	private static boolean uploadFailed = false;
	// 是否开启日志
	private static boolean loggingEnabled = false;
	/**
	 * Becomes true on the first resume callback; after that, onActivityPaused no longer back-fills
	 * a resume.
	 */
	private static boolean activityResumed = false;
	/**
	 * Makes registerActivity run only once and turns the manual onResume and onPause calls into
	 * no-ops.
	 */
	private static boolean activityRegistered = false;
	/**
	 * Stops survivalFeedback from adding a second network listener.
	 */
	private static boolean survivalFeedbackRegistered = false;
	
	
	/**
	 * Page's name forms the preference key "DataUploadLevelPage" that reportActivity reads.
	 */
	public enum DataType {
		Page
	}
	
	/**
	 * A is the default plan for every onEvent and onStatusEvent overload that does not take one.
	 */
	public enum SamplingPlan {
		A, B, NONE
	}
	
	/**
	 * reportActivity parses a stored string with valueOf, so any stored level must exactly match
	 * one of these names.
	 */
	public enum DataUploadLevel {
		L1, L5, L9
	}
	
	/**
	 * Passed unchanged to Preferences.putExtraTag and StatUploader.updateExtraTag.
	 */
	public enum ExtraTagIndex {
		i1, i2, i3, i4, i5, i6, i7, i8, i9, i10
	}

	private QHStatAgent() {
		
	}

	public static void setUploadFailed(boolean flag) {
		uploadFailed = flag;
	}

	
	/**
	 * 初始化统计SDK所需要的信息，可多次调用，只会初始化一次。
	 * 
	 * @param context
	 */
	public synchronized static void init(final Context context) {
		// The method is synchronized, so concurrent callers wait here and the setup runs only
		// once.
		if (initialized) {
			return;
		}
		// Falls back to the caller's context if getApplicationContext throws.
		Context appContext = context;
		try {
			appContext = context.getApplicationContext();
		}
		catch (Throwable localThrowable) {
			appContext = context;
		}
		try {
			// Runs on the caller's thread, so AppConfig is ready before any queued task reads it.
			AppConfig.init(appContext);
			
			final Context appContext1 = appContext;
			// The rest of setup runs on the executor and may not have finished when init returns;
			// this is why onPushEvent checks ReportStore and ReportSender itself.
			executor.execute(new Task() {
				
				@Override
				public void run() {
					try {
						
						// ConfigStore and ReportSender are set up before the network listener
						// starts, because a listener callback can flush data.
						ConfigStore.init(appContext1);

						ReportSender.init(appContext1);

						startListener(appContext1);

						AppConfig.initBackground(appContext1);

						// In manual reporting mode the remote control config is not fetched at
						// startup.
						if (!QHConfig.isManualMode(context)) { // 非手动上报模式
							ControlConfig.fetchControl(appContext1);
						}

					}
					catch (Throwable localThrowable) {
					}
				}
			});
			
		}
		catch (Throwable localThrowable1) {
			// Error bit 2 decides whether the SDK reports its own failures; the "dcsdk" source is
			// capped at three reports by reportError.
			if (Log2.isFlagSet(AppConfig.getErrorFlags(context), 2)) {
				onError(context, Log2.stackTraceOf(localThrowable1), "dcsdk");
			}
			Log2.error(TAG, "", localThrowable1);
		}
		// Placed after the try block so the flag is set whether or not setup succeeded.
		initialized = true;
	}
	
	/**
	 * Adds lifecycle callbacks that turn each activity resume and pause into a session start and
	 * end, and records the wall-clock and elapsed time at registration for back-filling.
	 */
	public static void registerActivity(final Application application) {
		try {
			Log2.debug("registerActivity","init");
			// A null application returns before the flag is set, so a later call can still
			// register.
			if (application != null) {
				
			} else {
				return;
			}
			if (activityRegistered) {
				return;
			}
			// Set before the SDK check, so on API levels below 14 no callbacks are added and
			// manual onResume and onPause still stop working.
			activityRegistered = true;
			final long startMillis = System.currentTimeMillis();
			final long startElapsed = SystemClock.elapsedRealtime();
			// ActivityLifecycleCallbacks exist only from API 14.
			if (Build.VERSION.SDK_INT >= 14) {
				Application.ActivityLifecycleCallbacks acb = new Application.ActivityLifecycleCallbacks() {
					
					@Override
					public void onActivityStopped(Activity activity) {
					}
					
					@Override
					public void onActivityStarted(Activity activity) {
						
					}
					
					@Override
					public void onActivitySaveInstanceState(Activity activity,
							Bundle outState) {
						
					}
					
					@Override
					public void onActivityResumed(Activity activity) {
						try {
							activityResumed = true;
							// The activity's class name relative to its package becomes the page
							// name of the session.
							String pageName = activity.getLocalClassName();
							Log2.debug("registerActivity","onActivityResumed:"+pageName);
							startSession(AppConfig.getAppContext(activity), pageName,System.currentTimeMillis());
						}
						catch (Throwable localThrowable) {
							Log2.error(TAG, "onActivityResumed", localThrowable);
						}
						
					}
					
					@Override
					public void onActivityPaused(Activity activity) {
						try {
							Context appContext = AppConfig.getAppContext(activity);
							String pageName = activity.getLocalClassName();
							Log2.debug("registerActivity","onActivityPaused:"+pageName);
							// Covers registration made after the first activity had already
							// resumed: if registration happened at T0 and the first pause comes at
							// T1 with no resume seen, a session is started at T0 and ended at T1.
							if (!activityResumed) {
								// 注册晚于onResume，用注册时间补记一次onResume
								startSession(appContext, pageName, startMillis);
								long spendMillis = SystemClock.elapsedRealtime()
										- startElapsed;
								Log2.debug("registerActivity", "是在onResume之后调用的初始化。需要补上onResume(" + startMillis
										+ "),使用时长为:" + spendMillis);
							}
							
							// The session always ends at the current time, whether or not a resume
							// was back-filled.
							endSession(appContext, pageName,
									System.currentTimeMillis());
						}
						catch (Throwable localThrowable) {
							Log2.error(TAG, "onActivityPaused", localThrowable);
						}
						
					}
					
					@Override
					public void onActivityDestroyed(Activity activity) {
						
					}
					
					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
						
					}
				};
				application.registerActivityLifecycleCallbacks(acb);
			}
		}
		catch (Throwable localThrowable) {
			Log2.error(TAG, "registerActivity", localThrowable);
		}
	}
	
	/**
	 * Registers a listener that tries to flush stored data when the network becomes available or
	 * the screen turns on.
	 */
	private static void startListener(final Context context) {
		Log2.debug(TAG, "startListener");
		try {
			NetworkMonitor.Listener timerListener = new NetworkMonitor.Listener() {
				
				private void reportIfNeeded() {
					// Three cases: if the StartDate key is not from today, nothing happens; if the
					// last send was not today, a forced flush runs only when an earlier upload
					// failed; otherwise, after one second, a normal flush runs if the store holds
					// data.
					if(!TimeCache.isSameDate(context, TimeCache.TimeCacheKey.StartDate.name())){
						
					}else if (!TimeCache.isSameDate(context,
							TimeCache.TimeCacheKey.LastSendDate.name())) {
						// 上次没有上报数据
						if (uploadFailed) {
							Log2.debug(TAG, "立即上报");
							// Returns when another forced flush is running, so overlapping
							// connectivity and screen events do not flush twice.
							if (uploading) {
								return;
							}
							uploading = true;
							try {
								Log2.flush(context,true);
							} finally {
								uploading = false;
							}
						}
					}
					else {
						try {
							// Blocks the listener's calling thread for one second before checking
							// the store.
							Thread.sleep(1000L);
							if (ReportStore.hasData(context)) {
								Log2.debug(TAG, "has data, starting...");
								Log2.flush(context, false);
							}
						}
						catch (Throwable localThrowable) {
						}

					}
				}
				
				@Override
				public void onConnectivityChanged(boolean networkIsAvailable,
						int networkClass) {
					Log2.debug(TAG, "onConnectivityChanged:networkIsAvailable="
							+ networkIsAvailable + ",networkClass="
							+ networkClass);
					// Events without network do nothing.
					if (networkIsAvailable) {
						reportIfNeeded();
					}
					
				}

				@Override
				public void onScreenOn(boolean networkIsAvailable,
						int networkClass) {

					Log2.debug(TAG, "onScreenOn:networkIsAvailable="
							+ networkIsAvailable + ",networkClass="
							+ networkClass);

					if (networkIsAvailable) {
						reportIfNeeded();
					}
				}
				
				@Override
				public void onNetworkEvent(boolean networkIsAvailable,
						int networkClass) {
					
				}
			};
			NetworkMonitor.register(context, timerListener);
		}
		catch (Throwable localThrowable) {
			Log2.error(TAG, "startListener", localThrowable);
		}
	}
	
	
	/**
	 * Starts SurvivalService with an explicit intent; survivalFeedback calls this once its send
	 * conditions are met.
	 */
	protected static void startSurvivalService(Context context) {
		Intent intent = new Intent(context, SurvivalService.class);
		context.startService(intent);
		return;
	}

	public static QHStatAgent getQHStatAgent() {
		return instance;
	}


	/**
	 * 捕捉程序中的异常
	 * 
	 * @param context
	 *            上下文
	 */
	public static void onError(final Context context) {
		// Ensures init, then registers the crash handler on the executor. The Thread object is
		// only used as a Runnable, so its run method executes on an executor thread.
		try {
			init(context);
			final Context appContext = AppConfig.getAppContext(context);
			Thread errorThread = new Thread(new Task() {
				@Override
				public void run() {
					reporter = CrashHandler.getInstance();
					reporter.register(appContext);
				}
			});
			executor.execute(errorThread);
		}
		catch (Throwable localThrowable) {
			Log2.error(TAG, "onError", localThrowable);
		}
	}
	
	/**
	 * 记录App中的异常
	 * 
	 * @param context
	 * @param message
	 *            异常信息
	 */
	public static void onError(Context context, String message) {
		onError(context, message, null);
	}

	/**
	 * 记录App中的异常
	 * 
	 * @param context
	 * @param message
	 *            异常信息
	 * @param sdk
	 *            异常来源
	 */
	public static void onError(Context context, final String message,
			final String sdk) {
		// Only the context lookup runs on the caller's thread; building and storing the error
		// happen in the queued task.
		try {
			final Context appContext = AppConfig.getAppContext(context);
			Task errorTask = new Task() {
				@Override
				public void run() {
					try {
						reportError(appContext, message, sdk);
					}
					catch (Throwable localThrowable) {
						Log2.error(TAG, "", localThrowable);
					}
				}
			};
			executor.execute(errorTask);
		}
		catch (Throwable localThrowable) {
			Log2.error(TAG, "onError", localThrowable);
		}
	}

	private static void reportError(Context context, String message, String sdk) {
		init(context);
		// The source match ignores case. At most three "dcsdk" errors are stored per count: when
		// errorReportCount is already 3, the fourth is dropped. Errors from other sources are
		// neither counted nor limited.
		if ((sdk != null) && sdk.equalsIgnoreCase("dcsdk")) {
			// SDK自身的异常最多上报3条
			if (AppConfig.errorReportCount >= 3) {
				return;
			}
			AppConfig.errorReportCount += 1;
		}
		JSONObject errorContent = EventBuilder.buildError(message, context, sdk);
		Log2.debug(TAG, errorContent.toString());
		Context appContext = AppConfig.getAppContext(context);
		// Stored under the current session id, so the error is linked to the active session.
		ReportStore.saveException(appContext, SessionManager.getSessionId(appContext),
				errorContent);
		// In debug mode with network, the error is flushed right away with force set.
		if (QHConfig.isDebugMode(appContext) && Log2.isNetworkAvailable(appContext)) {
			Log2.flush(context, true);
		}
	}


	public static void onSocialEvent(Context context,
			final PlatformData platformData) {
		final Context appContext = AppConfig.getAppContext(context);
				// init runs synchronously on the caller's thread, before the task is queued.
				if (!initialized) {
					init(context);
				}
				Task task = new Task() {
					@Override
					public void run() {
						try {

							// Remote switch 17 gates social events; when it is off, nothing is
							// built or stored.
							if (!AppConfig.getSwitches(appContext).isEnabled(17)) {
								return;
							}
							JSONObject socialEventContent = EventBuilder.buildSocial(platformData);
							// Saved with type "social", no session id and level L5.
							ReportStore.saveWithType(appContext, "social", null, socialEventContent, DataUploadLevel.L5);
							if (QHConfig.isDebugMode(appContext) && Log2.isNetworkAvailable(appContext)) {
								try {
									Log2.flush(appContext, true);
								} catch (Throwable localException) {
									Log2.debug(TAG, "fail to post socialEventContent");
								}
							}
						} catch (Throwable localThrowable) {
							if (Log2.isFlagSet(AppConfig.getErrorFlags(appContext), 2)) {
								onError(
										appContext,
										Log2.stackTraceOf(localThrowable),
										"dcsdk");
							}
							Log2.error(TAG, "Exception occurred in onSocialEvent()",
									localThrowable);
							return;
						}
					}
				};
				executor.execute(task);
	}

	/**
	 * 当要统计的事件发生时，就需要调用本函数
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件的ID
	 */
	public static void onEvent(Context context, String eventId) {
		// Every overload only fills in defaults and forwards to recordEvent. Label and params
		// default to null, the count to 1, the level to L5 and the plan to A.
		try {
			recordEvent(context, eventId, null, null, 1,
					DataUploadLevel.L5, SamplingPlan.A, null,
					null);
		} catch (Throwable localException) {
			Log2.error(TAG, "onEvent", localException);
		}
	}

	/**
	 * 当要统计的事件发生时，就需要调用本函数
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件的ID
	 * @param num
	 *            次数
	 */
	public static void onEvent(Context context, String eventId, int num) {
		try {
			recordEvent(context, eventId, null, null, num, DataUploadLevel.L5,
					SamplingPlan.A, null, null);
		} catch (Throwable localException) {
			Log2.error(TAG, "onEvent", localException);
		}
	}

	/**
	 * 当要统计的事件发生时，就需要调用本函数
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件的ID
	 * @param label
	 *            事件的属性标签
	 * @param num
	 *            次数
	 */
	public static void onEvent(Context context, String eventId, String label,
			int num) {
		try {
			recordEvent(context, eventId, label, null, num, DataUploadLevel.L5,
					SamplingPlan.A, null, null);
		} catch (Throwable localException) {
			Log2.error(TAG, "onEvent", localException);
		}
	}

	/**
	 * 当要统计的事件发生时，就需要调用本函数,记录事件标签
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件的ID
	 * @param label
	 *            事件的属性标签
	 * @param num
	 *            次数
	 * @param level
	 *            上报级别
	 * @param samplingPlan
	 *            采样策略
	 */
	public static void onEvent(Context context, String eventId, String label,
			int num, DataUploadLevel level, SamplingPlan samplingPlan) {
		try {
			recordEvent(context, eventId, label, null, num, level, samplingPlan,
					null, null);
		} catch (Throwable localException) {
			Log2.error(TAG, "onEvent", localException);
		}
	}

	/**
	 * 当要统计的事件发生时，就需要调用本函数
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件的ID
	 * @param params
	 *            参数
	 */
	public static void onEvent(Context context, String eventId, HashMap params) {
		try {
			recordEvent(context, eventId, null, params, 1, DataUploadLevel.L5,
					SamplingPlan.A, null, null);
		} catch (Throwable localException) {
			Log2.error(TAG, "onEvent", localException);
		}
	}

	/**
	 * 当要统计的事件发生时，就需要调用本函数
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件的ID
	 * @param params
	 *            参数
	 */
	public static void onEvent(Context context, String eventId,
			HashMap params, int num) {
		try {
			recordEvent(context, eventId, null, params, num,
					DataUploadLevel.L5, SamplingPlan.A, null, null);
		} catch (Throwable localException) {
			Log2.error(TAG, "onEvent", localException);
		}
	}

	/**
	 * 当要统计的事件发生时，就需要调用本函数，记录事件标签
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件的ID
	 * @param params
	 *            参数
	 * @param num
	 *            次数
	 * @param level
	 *            上报级别
	 * @param samplingPlan
	 *            采样策略
	 */
	public static void onEvent(Context context, String eventId, HashMap params,
			int num, DataUploadLevel level, SamplingPlan samplingPlan) {
		try {
			recordEvent(context, eventId, null, params, num, level,
					samplingPlan, null, null);
		} catch (Throwable localException) {
			Log2.error(TAG, "onEvent", localException);
		}
	}

	/**
	 * 当要统计的事件发生时，就需要调用本函数，记录事件标签
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件的ID
	 * @param params
	 *            参数
	 * @param num
	 *            次数
	 * @param level
	 *            上报级别
	 * @param samplingPlan
	 *            采样策略
	 * @param restParam
	 *            预留字段
	 * @param abTestTag
	 *            ABTestTag
	 */
	public static void onEvent(Context context, String eventId, HashMap params,
			int num, DataUploadLevel level, SamplingPlan samplingPlan,
			String restParam, AbTestTag abTestTag) {
		try {
			recordEvent(context, eventId, null, params, num, level,
					samplingPlan, restParam, abTestTag);
		} catch (Throwable localException) {
			Log2.error(TAG, "onEvent", localException);
		}
	}


	/**
	 * Takes the same path as onEvent with these arguments; recordEvent does not mark the call as a
	 * status event in any way.
	 */
	public static void onStatusEvent(Context context, String eventId, int num) {
		try {
			recordEvent(context, eventId, null, null, num, DataUploadLevel.L5,
					SamplingPlan.A, null, null);
		} catch (Throwable localException) {
			Log2.error(TAG, "onStatusEvent", localException);
		}
	}

	/**
	 * 当要统计的事件发生时，就需要调用本函数，记录事件标签
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件的ID
	 * @param label
	 *            事件的属性标签
	 */
	public static void onStatusEvent(Context context, String eventId,
			String label, int num) {
		try {
			recordEvent(context, eventId, label, null, num, DataUploadLevel.L5,
					SamplingPlan.A, null, null);
		} catch (Throwable localException) {
			Log2.error(TAG, "onStatusEvent", localException);
		}
	}

	/**
	 * 当要统计的事件发生时，就需要调用本函数，记录事件标签
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件的ID
	 * @param label
	 *            事件的属性标签
	 * @param samplingPlan
	 *            采样级别
	 * @param num
	 *            次数
	 * @param restParam
	 *            预留字段
	 * @param abTestTag
	 *            ABTestTag
	 */
	public static void onStatusEvent(Context context, String eventId,
			String label, int num, SamplingPlan samplingPlan,
			String restParam, AbTestTag abTestTag) {
		try {
			recordEvent(context, eventId, label, null, num,
					DataUploadLevel.L5, samplingPlan, restParam,
					abTestTag);
		} catch (Throwable localException) {
			Log2.error(TAG, "onStatusEvent", localException);
		}
	}

	/**
	 * 统计推送数据
	 * 
	 * @param context
	 *            环境
	 * @param id
	 *            msg_id
	 * @param status
	 *            推送状态
	 */

	public static void onPushEvent(Context context, String id, long status) {
		try {
			// Forwards with a null label.
			onPushEvent(context, id, status, null);
		} catch (Throwable localException) {
			Log2.error(TAG, "onPushEvent", localException);
		}
	}

	/**
	 * 统计推送数据
	 * 
	 * @param context
	 *            环境
	 * @param id
	 *            msg_id
	 * @param status
	 *            推送状态
	 * @param label
	 *            标签
	 */

	public static void onPushEvent(Context context, String id,
			final long status, String label) {
		try {
			final Context appContext = AppConfig.getAppContext(context);
			// The params and the timestamp are captured when the call is made, so the stored event
			// time is the call time, not the time the task runs.
			final HashMap params = new HashMap();
			params.put("id", id);
			params.put("type", String.valueOf(status));
			params.put("label", label);
			final long time = System.currentTimeMillis();

			Task task = new Task() {
				@Override
				public void run() {
					try {
						// Sets up the store and sender lazily, because this task can run before
						// init's background setup finishes.
						if (!ReportStore.isInitialized()) {
							ReportStore.init(appContext);
						}

						if (!ReportSender.hasNetworks()) {
							ReportSender.init(appContext);
						}

						// Remote switch 16 gates push events.
						if (!AppConfig.getSwitches(appContext).isEnabled(16)) {
							return;
						}

						// Push events are stored under the event id "__DC_PUSH__" with a count of
						// 1.
						JSONObject content = EventBuilder.build(appContext, "__DC_PUSH__", null,
								params, 1, null, null,
										time);
						// In recorder or manual mode the event is only stored and is never sent
						// directly.
						if (QHConfig.isRecorderMode()
								|| QHConfig.isManualMode(appContext)) {
							ReportStore.saveEvent(appContext, content, false, DataUploadLevel.L5);
						} else {
							// 状态为1或3时上报类型为1，否则为0
							boolean result = uploadData(appContext, "event", content, null,
									((status != 1 && status != 3) ? 0
											: 1));
							// A failed direct send is cached for later, unless performance level 2
							// is active, in which case the event is dropped.
							if (!result && !QHConfig.isPerformanceLevel(2)) {
								Log2.debug(TAG, "发送失败，加入本地缓存");
								ReportStore.saveEvent(appContext, content, false,
										DataUploadLevel.L5);
							}
						}
					} catch (Throwable localThrowable) {
						if (Log2.isFlagSet(AppConfig.getErrorFlags(appContext),
								2)) {
							onError(appContext,
									Log2.stackTraceOf(localThrowable), "dcsdk");
						}
						Log2.error(TAG, "", localThrowable);
					}

				}
			};
			executor.execute(task);
		} catch (Throwable localException) {
			Log2.error(TAG, "onPushEvent", localException);
		}
	}

	// 上报数据
	private static boolean uploadData(Context context, String type,
			JSONObject content, String contentType,
			long status) {

		// Wraps one record into the upload body: {type:[content]} when contentType is null, or
		// {type:{contentType:[content]}} otherwise. For example, ("event", c, null, 1) gives
		// {"event":[c],"type":1}.
		try {
			JSONObject data = new JSONObject();
			try {
				JSONArray contents = new JSONArray();
				contents.put(content);
				if (contentType == null) {
					data.put(type, contents);
				} else {
					JSONObject json = new JSONObject();
					json.put(contentType, contents);
					data.put(type, json);
				}
				if(status > 0){
					data.put("type", status);
				}
			} catch (Throwable localException) {
				Log2.error(TAG, "", localException);
			}
			Log2.debug(TAG, data.toString());
			// The control config is refreshed before every direct send.
			ControlConfig.fetchControl(context);
			return ReportSender.sendNow(context, data);
		} catch (Throwable localException) {
			Log2.error(TAG, "upload", localException);
		}
		// Reached only when an exception was thrown; the return value then means not sent.
		return false;
	}


	public static void onDownEvent(Context context, String sessionId,
			long type, String fileMode, String position, String actionType,
			String resourceId, String label, DataUploadLevel uploadLevel,
			SamplingPlan samplingPlan) {
		try {
			// Parameter keys are short codes and the values are stored as strings; nulls are kept
			// as map entries.
			HashMap params = new HashMap();
			params.put("si", sessionId);
			params.put("type", String.valueOf(type));
			params.put("fm", fileMode);
			params.put("pos", position);
			params.put("at", actionType);
			params.put("rid", resourceId);
			params.put("label", label);
			// Recorded as event "__DC_DOWN__" with a count of 1 and the caller's level and plan.
			onEvent(context, "__DC_DOWN__", params, 1, uploadLevel,
					samplingPlan);
		} catch (Throwable localException) {
			Log2.error(TAG, "onDownEvent", localException);
		}
	}


	private static void recordEvent(final Context context,
			final String eventId, final String param1,
			final HashMap params, final int num,
			final DataUploadLevel level, final SamplingPlan samplingPlan,
			final String param2, final AbTestTag abTestTag) {
		try {
			// param1 is passed on as the label and param2 as the reserved field, in the positions
			// EventReporter.onEvent expects.
			EventReporter.onEvent(context, eventId, param1, params, num, level,
					samplingPlan, param2, abTestTag);
		} catch (Throwable localException) {
			Log2.error(TAG, "onEvent", localException);
		}
	}

	/**
	 * 页面暂停时调用，未注册Activity回调时才生效
	 * 
	 * @param context
	 *            上下文
	 */
	public static void onPause(Context context) {
		// Ends the session that the latest startSession began, using its stored name.
		if (!activityRegistered) {
			endSession(AppConfig.getAppContext(context),sessionName, System.currentTimeMillis());
		}
	}
	
	private static void endSession(Context context, String pageName,long end) {
		try {
			// A start time of zero or less means no session was started, so nothing is reported.
			if (sessionStartTime <= 0) {
				if (isLoggingEnabled()) {
					Log.w(TAG, "start is 0");
				}
				return;
			}
			
			final Context appContext = context;
			final String currentPageName = pageName;
			final long end1 = end;
			// The start time is copied before the task is queued, so a later startSession cannot
			// change the duration of this report.
			final long start1 = sessionStartTime;
			Task task = new Task() {
				@Override
				public void run() {
					try {
						// The session end time is saved before the page is recorded.
						SessionManager.saveSessionTime(appContext, end1);
						reportSession(appContext, currentPageName, start1,
								end1);
					}
					catch (Throwable localThrowable) {
						if (Log2.isFlagSet(AppConfig.getErrorFlags(appContext), 2)) {
							onError(appContext,
									Log2.stackTraceOf(localThrowable), "dcsdk");
						}
					}
				}
			};
			executor.execute(task);
		} catch (Throwable localException) {
			Log2.error(TAG, "onPause", localException);
		}
	}

	private static void reportSession(Context context, String pageName,
			long start, long end) {
		if (!initialized) {
			init(context);
		}
		// The duration is end minus start; for example, a start of 10000 and an end of 25000 give
		// 15000 ms.
		SessionManager.recordActivity(context, pageName,
				(end - start), end);
		if (activityDurationTrack) {
			reportActivity(context, pageName, start, end, null, null, AbTestTag.A);
		}
	}

	/**
	 * 页面恢复时调用，未注册Activity回调时才生效
	 * 
	 * @param context
	 *            上下文
	 */
	public static void onResume(Context context) {
		try {
			if (!activityRegistered) {
				// The page name comes from Log2.getActivityName on the given context.
				startSession(AppConfig.getAppContext(context), Log2.getActivityName(context), System.currentTimeMillis());
			}
		} catch (Throwable localException) {
			Log2.error(TAG, "onResume", localException);
		}
	}

	public static void onResume(Context context, String pageName) {
		try {
			if (!activityRegistered) {
				startSession(AppConfig.getAppContext(context), pageName, System.currentTimeMillis());
			}
		} catch (Throwable localException) {
			Log2.error(TAG, "onResume", localException);
		}
	}

	
	
	private static void startSession(Context context, String pageName, long start) {
		try {
			// The static fields are written synchronously, so an endSession that follows right
			// away sees this start even if the task has not yet run.
			sessionStartTime = start;
			sessionName = pageName;
			Log2.debug("Session", "onResume"+"------->"+sessionName);
			final Context appContext = context;
			final long session = start;
			Task task = new Task() {
				@Override
				public void run() {
					try {
						reportResume(appContext, session);
					}
					catch (Throwable localThrowable) {
						if (Log2.isFlagSet(AppConfig.getErrorFlags(appContext), 2)) {
							onError(appContext,
									Log2.stackTraceOf(localThrowable), "dcsdk");
						}
					}
				}
			};
			executor.execute(task);
		} catch (Throwable localException) {
			Log2.error(TAG, "", localException);
		}
		
	}

	private static void reportResume(Context context, long start) {
		try {
			init(context);
			// Resume data is built and sent only when refreshSession returns true. Since the flag
			// is always true when it gets here, sendResumeData stores with 3 and flushes with
			// force set.
			Boolean flag = SessionManager.refreshSession(context, start);
			if (flag) {
				sendResumeData(context, flag);
			}
		}
		catch (Throwable localThrowable) {
			Log2.error(TAG, "postonResume", localThrowable);
		}
	}

	/**
	 * 用于在子页面使用
	 * 
	 * @param context
	 *            上下文
	 * @param pageName
	 *            页面名称
	 */
	public static void onPageStart(Context context, String pageName) {
		try {
			if (!initialized) {
				init(context);
			}
			// The time is taken on the caller's thread; only the latest start is kept.
			pageStartTime = System.currentTimeMillis();
			currentPage = pageName;
			Log2.debug("Page", "Start:" + pageName + "," + pageStartTime);
		} catch (Throwable localException) {
			Log2.error(TAG, "onPageStart", localException);
		}
	}

	/**
	 * 用于在子页面使用
	 * 
	 * @param context
	 *            上下文
	 * @param pageName
	 *            页面名称
	 */
	public static void onPageEnd(Context context, String pageName) {
		try {
			// Uses no ctf, no reserved field and AbTestTag.A.
			onPageEnd(context, pageName, null, null, AbTestTag.A);
		} catch (Throwable localException) {
			Log2.error(TAG, "onPageEnd", localException);
		}
	}

	/**
	 * 用于在子页面使用
	 * 
	 * @param context
	 *            上下文
	 * @param pageName
	 *            页面名称
	 * @param param1
	 *            参数：ctf
	 */
	public static void onPageEnd(Context context, String pageName, String param1) {
		try {
			onPageEnd(context, pageName, param1, null, AbTestTag.A);
		} catch (Throwable localException) {
			Log2.error(TAG, "onPageEnd", localException);
		}
	}

	/**
	 * 用于在子页面使用
	 * 
	 * @param context
	 *            上下文
	 * @param pageName
	 *            页面名称
	 * @param param1
	 *            参数：ctf
	 * @param param2
	 *            预留字段
	 * @param abTest
	 *            ABTestTag
	 */
	public static void onPageEnd(Context context, String pageName,
			String param1, String param2, AbTestTag abTest) {
		try {
			// Reads the shared start state and does not clear it, so calling onPageEnd again
			// measures from the same start.
			long now = System.currentTimeMillis();
			String savePageName = currentPage;
			long savePageStartTime = pageStartTime;

			Log2.debug("Page", "End:" + pageName + "," + now + ",startId="
					+ savePageName);

			// The names are compared ignoring case. When they differ, the page is reported under
			// the name given to onPageStart. For example, onPageStart("A") followed by
			// onPageEnd("B") reports "A" from A's start time to now. A null pageName throws and is
			// logged below.
			if (!pageName.equalsIgnoreCase(savePageName)) {
				reportActivity(AppConfig.getAppContext(context), savePageName,
						savePageStartTime, now, param1, param2, abTest);
			} else {
				reportActivity(AppConfig.getAppContext(context), pageName, savePageStartTime,
						now, param1, param2, abTest);
			}
		} catch (Throwable localException) {
			Log2.error(TAG, "onPageEnd", localException);
		}
	}

	/**
	 * Captures the arguments in final locals and queues a task that builds a page record and saves
	 * it under the current session id.
	 */
	private static void reportActivity(Context context, String pageName,
			long start, long end, String param1, String param2,
			AbTestTag abTest) {

		final Context appContext = context;
		final String activityName = pageName;
		final long startTime = start;
		final long endTime = end;
		final String ctf = param1;
		final String param = param2;
		final AbTestTag abTestTag = abTest;

		Task task = new Task() {
			@Override
			public void run() {
				try {
					// 兼容startSession未调用的情况
					if (!initialized) {
						// Covers page reports that arrive before any session has started.
						init(appContext);
					}
					long timeSpend = endTime - startTime;
					// Both remote switch 11 and the "activity" report check must pass, otherwise
					// only the two values are logged.
					if(AppConfig.getSwitches(appContext).isEnabled(11) && AppConfig.shouldReport(appContext,"activity")){
						// The upload level comes from preferences with a default of "L5"; an
						// unknown stored name makes valueOf throw, and the catch below handles it.
						String levelStr = Preferences.getString(
								appContext,
								"DataUploadLevel" + DataType.Page.name(),
								"L5");
						JSONObject localJSONObject = EventBuilder
								.buildPage(activityName,
										startTime, endTime,
										timeSpend, ctf, null, 0L, param,
										abTestTag);
						Log2.debug(TAG, localJSONObject.toString());
						ReportStore.saveWithType(appContext, "activity",
								SessionManager.getSessionId(appContext),
								localJSONObject,
								DataUploadLevel.valueOf(levelStr));

						// In debug mode with network, every page record is flushed right away.
						if (QHConfig.isDebugMode(appContext)
								&& Log2.isNetworkAvailable(appContext)) {
							Log2.debug("activityInfo",
									localJSONObject.toString());
							Log2.flush(appContext, true);
						}
					}else{
						Log2.debug(TAG, "ActivityFlag:"+AppConfig.getSwitches(appContext).isEnabled(11)+",shouldReport:"+AppConfig.shouldReport(appContext,"activity"));
					}

				} catch (Throwable localThrowable) {
					if (Log2.isFlagSet(AppConfig.getErrorFlags(appContext),
							2)) {
						onError(appContext,
								Log2.stackTraceOf(localThrowable), "dcsdk");
					}
					Log2.error(TAG, "", localThrowable);
				}
			}

		};
		executor.execute(task);
	}

	/**
	 * 构造onResume数据
	 * 
	 * @param context
	 * @param status
	 */

	private static void sendResumeData(Context context, Boolean status) {

		// Builds the client description keyed by the client key and stores it as resume data.
		JSONObject data = StatUploader.buildClientData(context, Log2.getClientKey(context), false);

		Log2.debug(TAG, data.toString());

		// Status true is stored as 3, and false as 0.
		ReportStore.saveData(context, data,  status ? 3L
				: 0L, DataUploadLevel.L5);

		if (Log2.isNetworkAvailable(context)) {
			Log2.flush(context, status);
		} else {
			Log2.debug("clientData", data.toString());
			// With no network, this flag makes the connectivity listener force a flush later.
			setUploadFailed(true);
		}
	}

	/**
	 * 立即上传
	 * 
	 * @param context
	 */
	public static void upload(Context context) {
		try {
			init(context);
			// Runs init first, so a call made before init still sets up the SDK, then uploads
			// everything with force set.
			Log2.uploadAll(context, true);
		} catch (Throwable localException) {
			Log2.error(TAG, "upload", localException);
		}
	}

	/**
	 * 设置统计默认上报策略，只接受0和1
	 * 
	 * @param context
	 *            Context
	 * @param type
	 *            上报策略
	 */
	@SuppressLint("InlinedApi")
	public static void setDefaultReportPolicy(Context context, int type) {
		try {
			init(context);
			Context appContext = AppConfig.getAppContext(context);

			Log2.debug("reportType", "" + type);
			// Values other than 0 and 1 are ignored. Moving from 0 to 1 flushes right away, moving
			// from 1 to 0 stops immediate upload, and either value is then stored as a Long under
			// "local_report_policy".
			if ((type == 0) || (type == 1)) {
				if ((type == 1) && (Log2.getReportPolicy(appContext) == 0)) {
					Log2.flush(appContext, false);
				} else if ((type == 0)
						&& (Log2.getReportPolicy(appContext) == 1)) {
					Log2.stopImmediateUpload(appContext);
				}
				ConfigStore.put(appContext,
						"local_report_policy", Long.valueOf(type));
			}
		} catch (Throwable localThrowable) {
			Log2.error(TAG, "setDefaultReportPolicy", localThrowable);
		}
	}

	public static void setLoggingEnabled(boolean flag) {
		// Read through isLoggingEnabled; in this class it only gates the warning in endSession.
		loggingEnabled = flag;
	}

	

	/**
	 * 是否开启日志
	 * 
	 * @return boolean 是否开启日志
	 */
	public static boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	public static void setTags(Context context, String tags) {
		try {
			final Context appContext = AppConfig.getAppContext(context);
			final String tags1 = tags;
			Task task = new Task() {
				@Override
				public void run() {
					// Stores the tags locally first, then updates the "tag" field of the client
					// record.
					Preferences.putString(appContext, "tag", tags1);
					StatUploader.updateField(appContext, Log2.getClientKey(appContext), "tag", tags1);
				}
			};
			executor.execute(task);
		}
		catch (Throwable localThrowable) {
			Log2.error(TAG, "setTags", localThrowable);
		}
	}

	/**
	 * 设置第三方自定义字段
	 * 
	 * @param context
	 *            环境
	 * @param param
	 *            参数
	 * @param index
	 *            字段索引
	 */
	public static void setExtraTag(Context context, String param,
			ExtraTagIndex index) {

		try {
			// A null context is rejected with a warning before any work is queued.
			if (context == null) {
				Log2.warn(TAG, "参数context为空值，请传入非空值");
				return;
			}
			final Context appContext = AppConfig.getAppContext(context);
			final String param1 = param;
			final ExtraTagIndex extraTagIndex = index;
			Task task = new Task() {
				@Override
				public void run() {
					Preferences.putExtraTag(appContext, param1, extraTagIndex);
					StatUploader.updateExtraTag(appContext, param1, extraTagIndex,
							null);
				}
			};
			executor.execute(task);
		} catch (Throwable localException) {
			Log2.error(TAG, "setExtraTag", localException);
		}

	}

	public static void setUserId(Context context, String userId) {
		try {
			final Context appContext = AppConfig.getAppContext(context);
			final String uid = userId;
			Task task = new Task() {
				@Override
				public void run() {
					// Stored under "uid" locally, but written to the client record as field "u".
					Preferences.putString(appContext, "uid", uid);
					StatUploader.updateField(appContext, Log2.getClientKey(appContext), "u", uid);
				}
			};
			executor.execute(task);
		}
		catch (Throwable localThrowable) {
			Log2.error(TAG, "setUserId", localThrowable);
		}
	}

	/**
	 * 设置渠道名称
	 * 
	 * @param context
	 *            应用程序句柄
	 * @param channel1
	 *            渠道
	 */
	public static void setChannel(Context context, String channel1) {
		try {
			// Unlike setTags and setUserId, this runs on the caller's thread and writes the client
			// field "ch" directly.
			channel = channel1;
			StatUploader.updateField(context, Log2.getClientKey(context), "ch", channel);
		}
		catch (Throwable localThrowable) {
			Log2.error(TAG, "setChannel", localThrowable);
		}
	}

	/**
	 * 获取渠道名称
	 * 
	 * @param context
	 *            应用程序句柄
	 */
	public static String getChannel(Context context) {
		// The context is not used; the result is null until setChannel has been called.
		return channel;
	}

	/**
	 * 获取M2
	 * 
	 * @param context
	 *            应用程序句柄
	 */
	public static String getM2(Context context) {
		try {
			return Log2.getM2(context);
		} catch (Throwable localThrowable) {
			Log2.error(TAG, "getM2", localThrowable);
			// Returns an empty string when the lookup throws.
			return "";
		}
	}

	/**
	 * 设置是否统计Activity使用时长
	 * 
	 * @param context
	 * @param flag
	 */
	public static void openActivityDurationTrack(Context context, boolean flag) {
		try {
			// Ensures init before the flag changes; the flag only affects session-driven page
			// reports.
			init(context);
			activityDurationTrack = flag;
		} catch (Throwable localException) {
			Log2.error(TAG, "openActivityDurationTrack", localException);
		}
	}

	private static boolean isBackgroundDataSent(Context context) {
		// True when the survival data was already sent today; an exception counts as not sent.
		try {
			return TimeCache.isSameDate(context,
					TimeCache.TimeCacheKey.SurvivalSendDate.name());
		} catch (Throwable localException) {
			Log2.error(TAG, "checkBackgroundDataIsSend", localException);
		}
		return false;
	}

	private static boolean isBackgroundDataIntervalElapsed(Context context) {
		// True when the survival interval has passed since the last send time; an exception counts
		// as not elapsed, which blocks the non-Wi-Fi path.
		try {
			return TimeCache.isIntervalElapsed(context,
					TimeCache.TimeCacheKey.SurvivalSendTime.name(),
					AppConfig.getSurvivalInterval(context));
		} catch (Throwable localException) {
			Log2.error(TAG, "checkBackgroundDataInterval", localException);
		}
		return false;
	}

	/**
	 * 注册网络和亮屏监听，满足条件时发送后台数据
	 * 
	 * @param context
	 */
	public static void survivalFeedback(Context context) {
		try {

			final Context appContext = AppConfig.getAppContext(context);
			Log2.debug("survivalFeedback", "registed="+survivalFeedbackRegistered);
			// The listener is added only once per process; later calls only log.
			if(!survivalFeedbackRegistered){
			
			NetworkMonitor.Listener netAvailable = new NetworkMonitor.Listener() {
				private void checkSurvival(boolean networkIsAvailable,
						int networkClass) {
					Log2.debug("survivalFeedback", "当前网络名称：" + networkClass
							+ ",networkIsAvailable:" + networkIsAvailable);
					try {
						// Manual mode never starts the survival service. Debug mode always starts
						// it. On Wi-Fi it starts once per day. On any other network it starts only
						// when the interval has passed and nothing was sent today.
						// networkIsAvailable is logged but is not part of the decision.
						if (QHConfig.isManualMode(appContext)) {
							return;
						}
						if (QHConfig.isDebugMode(appContext)) { // 调试模式直接发送
							Log2.debug("survivalFeedback", "当前开启了调试模式");
							startSurvivalService(appContext);
						} else {
							if (networkClass == LogUtil.NETWORK_WIFI) {
								if (!isBackgroundDataSent(appContext)) {
									startSurvivalService(appContext);
								}
							} else if (!isBackgroundDataIntervalElapsed(appContext)
									|| isBackgroundDataSent(appContext)) {
							} else {
								startSurvivalService(appContext);
							}
						}
					} catch (Throwable localThrowable) {
						Log2.error(TAG, "", localThrowable);
					}
				}

				@Override
				public void onConnectivityChanged(boolean networkIsAvailable,
						int networkClass) {
					Log2.debug("survivalFeedback",
							"onConnectivityChanged:networkIsAvailable="
									+ networkIsAvailable + ",networkClass="
									+ networkClass);
					checkSurvival(networkIsAvailable, networkClass);
				}

				@Override
				public void onScreenOn(boolean networkIsAvailable,
						int networkClass) {
					Log2.debug("survivalFeedback",
							"onScreenOn:networkIsAvailable="
									+ networkIsAvailable + ",networkClass="
									+ networkClass);
					checkSurvival(networkIsAvailable, networkClass);

				}

				@Override
				public void onNetworkEvent(boolean networkIsAvailable,
						int networkClass) {
				}

			};
			NetworkMonitor.register(appContext, netAvailable);
			// Set only after register returns, so a failure to register leaves it false and the
			// next call tries again.
			survivalFeedbackRegistered = true;
			}

		} catch (Throwable localException) {
			Log2.error(TAG, "checkBackgroundDataInterval", localException);
		}
	}
}
