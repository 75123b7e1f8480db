/*
 * Holds the application context, a current context and the current activity in static weak
 * references, so any code can fetch them without keeping them from being garbage-collected;
 * set(Activity) stores one activity as both the context and the activity.
 */
package com.nortevan.base.context;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextManager {

    private static WeakReference<Activity> sActivityWeakReference;
    private static WeakReference<Context> sApplicationContextWeakReference;
    private static WeakReference<Context> sContextWeakReference;

    /**
     * Each getter needs its setter to have run first, or the field is null and this throws
     * NullPointerException; it returns null once the referent is collected.
     */
    public static Context getApplicationContext() {
        return sApplicationContextWeakReference.get();
    }

    public static void setApplicationContext(Context context) {
        sApplicationContextWeakReference = new WeakReference<>(context);
    }

    public static Context getContext() {
        return sContextWeakReference.get();
    }

    public static void setContext(Context context) {
        sContextWeakReference = new WeakReference<>(context);
    }

    public static Activity getActivity() {
        return sActivityWeakReference.get();
    }

    public static void setActivity(Activity activity) {
        sActivityWeakReference = new WeakReference<>(activity);
    }

    public static void set(Activity activity) {
        setContext(activity);
        setActivity(activity);
    }

}
