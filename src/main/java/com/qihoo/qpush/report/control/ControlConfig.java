/*
 * Downloads the app's reporting control settings as compact JSON, parses them into this holder and
 * its three nested parts, and writes each part into persistent settings and the report store.
 * fetchControl is the entry point: it checks a stored timestamp through TimeCache so the download
 * happens at most once per control period, fetches the document with readUrl, hands it to
 * parseConfig, and then applies the policy, sampling limits, control level and per-activity counts
 * in that order before asking StatUploader to refresh. The nested parse methods substitute a
 * default for each missing key. Top-level parts that are absent stay null and are skipped when
 * applying.
 */
package com.qihoo.qpush.report.control;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.qpush.report.QHConfig;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.qpush.report.session.AppConfig;
import com.qihoo.qpush.report.session.JsonUtils;
import com.qihoo.qpush.report.session.Log2;
import com.qihoo.qpush.report.session.Preferences;
import com.qihoo.qpush.report.session.StatUploader;
import com.qihoo.qpush.report.session.TimeCache;
import com.qihoo.sdk.report.store.ReportStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 控制策略类
 * 
 */
public class ControlConfig {
    
    private String name;
    private ReportPolicy policy;
    private EventLimit eventLimit;
    /**
     * Built from key "l" whenever parsing gets past the name, so a successfully parsed document
     * always carries a non-null level; policy, event limit and activity counts stay null unless
     * their key is present.
     */
    private ControlLevel level;
    private ActivityCounts activityCounts;

    public ActivityCounts getActivityCounts() {
        return activityCounts;
    }
    public void setActivityCounts(ActivityCounts activityCounts) {
        this.activityCounts = activityCounts;
    }
    public void setName(String name) {
        this.name = name;
    }
    public ReportPolicy getPolicy() {
        return policy;
    }
    public void setPolicy(ReportPolicy policy) {
        this.policy = policy;
    }
    public EventLimit getEventLimit() {
        return eventLimit;
    }
    public void setEventLimit(EventLimit eventLimit) {
        this.eventLimit = eventLimit;
    }
    public ControlLevel getLevel() {
        return level;
    }
    public void setLevel(ControlLevel level) {
        this.level = level;
    }

    /**
     * 策略解析，从JSON转换为ControlConfig
     * 
     * @param controlJson
     *            策略字符串
     * @return ControlConfig
     */
    static public ControlConfig parseConfig(String controlJson) {
        // Created before any check, so every path, including the early returns and the catch,
        // hands back a non-null config; an empty, "e" or "{}" input yields one whose four parts
        // are all null.
        ControlConfig config = new ControlConfig();
        try {
            if (TextUtils.isEmpty(controlJson))
                return config;
            
            if (controlJson.equalsIgnoreCase("e"))
                return config;
            
            if (controlJson.equalsIgnoreCase("{}"))
                return config;
            
            // From here on a malformed document, or one of "s", "g", "t" holding a non-object
            // value, throws; the catch logs it and returns whatever was set before the failure,
            // e.g. name, level and event limit but no policy when "g" is bad.
            JSONObject jsonConfig = new JSONObject(controlJson);
            config.setName(JsonUtils.optString(jsonConfig, "a", ""));
            // A missing "l" becomes level -1; fetchControl applies a level only when its isUnset
            // is false.
            config.setLevel(new ControlLevel(JsonUtils.optLong(jsonConfig, "l", Long.valueOf(-1l)).longValue()));
            if (jsonConfig.has("s"))
                config.setEventLimit(EventLimit.parse(jsonConfig.getJSONObject("s")));
            if (jsonConfig.has("g"))
                config.setPolicy(ReportPolicy.parse(jsonConfig.getJSONObject("g")));
            if (jsonConfig.has("t"))
                config.setActivityCounts(ActivityCounts.parse(jsonConfig.getJSONObject("t")));
        } catch (Throwable e) {
            Log2.logError("Control", "", e);
        }
        return config;
    }

    /**
     * 从服务端下载控制策略
     */
    public static void fetchControl(Context context) {
        try {
            // Returns early, without any network access, until the control period has passed since
            // the last recorded fetch time.
            if ( !shouldFetch(context))
                return;
            
            // The timestamp is recorded and the two flags are cleared before downloading, so a
            // failed or empty download still waits a full period before the next attempt.
            markUpdated(context);
            Preferences.remove(context, "EC_Flag");
            Preferences.remove(context, "EC_SendFlag");
            boolean isBeta = QHConfig.isBetaVersion(context);
            String appKey = Log2.getAppKey(context);
            // Beta builds read a separate document: app key "abc" gives controlUrl +
            // "abc_beta.html?m2=" + device id, a release build controlUrl + "abc.html?m2=" +
            // device id.
            String name = isBeta ? appKey + "_beta" : appKey;
            String urlPath = AppConfig.controlUrl + name + ".html?m2=" + Log2.getDeviceId(context);
            Log2.log("Control", "config path :" + urlPath);
            String controlJson = readUrl(urlPath);
            // readUrl yields null for a non-2xx response or any connection error, which leaves
            // every stored setting as it was.
            if (controlJson == null)
                return;
            
            Log2.log("Control", controlJson);
            ControlConfig config = parseConfig(controlJson);
            if (config == null)
                return;
            
            //上报策略及间隔
            if (config.getPolicy() != null) {
                // The rate is narrowed to int before it becomes the default report policy; the
                // calls below persist each parsed field, or its parse default, through AppConfig.
                QHStatAgent.setDefaultReportPolicy(context, (int) config.getPolicy().rate);
                // 后台触发频率
                AppConfig.setBackgroundInterval(context, config.getPolicy().backgroundInterval);
                // 存储数据有效期
                AppConfig.setExpireHours(context, config.getPolicy().expireHours);
                // 重试次数
                AppConfig.setRetryTimes(context, config.getPolicy().retryTimes);
                // 发送超时时间
                AppConfig.setSendTimeout(context, config.getPolicy().sendTimeout);
                // 文件大小门限值
                AppConfig.setPageLimit(context, config.getPolicy().pageLimit);
                // 发送流量门限值
                AppConfig.setByteLimit(context, config.getPolicy().byteLimit);
                // 文件存储最大空间
                AppConfig.setMaxStorage(context, config.getPolicy().maxStorage);
                // 重试间隔
                AppConfig.setRetryPeriod(context, config.getPolicy().retryPeriod);
                // 回退参数
                AppConfig.setFallback(context, config.getPolicy().fallback);
                // 单次发送请求最大事件个数
                AppConfig.setMaxEvents(context, config.getPolicy().maxEvents);
                // 时间门限值
                AppConfig.setTimeoutSeconds(context, config.getPolicy().timeoutSeconds);
            }
            //抽样发送策略
            if (config.getEventLimit() != null) {
                //事件抽样参数，如最大数目
                AppConfig.setEventLimit(context, "activity", config.getEventLimit().getBaseLimit());
                // Plan limits are keyed by the sampling plan enum names, next to the fixed key
                // "activity" used for the base limit.
                AppConfig.setEventLimit(context, QHStatAgent.SamplingPlan.A.name(), config.getEventLimit().getEventLimitA());
                AppConfig.setEventLimit(context, QHStatAgent.SamplingPlan.B.name(), config.getEventLimit().getEventLimitB());
                //未被抽中则删除activity数据
                if ( !AppConfig.isSampled(context, "activity"))
                    ReportStore.deleteData(context, Log2.getAppKey(context), "activity");
            }

            // A level is applied only when present and not unset; it is stored in AppConfig and
            // passed to ReportStore as a flag before any stored data is dropped.
            if (config.getLevel() != null && !config.getLevel().isUnset()) {
                AppConfig.setControlLevel(context, config.getLevel().getValue());
                // After this, each level bit that is not enabled removes the matching category
                // already held in the report store: 12 terminate, 11 activity, 16 event, 17
                // social, 19 live, 20 play.
                ReportStore.setFlag(context, Log2.getAppKey(context), config.getLevel());
                //终止会话
                if ( !config.getLevel().isEnabled(12)) {
                    ReportStore.deleteData(context, Log2.getAppKey(context), "terminate");
                }

                //if policy without activity,delete
                if ( !config.getLevel().isEnabled(11))
                    ReportStore.deleteData(context, Log2.getAppKey(context), "activity");
                //if policy without event,delete
                if ( !config.getLevel().isEnabled(16))
                    ReportStore.deleteData(context, Log2.getAppKey(context), "event");
                //if policy without social,delete
                if ( !config.getLevel().isEnabled(17))
                    ReportStore.deleteData(context, Log2.getAppKey(context), "social");
                //if policy without live,delete
                if ( !config.getLevel().isEnabled(19))
                    ReportStore.deleteData(context, Log2.getAppKey(context), "live");
                //if policy without play,delete
                if ( !config.getLevel().isEnabled(20))
                    ReportStore.deleteData(context, Log2.getAppKey(context), "play");
            }
            // Each activity name and count from key "t" is stored through AppConfig; the casts
            // rely on ActivityCounts.parse having filled the map with String keys and Long values.
            if (config.getActivityCounts() != null) {
                HashMap counts = config.getActivityCounts().getCounts();
                for (Object activity : counts.keySet()) {
                    String activityName = (String) activity;
                    long activityCount = ((Long) counts.get(activityName)).longValue();
                    AppConfig.setActivityCount(context, activityName, activityCount);
                }

            }
            // Reached only after all settings above were written; an exception earlier in this try
            // skips the refresh, while settings already written stay in place.
            StatUploader.refresh(context);
            Log2.log("Control", "over");
        } catch (Throwable e) {
            Log2.logError("Control", "", e);
        }
    }

    private static boolean shouldFetch(Context context) {
        long controlPeriod = AppConfig.getControlPeriod(context);
        // Values below 3600 are treated as hours and converted to seconds, so 24 becomes 86400;
        // values of 3600 or more are used as seconds unchanged, and 0 stays 0, which makes every
        // check pass.
        if (controlPeriod < 3600L)
            controlPeriod *= 3600L; //强制转化为秒

        // TimeCache compares in seconds against the millisecond timestamp that markUpdated stores
        // under the same ControlUpdateTime key.
        return TimeCache.isIntervalElapsed(context, TimeCache.TimeCacheKey.ControlUpdateTime.name(), controlPeriod);
    }

    private static void markUpdated(Context context) {
        TimeCache.recordTime(context, TimeCache.TimeCacheKey.ControlUpdateTime.name());
    }

    /**
     * Returns the body decoded as UTF-8 only for status codes 200 to 299; any other status or any
     * exception gives null. The stream is closed before the connection is disconnected, and a
     * failure while closing is only logged.
     */
    private static String readUrl(String path) {
        String result = null;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            conn = Log2.openConnection(path, "GET", null, "UTF-8");
            int responseCode = conn.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                inStream = conn.getInputStream();
                if (inStream != null) {
                    result = Log2.readStream(inStream, "UTF-8");
                }
            }
        } catch (Throwable e) {
            Log2.logError("Control", "readFromPath", e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Throwable e) {
                    Log2.logError("Control", "readFromPath", e);
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 统计策略
     * 
     */
    public static class ReportPolicy {
        //上报策略
        private long rate;
        //2G网络发送间隔
        private long g2Interval;
        //3G网络发送间隔
        private long g3Interval;
        //4G网络发送间隔
        private long g4Interval;
        //后台发送间隔
        private long backgroundInterval;
        //发送时间段
        private long windowSeconds;
        //统计数据有效期
        private long expireHours;
        //发送网络超时控制
        private long sendTimeout;
        //文件大小门限值
        private long pageLimit;
        //发送流量门限值
        private long byteLimit;
        //本地缓存文件最大容量
        private long maxStorage;
        //重试次数
        private long retryTimes;
        //重试时间间隔
        private long retryPeriod;
        //回退参数
        private long fallback;
        //单次发送请求最大事件个数
        private long maxEvents;
        //时间门限
        private long timeoutSeconds;

        //setter
        public void setRate(long rate) {
            this.rate = rate;
        }

        public void setG2Interval(long g2Interval) {
            this.g2Interval = g2Interval;
        }

        public void setG3Interval(long g3Interval) {
            this.g3Interval = g3Interval;
        }

        public void setG4Interval(long g4Interval) {
            this.g4Interval = g4Interval;
        }

        public void setBackgroundInterval(long backgroundInterval) {
            this.backgroundInterval = backgroundInterval;
        }

        public void setWindowSeconds(long windowSeconds) {
            this.windowSeconds = windowSeconds;
        }

        public void setSendTimeout(long sendTimeout) {
            this.sendTimeout = sendTimeout;
        }

        public void setPageLimit(long pageLimit) {
            this.pageLimit = pageLimit;
        }

        public void setByteLimit(long byteLimit) {
            this.byteLimit = byteLimit;
        }

        public void setMaxStorage(long maxStorage) {
            this.maxStorage = maxStorage;
        }

        public void setRetryTimes(long retryTimes) {
            this.retryTimes = retryTimes;
        }

        public void setRetryPeriod(long retryPeriod) {
            this.retryPeriod = retryPeriod;
        }

        public void setExpireHours(long expireHours) {
            this.expireHours = expireHours;
        }

        public void setFallback(long fallback) {
            this.fallback = fallback;
        }

        public void setMaxEvents(long maxEvents) {
            this.maxEvents = maxEvents;
        }

        public void setTimeoutSeconds(long timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
        }

        /**
         * Each field is read independently with its own default, so an empty object yields a
         * policy made purely of defaults, e.g. rate 1, background interval 28800, expire hours 24,
         * send timeout 30000, retry times 1 and max events 100.
         */
        public static ReportPolicy parse(JSONObject reportPolicyConfig) {
            ReportPolicy reportPolicy = new ReportPolicy();
            reportPolicy.setRate((JsonUtils.optLong(reportPolicyConfig, "r", Long.valueOf(1l))).longValue());
            reportPolicy.setG2Interval((JsonUtils.optLong(reportPolicyConfig, "G2", Long.valueOf(600l))).longValue());
            reportPolicy.setG3Interval((JsonUtils.optLong(reportPolicyConfig, "G3", Long.valueOf(300l))).longValue());
            reportPolicy.setG4Interval((JsonUtils.optLong(reportPolicyConfig, "G4", Long.valueOf(180l))).longValue());
            reportPolicy.setBackgroundInterval((JsonUtils.optLong(reportPolicyConfig, "BG", Long.valueOf(28800l)))
                .longValue());
            reportPolicy.setWindowSeconds((JsonUtils.optLong(reportPolicyConfig, "W", Long.valueOf(60l))).longValue());
            reportPolicy.setExpireHours((JsonUtils.optLong(reportPolicyConfig, "t", Long.valueOf(24l))).longValue());
            reportPolicy.setSendTimeout((JsonUtils.optLong(reportPolicyConfig, "s", Long.valueOf(30000l))).longValue());
            reportPolicy.setPageLimit((JsonUtils.optLong(reportPolicyConfig, "p", Long.valueOf(5120l))).longValue());
            reportPolicy.setByteLimit((JsonUtils.optLong(reportPolicyConfig, "b", Long.valueOf(2097152l))).longValue());
            reportPolicy.setMaxStorage((JsonUtils.optLong(reportPolicyConfig, "ms", Long.valueOf(52428800l))).longValue());
            reportPolicy.setRetryTimes((JsonUtils.optLong(reportPolicyConfig, "rt", Long.valueOf(1l))).longValue());
            reportPolicy.setRetryPeriod((JsonUtils.optLong(reportPolicyConfig, "rp", Long.valueOf(1l))).longValue());
            reportPolicy.setFallback((JsonUtils.optLong(reportPolicyConfig, "fb", Long.valueOf(0l))).longValue());
            reportPolicy.setMaxEvents((JsonUtils.optLong(reportPolicyConfig, "me", Long.valueOf(100l))).longValue());
            reportPolicy.setTimeoutSeconds((JsonUtils.optLong(reportPolicyConfig, "tm", Long.valueOf(30l))).longValue());
            return reportPolicy;
        }

    }

    /**
     * 抽样策略
     */
    public static class EventLimit {
        //基础日限制条数
        private long baseLimit;
        //A策略日限制条数
        private long eventLimitA;
        //B策略日限制条数
        private long eventLimitB;

        public long getBaseLimit() {
            return baseLimit;
        }

        public void setBaseLimit(long baseLimit) {
            this.baseLimit = baseLimit;
        }

        public long getEventLimitA() {
            return eventLimitA;
        }

        public void setEventLimitA(long eventLimitA) {
            this.eventLimitA = eventLimitA;
        }

        public long getEventLimitB() {
            return eventLimitB;
        }

        public void setEventLimitB(long eventLimitB) {
            this.eventLimitB = eventLimitB;
        }

        /**
         * Missing keys give a base limit of 0 and limits of 100 for plans A and B.
         */
        public static EventLimit parse(JSONObject eventPolicyJson) {
            EventLimit eventLimit = new EventLimit();
            eventLimit.setBaseLimit((JsonUtils.optLong(eventPolicyJson, "a", Long.valueOf(0l))).longValue());
            eventLimit.setEventLimitA((JsonUtils.optLong(eventPolicyJson, "ea", Long.valueOf(100l))).longValue());
            eventLimit.setEventLimitB((JsonUtils.optLong(eventPolicyJson, "eb", Long.valueOf(100l))).longValue());
            return eventLimit;
        }
    }

    /**
     * 各Activity计数参数
     * 
     */
    static public class ActivityCounts {
        /**
         * Maps activity name (String) to count (Long); it is assigned only in parse, so getCounts
         * returns null on an instance created any other way.
         */
        private HashMap counts;

        public HashMap getCounts() {
            return counts;
        }

        static public ActivityCounts parse(JSONObject activityCountsConfig) {
            ActivityCounts activityCounts = new ActivityCounts();
            activityCounts.counts = new HashMap();
            for (Iterator iterator = activityCountsConfig.keys(); iterator.hasNext();) {
                String key = (String) iterator.next();
                try {
                    // Each key is read inside its own try, so a value that cannot be read as a
                    // long is logged and left out while the other entries are kept, e.g.
                    // {"Main":5,"X":"abc"} yields only Main mapped to 5.
                    activityCounts.counts.put(key, Long.valueOf(activityCountsConfig.getLong(key)));
                } catch (Throwable e) {
                    Log2.logError("Control", "", e);
                }
            }

            return activityCounts;
        }

    }

}
