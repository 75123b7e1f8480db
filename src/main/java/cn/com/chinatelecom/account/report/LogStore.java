package cn.com.chinatelecom.account.report;

import android.content.Context;
import android.content.SharedPreferences;

// the encrypted log cache: one text in the app's private SharedPreferences, "" when empty
class LogStore {

    static String load(Context context) {
        return prefs(context).getString("logs", "");
    }

    static void save(Context context, String logs) {
        prefs(context).edit().putString("logs", logs).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ct_report_cache", Context.MODE_PRIVATE);
    }
}
