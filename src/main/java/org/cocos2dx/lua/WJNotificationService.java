/*
 * Android service that keeps a native push-socket connection alive and turns pushed messages into
 * notifications. Each start asks the native layer for the socket status. When not connected, it
 * reconnects using the host, port and timing values stored in default shared preferences. When
 * connected, it sends a heartbeat if enough seconds have passed. A one-shot wake-up alarm restarts
 * the service after keepTime, which forms a repeating chain. The native side calls back into
 * socketStatus and onReceiveData, which read preferences through the static context set in
 * onCreate.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WJNotificationService  extends Service {
    final static public String HOST = "NotificationServiceHost";
    final static public String PORT = "NotificationServicePort";
    final static public String USER = "NotificationServiceUser";
    final static public String TITLE = "NotificationServiceTitle";
    final static public String CONALARMTIME = "conalarmtime";
    final static public String CONHBSENDTIME = "conhbsendtime";
    final static public String CONPSFAILEDT = "conPSFailedT";

    private static Context _context;
    /**
     * Delay in milliseconds before the alarm restarts the service; defaults to 30 minutes and is
     * replaced by a positive CONALARMTIME preference.
     */
    private static int keepTime = 30*60*1000;//单位毫秒

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Statuses 0, 2 and 3 lead to a reconnect attempt and 1 leads to the heartbeat check;
        // other values do neither but still reach the alarm step.
        int cnst = getSocketStatus();
        if (cnst == 0 || cnst==2 || cnst==3){
            Context context = getApplicationContext();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String host = sharedPreferences.getString(HOST,"");
            int port = sharedPreferences.getInt(PORT,0);
            int _ctime = sharedPreferences.getInt(CONALARMTIME,0);
            // Zero or negative stored values keep the current defaults.
            if (_ctime>0){
                keepTime = _ctime;
            }
            _ctime = sharedPreferences.getInt(CONHBSENDTIME,0);
            if (_ctime>0){
                hbSendTime = _ctime;
            }
            // No connection is attempted until a non-empty host and a positive port have been
            // stored.
            if (host.length()>0 && port>0){
                ConnectionServer(host, port);
            }
        }else if (cnst==1){
            afterConnection();
        }
        boolean keepAlive = true;
        if (cnst==2 || cnst==3){//连接服务器失败时累计失败次数
            Context context = getApplicationContext();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The counter persists across restarts; starting from 0, the sixth failing start
            // stores 6, which exceeds 5 and stops the alarm from being rescheduled, ending the
            // restart chain.
            int errTimes = sharedPreferences.getInt(CONPSFAILEDT,0) + 1;
            editor.putInt(CONPSFAILEDT,errTimes);
            editor.apply();
            if (errTimes>5){
                keepAlive=false;
            }
        }
        if (keepAlive) {
            keepAlive();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void keepAlive(){
        Context context = getApplicationContext();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, WJNotificationService.class);
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so only one
        // wake-up is pending at a time.
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, i, PendingIntent.FLAG_CANCEL_CURRENT);
        // set is one-shot; the restarted service schedules the next wake-up from its own start.
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + keepTime,
                pendingIntent);
    }
    private void cancelAlarm(){
        Context context = getApplicationContext();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, WJNotificationService.class);
        // Builds the same intent and request code as keepAlive so AlarmManager.cancel matches the
        // scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, i, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pendingIntent);
    }
    @Override
    public void onCreate() {
        // Resetting to 0 makes the first connected start send a heartbeat at once, since now minus
        // 0 exceeds hbSendTime.
        lastSendHBTime = 0;
        // Stored before the native setup because the static callbacks read preferences through it.
        _context = getApplicationContext();
        nativeSetContextInS(_context);
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        closeSocket();
        cancelAlarm();
        super.onDestroy();
    }

    //////////////////////////////////////////////////////////////
    //sokect JNI
    //////////////////////////////////////////////////////////////
    public native void ConnectionServer(String host,int port);
    public native static void closeSocket();
    private native static void nativeSetContextInS(Context context);
    private native static int authenticationUse(int user);
    private native static int sendToServer(String message,int type);
    static {
        System.loadLibrary("WJPush");
    }
    //////////////////////////////////////////////////////////////
    //end sokect JNI
    //////////////////////////////////////////////////////////////



    //////////////////////////////////////////////////////////////
    //call by c++
    //////////////////////////////////////////////////////////////
    public native static int getSocketStatus();
    public static void socketStatus(int cnst){
       if (cnst==1) {
           SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
           String suser = sharedPreferences.getString(USER,"");
           // Integer.parseInt throws NumberFormatException if the stored user is empty or not a
           // decimal number.
           int iuser = Integer.parseInt(suser);
           authenticationUse(iuser);
        }
    }

    public static void onReceiveData(int type,String str){
        JSONObject data;
        try {
            data = new JSONObject(str);
            if (type==1){//校验成功
                // Throws JSONException when the key is absent, which skips the timestamp update
                // below.
                data.getString("VaildInfo");
                // A successful validation counts as recent contact and postpones the next
                // heartbeat by hbSendTime seconds.
                lastSendHBTime = (int) (System.currentTimeMillis()/1000);
            }else if (type == 2){

            }else if (type==3) {//接受推送消息
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
                // The title comes from preferences, and the pushed content is passed twice to
                // AppNotification.notify.
                String title = sharedPreferences.getString(TITLE, "");
                String notMsg = data.getString("content");
                AppNotification.notify(_context, notMsg, title, notMsg, "");
            }else if (type==4) {
                int qtype = data.getInt("qtype");
                // Overwrites the failure counter: qtype 2 stores 1, so counting restarts low,
                // while any other value stores 6, so the next failing start reaches 7 and stops
                // the alarm chain.
                qtype = qtype==2 ? 1:6;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(CONPSFAILEDT,qtype);
                editor.apply();
            }
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //心跳包
    /////////////////////////////////////////////////////////////////////////
    private static int hbSendTime = 20*60;
    /**
     * Epoch seconds of the last heartbeat or successful validation.
     */
    private static int lastSendHBTime = 0;
    private static void afterConnection(){
        int now = (int) (System.currentTimeMillis() / 1000);
        // Example: with hbSendTime 1200 and the last heartbeat at second 1000, a start at 2199
        // sends nothing and a start at 2200 sends one.
        if (now - lastSendHBTime >= hbSendTime) {
            sendHeartbeat();
        }
    }

    private static void sendHeartbeat() {
        // Type 5 with an empty body is the heartbeat sent through the native layer; the timestamp
        // is updated whatever int it returns.
        sendToServer("", 5);
        lastSendHBTime = (int) (System.currentTimeMillis() / 1000);
    }
    ////////////////////////////////////////////////////////////////////////////
}
