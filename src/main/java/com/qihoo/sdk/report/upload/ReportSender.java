/*
 * Uploads report packages through uploaders chosen at init from the digits of the SDK protocol
 * version. sendNow sends one package inside a report session, and sendStoredData drains stored
 * packages oldest first. Both go through sendToNetworks, which adds header fields via
 * addDeviceInfo and tries each uploader in order until one succeeds. The last failure is kept in
 * preferences so the next attempt can report it, and each success raises the per-app-key send
 * count that later headers carry as tt.
 */
package com.qihoo.sdk.report.upload;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.qpush.report.QHConfig;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.qpush.report.control.ControlConfig;
import com.qihoo.sdk.report.store.ReportStore;
import com.qihoo.sdk.report.internal.HeaderBuilder;
import com.qihoo.sdk.report.internal.IdUtil;
import com.qihoo.sdk.report.internal.JsonUtil;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.internal.NetworkProvider;
import com.qihoo.sdk.report.internal.PrefsUtil;
import com.qihoo.sdk.report.internal.ReportSession;
import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.qpush.report.session.TimeCache;
import com.qihoo.sdk.report.internal.VersionStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class ReportSender {

	public static boolean enabled = true;
	public static boolean newSession;
	private static List networks = new ArrayList();
	private static Context appContext;

	private static long getSendTimes(final Context context, String appkey) {
		try {
			return SdkInfo.getTimes(context, appkey);
		} catch (Throwable e) {
			LogUtil.e("Network", "", e);
			return 1L;
		}
	}

	/**
	 * Synchronized so two successful sends in this process cannot read the same count and both
	 * write count plus one.
	 */
	private static synchronized void incrementSendTimes(final Context context,
			String appkey) {
		long ttimes = SdkInfo.getTimes(context, appkey);
		ttimes++;
		LogUtil.d("Network", ttimes + "--------------ttimes加了1");
		SdkInfo.setTimes(context, ttimes, appkey);
	}

	public static void init(final Context context) {
		String protocols = "" + SdkInfo.getProtocolVersion(context);

		// Each of the first ten characters of the protocol version can select one uploader. For
		// "21", position 0 sets HttpUploader.failureCount to 2, position 1 sets it to 1, and the
		// shared HttpUploader instance is added for both.
		for (int i = 0; i < 10; ++i) {
			Uploader network = createNetwork(protocols, i);
			if (network != null) {
				networks.add(network);
			}
		}
		LogUtil.d("Network", "共有" + networks.size() + "个协议");
		appContext = context.getApplicationContext();
	}

	/** 创建不同的网络 */
	private static Uploader createNetwork(String protocols, int i) {
		if (protocols == null) {
			return null;
		}

		// A position at or past the end yields null, either here or through the substring
		// exception caught below. Non-digits and digits other than 1 and 2 also yield null.
		if (protocols.length() < i) {
			return null;
		}

		try {
			int cur = Integer.valueOf(protocols.substring(i, i + 1));
			switch (cur) {
			case 1:
			case 2:
				HttpUploader.failureCount = cur;
				if (HttpUploader.instance == null) {
					HttpUploader.instance = new HttpUploader();
				}
				return HttpUploader.instance;
			}
		} catch (Throwable e) {
		}
		return null;
	}

	public static boolean hasNetworks() {
		return networks.size() != 0;
	}

	private static JSONObject addDeviceInfo(final Context context,
			JSONObject data) {

		if (context == null || data == null)
			return data;
		try {

			String appkey = LogUtil.getAppKey(context);
			boolean containException = false;
			JSONObject lastPackageHeader = null;
			// header parse
			JSONObject header = null;

			if (data.has("exception")) {
				containException = true;
			}
			if (data.has("header")) {
				lastPackageHeader = data.getJSONObject("header");
			}

			// A header already in the package wins: its k field replaces the app key from the
			// context, so stored packages keep the key they were recorded with.
			if (lastPackageHeader != null && lastPackageHeader.has("k")) {
				appkey = lastPackageHeader.getString("k");
			}

			// 优先取header中的appkey
			if (lastPackageHeader == null) {
				// A package without a header gets a freshly built default one marked noH=1. A
				// package that already has a header and also an exception entry has that header
				// saved through HeaderBuilder.saveHeader.
				header = HeaderBuilder.buildDefaultHeader(context, appkey);
				// 标记为没有header
				JsonUtil.put(header, "noH", "1");
				if (header != null)
					data.put("header", header);
			} else if (containException) {
				HeaderBuilder.saveHeader(context, appkey, lastPackageHeader);
			}
			// 包中已有header时沿用它
			if (header == null) {
				header = lastPackageHeader;
			}

			if (appContext == null) {
				appContext = context.getApplicationContext();
			}
			try {
				appkey = header.getString("k");
				String tTraceId = LogUtil.getProcessName(android.os.Process.myPid())
						+ "_" + Thread.currentThread().getId();
				// Per-send fields: tti is a new lowercase UUID on every call, and dm1 is added
				// only for a non-empty device id. dnp is 1 only when the configured provider is a
				// NetworkProvider, tt is the success count so far, and cpi is the process name, an
				// underscore and the thread id.
				JsonUtil.put(header, "tti", UUID.randomUUID().toString()
						.toLowerCase());
				String deviceId = QHDevice.getDeviceId(appContext, 24);
				if (!TextUtils.isEmpty(deviceId))
					JsonUtil.put(header, "dm1", deviceId);

				JsonUtil.put(header, "oaid", IdUtil.getOaid(appContext));
				JsonUtil.put(header, "gaid", IdUtil.getGaid(appContext));
				JsonUtil.put(header, "dnp", QHConfig.getNetworkProvider() instanceof NetworkProvider ? 1 : 0);
				header.put("tt", getSendTimes(appContext, appkey));// 已发送次数
				JsonUtil.put(header, "cpi", tTraceId);

			} catch (Throwable e) {
				// A failure here keeps any fields already written; it is reported through
				// QHStatAgent.onError with tag dcsdk when log level 2 is enabled.
				if (LogUtil.isLevelEnabled(SdkInfo.getLogLevel(), 2)) {
					String exp = LogUtil.getStackTrace(e);
					QHStatAgent.onError(appContext, exp, "dcsdk");
				}
				LogUtil.e("Network", "", e);
			}
			if (LogUtil.isLevelEnabled(SdkInfo.getLogLevel(), 0)) {
				String ip = PrefsUtil.getString(appContext, "LastIP", null);
				JsonUtil.put(header, "LIP", ip);
			}
		} catch (Throwable e) {
		 
			if (LogUtil.isLevelEnabled(SdkInfo.getLogLevel(), 2)) {
				String exp = LogUtil.getStackTrace(e);
				QHStatAgent.onError(appContext, exp, "dcsdk");
			}
		}
		return data;

	}

	/**
	 * Returns false without sending when the session is not ready; commit and close run on every
	 * path.
	 */
	public static boolean sendNow(final Context context, JSONObject data) {
		LogUtil.d("QHStatAgent", "sendNow 实时上报");
		ReportSession session = ReportSession.open(appContext, "report");

		try {
			if (!session.isReady())
				return false;

			return sendToNetworks(context, data);
		} catch (Throwable e) {
			LogUtil.e("Network", "", e);
			return false;
		} finally {
			session.commit();
			session.close();
		}
	}

	private static synchronized boolean sendToNetworks(final Context context,
			JSONObject data) {
		if (!hasNetworks()) {
			LogUtil.e("Network", "网络接口尚未初始化！");
			return false;
		}

		try {
			try {
				ControlConfig.fetchControl(appContext);
			} catch (Throwable e) {
				LogUtil.e("Network", "", e);
			}

			data = addDeviceInfo(context, data);// 增加device和header的信息

			Iterator itor = networks.iterator();
			boolean networkUp = false;
			while (itor.hasNext()) {
				Uploader n = (Uploader) itor.next();
				if (n != null) {
					LogUtil.d("Network", "NetworkId:" + n.getRetryCount());
					try {
						// 之前上报失败过时，在header中附带失败的网络编号和原因
						long pp = PrefsUtil.getLong(context, "Network_PP", 0L);
						if (pp > 0) {
							JsonUtil.putNested(data, "header", "pp", pp);
							String er = PrefsUtil.getString(context, "Network_ER", null);
							if (er != null) {
								er = er.replace(":", "：")
										.replace("\"", "“")
										.replace(",", "，")
										.replace("[", "【")
										.replace("]", "】");
							}
							JsonUtil.putNested(data, "header", "er", er);
						}

						String requestStatData = data.toString();
						LogUtil.d(
								"sendData", requestStatData);
						// The form body carries p=asdk, the app key of appContext rather than the
						// header's k, and the encoded JSON text.
						requestStatData = "p=asdk"
								+ "&k="
								+ LogUtil.getAppKey(appContext)
								+ "&content="
								+ LogUtil.encode(requestStatData);
						LogUtil.d("sendData", requestStatData);
						UploadResult ret = n.send(context, requestStatData);
						LogUtil.d("Network",
								ret.success + "-----------");
						if (ret.success) {
							networkUp = true;
							try {
								TimeCache.recordDate(
										context,
										TimeCache.TimeCacheKey.LastSendDate.name());

								String appkey = JsonUtil.getString(
										data.getJSONObject("header"), "k", "");
								LogUtil.d("Network",
										"解析出来的header里的appkey----------"
												+ appkey);
								// The send count grows for the header's app key and becomes the
								// next tt for that key; the stored failure record is then cleared,
								// and later uploaders are not tried.
								incrementSendTimes(context, appkey);
								// 清除
								PrefsUtil.remove(context, "Network_PP");
								PrefsUtil.remove(context, "Network_ER");
								VersionStore.put(context, "LastVersion",
										SdkInfo.getVersionName());
								return networkUp;// 发送一个成功的就返回
							} catch (Throwable e) {
								LogUtil.d("Network",
										e.toString());
								return networkUp;
							}
						}

						// On failure, the uploader's getRetryCount value and the result message
						// overwrite any earlier record, and the next uploader is tried.
						PrefsUtil.putLong(context, "Network_PP", n.getRetryCount());
						PrefsUtil.putString(context, "Network_ER", ret.message);
						
					} catch (Throwable e) {
						LogUtil.e("Network", "", e);
						PrefsUtil.putLong(context, "Network_PP", n.getRetryCount());
						PrefsUtil.putString(context, "Network_ER", e.toString());
					}
				}
			}

			return networkUp;

		} catch (Throwable e) {
			LogUtil.e("Network", "", e);
		}

		return false;
	}

	public static void sendStoredData() {
		LogUtil.d("Network", "get next Package");
		int emptyCount = 0;

		// Each pass handles the oldest stored package. The loop ends when storage returns no
		// bytes, when a delete fails after a skipped package, after three failed deletes in a row,
		// or when a send fails.
		while (true) {
			if (ReportStore.store == null)
				ReportStore.init(appContext);

			byte[] data = ReportStore.store.readFirst(appContext);
			if (data.length <= 0) {
				break;
			}
			String nextPackage = null;
			// Creating a new JSON object from the next package
			JSONObject json = null;
			try {
				nextPackage = LogUtil.bytesToString(data);
				// Empty objects are deleted without being sent; if that delete fails, the loop
				// stops rather than reading the same package again.
				if (nextPackage.equals("{}")) {
					if (!ReportStore.deleteFirst(appContext))
						break;
					continue;
				}

				json = new JSONObject(nextPackage);

				LogUtil.d("QHStatAgent",
						"FileData: " + json.toString());
			} catch (Throwable e) {

				LogUtil.d("QHStatAgent", LogUtil.toHex(data));
				LogUtil.e("Network", "", e);
				boolean deleted = ReportStore.deleteFirst(appContext);
				if (LogUtil.isLevelEnabled(SdkInfo.getLogLevel(), 2)) {
					String exp = LogUtil.getStackTrace(e);
					QHStatAgent.onError(appContext, exp, "dcsdk");

				}
				if (!deleted)
					break;
				continue;
			}

			// Trying to submit the package
			boolean submitted = true;
			try {
				boolean result = sendToNetworks(appContext, json);
				QHStatAgent.setUploadFailed(!result);
				// At performance level 2, the package is deleted even when the send failed, so it
				// is not retried.
				if (result
						|| QHConfig
						.isPerformanceLevel(2)) {
					if (!ReportStore.deleteFirst(appContext)) {
						LogUtil.d(
										"Network",
										"上报成功，删除数据失败，失败次数为："
												+ (emptyCount + 1));
						emptyCount++;
						// emptyCount counts consecutive failed deletes and resets after a
						// successful one. For example, fail, fail, success leaves it at 0, while a
						// third failure in a row clears the whole store and stops.
						if (emptyCount >= 3) {

							LogUtil.d(
											"Network",
											"连续上报失败3次，删除文件");
							// 连续失败3次，删除文件
							if (ReportStore.store == null)
								ReportStore.init(appContext);
							ReportStore.store.clear();
							break;// 连续失败3次，删除文件
						}
					} else {
						emptyCount = 0;
					}
					continue;// 进入下次循环
				} else {
					submitted = false;
				}
			} catch (Throwable e) {
				submitted = false;
				LogUtil.e(
								"Network",
								"Got exception while trying to submit event data: "
										+ json.toString(), e);
				QHStatAgent.setUploadFailed(true);
			}

			// A failed send leaves the package in storage and ends this drain, so it is retried on
			// the next call.
			if (!submitted)
				return;
			else
				continue;
		}
	}

}
