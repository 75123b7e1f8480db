/*
 * Reads the mobile network code from the operator string, plus the cell's area code and id from
 * TelephonyManager, with -1 for anything unavailable. CellRecorder polls these three values on a
 * Timer and adds a JSON record only when the triple changes. drain returns the records and clears
 * them. getLac and getCid call getMnc themselves, so one poll reads the operator string three
 * times.
 */
package com.qihoo.antispam.monitor;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelephonyCollector extends BaseCollector {
    private TelephonyManager telephonyManager = null;
    private CellRecorder cellRecorder = null;

    public TelephonyCollector(Context context) {
        this.telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * Created on the first call; later calls return the same recorder.
     */
    public CellRecorder getCellRecorder() {
        if (this.cellRecorder == null) {
            this.cellRecorder = new CellRecorder();
        }
        return this.cellRecorder;
    }

    /**
     * The operator string is MCC followed by MNC, and the first three characters are dropped.
     * "46001" gives 1. "310" leaves nothing and gives -1. Non-numeric text also gives -1.
     */
    public int getMnc() {
        String mnc = telephonyManager.getNetworkOperator();
        if (TextUtils.isEmpty(mnc))
            return -1;

        try {
            mnc = mnc.substring(3);
            if (TextUtils.isEmpty(mnc))
                return -1;
            return Integer.parseInt(mnc);
        } catch (Exception localException) {
            return -1;
        }
    }

    /**
     * Inner class, so its timer task can call the outer getters. mnc, lac and cid hold the last
     * recorded triple and start at 0, so a first poll reading (0, 0, 0) records nothing.
     */
    public class CellRecorder {
        int mnc;
        int lac;
        int cid;
        private final Timer timer = new Timer();
        private final ArrayList records = new ArrayList();

        public void start(int periodMs) {
            TimerTask task = new TimerTask() {
                JSONObject template = new JSONObject();

                public void run() {
                    synchronized (CellRecorder.this.records) {
                        JSONObject localObject = new JSONObject();
                        int mnc_ = TelephonyCollector.this.getMnc();
                        int lac_ = TelephonyCollector.this.getLac();
                        int cid_ = TelephonyCollector.this.getCid();

                        // Only changes are kept. Polls of (1,100,200), (1,100,200) and (1,100,201)
                        // produce two records.
                        if ((mnc_ == mnc) && (lac_ == lac)
                                && (cid_ == cid)) {
                            return;
                        }
                        mnc = mnc_;
                        lac = lac_;
                        cid = cid_;
                        try {
                            localObject.put("mnc", mnc);
                            localObject.put("lac", lac);
                            localObject.put("cid", cid);
                        } catch (JSONException localJSONException) {
                            localJSONException.printStackTrace();
                        }
                        records.add(localObject);
                    }
                }
            };

            // The first poll runs after 1 ms, then one every periodMs milliseconds; each start
            // call schedules one more task.
            timer.schedule(task, 1L, periodMs);
        }


        /**
         * Copies and clears the list under the same lock the timer task uses, so each record is
         * returned once.
         */
        public JSONArray drain() {
            JSONArray localJSONArray = new JSONArray();
            synchronized (this.records) {
                Iterator localIterator = this.records.iterator();
                while (localIterator.hasNext()) {
                    JSONObject localJSONObject = (JSONObject) localIterator.next();
                    localJSONArray.put(localJSONObject);
                }
                this.records.clear();
                return localJSONArray;
            }
        }
    }

    public int getLac() {
        int lac = -1;
        // UMTS and GSM networks typically use location area codes
        try {
            int mnc = getMnc();
            // Codes 0 to 2 read a GSM location and return its area code. Code 3 reads a CDMA
            // location and returns its network id. Any other code returns -1. A SecurityException
            // or ClassCastException from the lookup is caught and also gives -1.
            if ((mnc == 0) || (mnc == 1) || (mnc == 2)) {
                GsmCellLocation gsmcellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                if (gsmcellLocation != null) {
                    return gsmcellLocation.getLac();
                }
            } else if (mnc == 3) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                if (cdmaCellLocation != null) {
                    return cdmaCellLocation.getNetworkId();
                }
            }
        } catch (Exception e) {
        }
        return lac;
    }

    public int getCid() {
        int cid = -1;
        try {
            int mnc = getMnc();
            // Same code split as getLac: it returns the GSM cell id or the CDMA base station id,
            // and -1 for anything else or on any exception.
            if ((mnc == 0) || (mnc == 1) || (mnc == 2)) {
                GsmCellLocation gsmcellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                if (gsmcellLocation != null) {
                    return gsmcellLocation.getCid();
                }
            } else if (mnc == 3) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                if (cdmaCellLocation != null) {
                    return cdmaCellLocation.getBaseStationId();
                }
            }
        } catch (Exception e) {
        }
        return cid;
    }
}
