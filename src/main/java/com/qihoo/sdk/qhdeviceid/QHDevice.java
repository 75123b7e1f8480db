package com.qihoo.sdk.qhdeviceid;

import android.content.Context;

import com.qihoo.antispam.deviceinfo.DeviceIdProvider;
import com.qihoo.qpush.device.DeviceId;

/**
 * 360 设备标识：数字类型由 DeviceIdProvider 计算，M2 由 DeviceId 计算（带缓存）
 */
public class QHDevice {
    public enum DataType {
        M2
    }

    public static String getDeviceId(Context context, int type) {
        return DeviceIdProvider.getIdByType(context, type);
    }

    public static String getDeviceId(Context context, DataType type) {
        return DeviceId.getId(context, DeviceId.DeviceIdType.M2);
    }
}
