package com.qihoo.antispam.holmes.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.qihoo.antispam.deviceinfo.DeviceInfoUtils;
import com.qihoo.antispam.deviceinfo.Logger;
import com.qihoo.antispam.deviceinfo.Md5Utils;
import com.qihoo.antispam.deviceinfo.NetworkUtils;
import com.qihoo.antispam.deviceinfo.PackageUtils;
import com.qihoo.antispam.deviceinfo.PhoneInfo;
import com.qihoo.antispam.deviceinfo.SystemPropertiesUtils;
import com.qihoo.antispam.holmes.battery.BatteryReceiver;
import com.qihoo.antispam.holmes.core.CloudConfigManager;
import com.qihoo.antispam.holmes.device.oaid.OaidFetcher;
import com.qihoo.antispam.monitor.DataCollector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {
    public static JSONObject collectDeviceInfo(Context context) {
        JSONObject obj = new JSONObject();
        try {
            collectTelephonyInfo(context, obj);
            registerBatteryReceiver(context, obj);
            collectBuildInfo(obj);
            collectCpuInfoFile(obj);
            collectCpuTopology(obj);
            collectDisplayInfo(context, obj);
            collectGlobalSettings(context, obj);
            collectSystemProperties(obj);
            collectSignatureInfo(context, obj);
            collectSystemSettings(context, obj);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Logger.debug(null, "%s", "collectDeviceInfo out");
        return obj;
    }

    private static void collectCpuInfoFile(JSONObject obj) {
        List<String> fields = getEnabledFields("filescpu", "path", "/proc/cpuinfo");
        if (fields.size() > 0) {
            try {
                for (String field : fields) {
                    switch (field) {
                        case "nq32": // cpu 硬件
                            obj.put(field, PhoneInfo.getCpuHardware());
                            break;
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    private static void collectCpuTopology(JSONObject obj) {
        List<String> fields = getEnabledFields("filescpu", "path", "/sys/devices/system/cpu/");
        if (fields.size() > 0) {
            try {
                for (String field : fields) {
                    switch (field) {
                        case "nq33": // cpu 个数
                            obj.put(field, PhoneInfo.getCpuCount());
                            break;
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 采集 system property 信息。
     */
    private static void collectSystemProperties(JSONObject obj) {
        List<String> fields = getEnabledFields("commands", "command", "getprop");

        if (fields.size() > 0) {
            try {
                for (String field : fields) {
                    switch (field) {
                        case "nq39": // 解锁屏幕 SIM PIN 显示
                            obj.put(field, SystemPropertiesUtils.getBooleanProperty("keyguard.no_require_sim", false));
                            break;

                        case "nq40": // Root 授权
                            int root = SystemPropertiesUtils.getIntProperty("ro.secure", 0);
                            obj.put(field, root == 1);
                            break;

                        case "nq41": // adb 调试开启
                            int adb = SystemPropertiesUtils.getIntProperty("ro.adb.secure", 0);
                            obj.put(field, adb == 1);
                            break;
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 采集系统 Global 参数。
     */
    private static void collectGlobalSettings(Context context, JSONObject obj) {
        List<String> fields = getEnabledFields("commands", "command", "settings list global");

        if (fields.size() > 0) {
            try {
                for (String field : fields) {
                    switch (field) {
                        case "nq36": // ADB调试
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                int flag = DeviceInfoUtils.getSettingInt(context, Settings.Global.ADB_ENABLED);
                                obj.put(field, flag == 1);
                            }
                            break;
                        case "nq37": // GPS 位置信息
                            obj.put(field, DeviceInfoUtils.isGpsEnabled(context));
                            break;
                    }
                }
            } catch (JSONException e) {
                Log.e("holmes", "collectGlobalSettingsInfo JSONException 异常");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("holmes", "collectGlobalSettingsInfo 反射异常 = " + e.toString());
                e.printStackTrace();
            }
        }
    }


    private static void collectSystemSettings(Context context, JSONObject obj) {
        List<String> fields = getEnabledFields("class_field", "class", "Settings.System.getString");

        if (fields.size() > 0) {
            try {
                for (String field : fields) {
                    switch (field) {
                        case "nq10": {
                            obj.put(field, DeviceInfoUtils.getSettingInt(context, Settings.System.SCREEN_OFF_TIMEOUT));
                        }
                        break;

                        case "nq23": {
                            int flag = DeviceInfoUtils.getSettingInt(context, Settings.System.ACCELEROMETER_ROTATION);
                            obj.put(field, flag == 1);
                        }
                        break;

                        case "nq24": {
                            obj.put(field, DeviceInfoUtils.getSettingInt(context, "lock_pattern_autolock"));
                        }
                        break;

                        // 无障碍服务是否开启
                        case "nq47": {
                            int flag = DeviceInfoUtils.getSettingInt(context, Settings.Secure.ACCESSIBILITY_ENABLED);
                            obj.put(field, flag == 1);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }


    /**
     * 采集 Build 类信息。
     */
    private static void collectBuildInfo(JSONObject obj) {
        List<String> fields = getEnabledFields("class_field", "class", "Build");

        if (fields.size() > 0) {
            try {
                for (String field : fields) {
                    switch (field) {
                        case "nq17":
                            obj.put(field, Build.ID);
                            break;
                        case "nq18":
                            obj.put(field, Build.DISPLAY);
                            break;
                        case "nq19":
                            obj.put(field, Build.PRODUCT);
                            break;
                        case "nq20":
                            obj.put(field, Build.DEVICE);
                            break;
                        case "nq25":
                            obj.put(field, Build.TYPE);
                            break;
                        case "nq26":
                            obj.put(field, Build.TAGS);
                            break;
                        case "nq27":
                            obj.put(field, Build.HOST);
                            break;
                        case "nq28":
                            obj.put(field, Build.VERSION.CODENAME);
                            break;
                        case "nq29":
                            obj.put(field, Build.VERSION.INCREMENTAL);
                            break;
                        case "nq30":
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                obj.put(field, Build.SUPPORTED_ABIS[0]);
                            }
                            break;
                        case "nq31":
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 1) {
                                obj.put(field, Build.SUPPORTED_ABIS[1]);
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    private static void collectSignatureInfo(Context context, JSONObject obj) {
        List<String> fields = getEnabledFields("class_field", "class", "PackageManager");

        if (fields.size() > 0) {
            try {
                for (String field : fields) {
                    switch (field) {
                        case "nq15": {
                            Signature[] signatures = PackageUtils.getSignatures(context, context.getPackageName());
                            if (signatures != null) {
                                String signaturedMD5 = Md5Utils.md5(Arrays.toString(signatures));
                                obj.put(field, signaturedMD5);
                            }
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }

    }

    /**
     * 注册电池信息广播。
     */
    private static void registerBatteryReceiver(Context context, JSONObject obj) {
        List<String> fields = getEnabledFields("class_field", "class", "BatteryManager");

        if (fields.size() > 0) {
            BatteryReceiver batteryReceiver = new BatteryReceiver(fields, obj);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            context.registerReceiver(batteryReceiver, filter);
        }
    }

    private static void collectDisplayInfo(Context context, JSONObject obj) {
        List<String> fields = getEnabledFields("class_field", "class", "DisplayMetrics");

        if (fields.size() > 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            try {
                for (String field : fields) {
                    switch (field) {
                        case "nq6": {
                            obj.put(field, displayMetrics.density);
                            break;
                        }

                        case "nq7": {
                            obj.put(field, displayMetrics.densityDpi);
                            break;
                        }

                        case "nq8": {
                            obj.put(field, displayMetrics.xdpi);
                            break;
                        }

                        case "nq9": {
                            obj.put(field, displayMetrics.ydpi);
                            break;
                        }

                        case "nq11": {
                            obj.put(field, displayMetrics.scaledDensity);
                            break;
                        }
                    }

                }

            } catch (JSONException e) {
            }
        }
    }

    /**
     * 采集 TelephonyManager 相关字段
     */
    private static void collectTelephonyInfo(Context context, JSONObject obj) {
        List<String> fields = getEnabledFields("class_field", "class", "TelephonyManager");
        Logger.debug(null, "collectTelephonyInfo attrs=%s", fields.toString());
        if (fields.size() > 0) {
            try {
                for (String field : fields) {
                    switch (field) {
                        case "aid": {
                            obj.put(field, PhoneInfo.getAndroidId(context));
                            break;
                        }

                        case "sid": {
                            String serialno = PhoneInfo.getSerialNumber(context);
                            obj.put(field, Md5Utils.md5(serialno));
                            break;
                        }

                        case "$m2": {
                            String androidId = PhoneInfo.getAndroidId(context);
                            String serialNo = PhoneInfo.getSerialNumber(context);
                            ArrayList<String> deviceIdList = DeviceInfoUtils.getDeviceIdList(context);
                            JSONArray array = new JSONArray();
                            for (String deviceId : deviceIdList) {
                                String sign = Md5Utils.md5(deviceId + androidId + serialNo);
                                array.put(sign);
                            }
                            obj.put(field, array);
                            break;
                        }

                        case "nq2": {
                            obj.put(field, NetworkUtils.getSimCountryIso(context));
                            break;
                        }

                        case "nq3": {
                            obj.put(field, NetworkUtils.getSimOperator(context));
                            break;
                        }

                        case "nq4": {
                            obj.put(field, NetworkUtils.getNetworkCountryIso(context));
                            break;
                        }

                        case "nq5": {
                            obj.put(field, NetworkUtils.getNetworkOperatorName(context));
                            break;
                        }

                        case "nq21": {
                            break;
                        }

                        case "nq22": {
                            obj.put(field, NetworkUtils.getWifiRssi(context));
                            break;
                        }

                        case "nq49": {
                            Logger.debug(null, "%s", "oadi nq49");
                            String oaid = "";
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                OaidFetcher oaidFetcher = new OaidFetcher(context);
                                try {
                                    oaid = oaidFetcher.getOaid(6, TimeUnit.SECONDS);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    Log.e("holmes", "oaid 获取失败!");
                                }
                                Logger.debug(null, "m_oaid =%s", oaid);
                                if (!TextUtils.isEmpty(oaid)) {
                                    obj.put(field, oaid);
                                } else {
                                    obj.put(field, "");
                                }
                            } else {
                                obj.put(field, "");
                            }

                            break;
                        }

                        case "mid": {
                            String macAddress = PhoneInfo.getWifiMacAddress();
                            obj.put(field, Md5Utils.md5(macAddress));
                            break;
                        }

                        case "nq50": {
                            ArrayList sensors = DataCollector.getInstance(context).getSensorCollector().drainAll();
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < sensors.size(); i++) {
                                array.put(sensors.get(i));
                            }

                            obj.put(field, array);
                            break;
                        }

                        case "nq51": {
                            obj.put(field, DataCollector.getInstance(context).getTelephonyCollector().getCellRecorder().drain());
                            break;
                        }

                        case "nq52": {
                            String rotation = DataCollector.getInstance(context).getRotationCollector().drainRotations().toString();
                            obj.put(field, rotation);
                            break;
                        }

                        case "nq55": {
                            String tag = DataCollector.getInstance(context).getTag();
                            obj.put(field, tag);
                            break;
                        }

                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    private static List<String> getEnabledFields(String type, String key, String value) {
        List<String> fields = new ArrayList<>();
        try {
            JSONObject devicesInfoObj = new JSONObject(CloudConfigManager.devicesInfo);

            // 获取某个[类型]下所有[类名或者命令]
            String devices = devicesInfoObj.optString(type);


            // 获取所有[类名或者命令]列表
            JSONArray arrayDevices = new JSONArray(devices);
            JSONArray arrayFields = null;

            // 寻找指定[类名或者命令]
            for (int i = 0; i < arrayDevices.length(); i++) {
                JSONObject device = arrayDevices.getJSONObject(i);
                String className = device.optString(key);

                if (className.equals(value)) {
                    arrayFields = device.optJSONArray("fields");
                    break;
                }
            }

            // 获取启用的字段
            for (int i = 0; arrayFields != null && i < arrayFields.length(); i++) {
                String fieldInfo = arrayFields.getString(i);
                String[] infos = fieldInfo.split(":");
                String name = infos[0];
                String enable = infos[1];
                if (enable.equals("1")) {
                    fields.add(name);
                }
            }
        } catch (JSONException e) {
        }

        return fields;
    }
}
