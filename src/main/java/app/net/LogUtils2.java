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

    public static void debug(String tag, Object... messages){
        if (!enabled){
            return;
        }
        StringBuilder message = new StringBuilder();
        for (Object part : messages) {
            message.append(part);
        }
        Log.d("LogUtils", tag + "-->" + message);
    }

    public static void error(String tag, Throwable throwable){
        error(tag, "", throwable);
    }

    public static void error(String tag, String message, Throwable throwable){
        if (!enabled){
            return;
        }
        Log.e("LogUtils", tag + "-->" + message, throwable);
    }

    public static void log(String tag, String message){
        debug(tag, message);
    }

    public static void i(String tag, String message){
        info(tag, message);
    }

    public static boolean isDebugEnabled(){
        return enabled;
    }

    public static boolean isDebug(){
        return enabled;
    }

}
