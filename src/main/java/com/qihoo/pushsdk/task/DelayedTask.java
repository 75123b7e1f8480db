/*
 * Represents a pending request identified by a string key, with a result callback, a timeout and a
 * time value used for ordering. keyForUrl derives the key from an outgoing request, and keyForId
 * derives the same key from the matching response, so the two can be paired. compareTo orders
 * tasks by time.
 */
package com.qihoo.pushsdk.task;

import com.qihoo.pushsdk.message.MessageParams;

public class DelayedTask  implements Comparable {

    private static final String TAG = "b";

    private static int sequence = 200;
    /**
     * Evaluated once at class load, after sequence is set to 200, so the value is 201.
     */
    public final static int sequenceId = ++sequence;

    public interface ResultListener2 {
        void onResult(String str,boolean bool);
    }

    public final String key;
    public final ResultListener2 callback;
    public final long timeout;
    /**
     * The only field that compareTo reads; neither constructor sets it, so it stays 0 until
     * assigned.
     */
    public long time;
    public boolean finished = false;

    @Override
    public int compareTo(Object obj) {
        return compareTime((DelayedTask)obj);
    }

    public DelayedTask(String key, long timeout, ResultListener2 callback) {
        this.key = key;
        this.timeout = timeout;
        this.callback = callback;
    }

    public DelayedTask(MessageParams model, long timeout, ResultListener2 callback) {
        this(keyForUrl(model), timeout, callback);
    }

    /**
     * Types 2 and 5 produce the type, a colon, and the text after the first '@' in param "u"; for
     * example, type 2 with "x@42" gives "2:42", and a value with no '@' gives "2:". Type 0 gives
     * "0", and any other type gives "".
     */
    public static String keyForUrl(MessageParams msgParams) {
        StringBuilder key = new StringBuilder();
        int type = msgParams.getType();

        if(type == 2 || type == 5){
            key.append(type + ":");
            String url = msgParams.getParam("u");
            String[] urlSplit = url.split("@");
            if(urlSplit.length > 1){
              key.append(urlSplit[1]);
            }
        }else if(type == 0) {
            key.append(type);
        }
        return key.toString();
    }

    // Maps a response type onto the key built by keyForUrl for its request.
    public static String keyForId(MessageParams msgParams) {
        StringBuilder key = new StringBuilder();
        int type = msgParams.getType();

        // Response type 6 pairs with request type 2, type 7 with type 5, and type 1 with type 0;
        // for example, type 6 with id "42" gives "2:42". A missing id leaves only the prefix.
        if(type == 6){
            key.append("2:");
            String id = msgParams.getParam("id");
            if(id != null){
               key.append(id);
            }
        }else if(type == 7){
            key.append("5:");
            String id = msgParams.getParam("id");
            if(id != null){
                key.append(id);
            }
        }else if(type == 1){
            key.append(0);
        }
        return key.toString();
    }

    /**
     * Returns 1 when this task's time is smaller, so sorting by this order puts larger time values
     * first.
     */
    public int compareTime(DelayedTask task) {
        if((this.time-task.time)<0) {
            return 1;
        } else if((this.time-task.time)>0) {
            return -1;
        } else {
            return 0;
        }
    }
}
