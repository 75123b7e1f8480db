package app.net;

import android.util.Log;

public class LogUtils2 {

    public static boolean enabled = false;

    public static void info(String tag, String message){
        if (!enabled){
            return;
        }
        Log.i("LogUtils", tag + "-->" + message);
    }

    public static void debug(String tag, String message){
        if (!enabled){
            return;
        }
        Log.d("LogUtils", tag + "-->" + message);
    }

    public static void warn(String tag, String message){
        if (!enabled){
            return;
        }
        Log.w("LogUtils", tag + "-->" + message);
    }

    public static void error(String tag, String message){
        if (!enabled){
            return;
        }
        Log.e("LogUtils", tag + "-->" + message);
    }

}
