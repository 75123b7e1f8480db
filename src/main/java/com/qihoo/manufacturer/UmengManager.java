/*
 * Reaches the Umeng push SDK only through reflection, so this class has no compile-time dependency
 * on it. Each method looks up the PushAgent singleton with getInstance(Context) and then calls one
 * method on it by name. register runs only when the stored Umeng switch is on, and its success
 * path calls enable before passing the device token on. Umeng callback interfaces are built at
 * runtime with dynamic proxies, and a successful disable goes on to call unregister. Any
 * reflective failure, including an absent SDK, is caught and reported to QDasManager instead of
 * being thrown.
 */
package com.qihoo.manufacturer;

import android.content.Context;
import android.text.TextUtils;

import app.net.LogUtils2;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.ErrorTags;
import com.qihoo.qdas.QDasManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class UmengManager {

    private static final String TAG = "UmengManager";



    /**
     * Caller-facing copy of Umeng's register callback: onSuccess receives the device token, and
     * onFailure receives Umeng's two failure strings unchanged.
     */
    public interface Callback {

        void onSuccess(String s);
        void onFailure(String s, String s1);
    }

    public static void register(final Context context, final Callback callback) {
        // When the stored Umeng open status is false, nothing is looked up and the callback is
        // never called.
        if (!SharePreferenceUtils.getInstance(context).getUmengOpenStatus()){
            return;
        }
        try {
            Class<?> pushAgentApi = Class.forName("com.umeng.message.PushAgent");
            Method getInstance = pushAgentApi.getMethod("getInstance", new Class[]{Context.class});
            Object pushAgent = getInstance.invoke(null, context);
            Class<?> umengRegisterCallback = Class.forName("com.umeng.message.IUmengRegisterCallback");
            // The callback interface is only known at runtime, so a proxy is built with the
            // application class loader to stand in for an IUmengRegisterCallback implementation.
            Object newProxyInstance = Proxy.newProxyInstance(context.getApplicationContext().getClassLoader(),
                    new Class[]{umengRegisterCallback},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            try {
                                // Dispatch is by method name alone; any other method called on the
                                // proxy returns null.
                                if (TextUtils.equals(method.getName(), "onSuccess")) {
                                    // Push is enabled before the token is forwarded, so every
                                    // successful registration also turns Umeng delivery on.
                                    enable(context);
                                    // If the first argument is not a String, the cast throws, the
                                    // catch below swallows it, and the caller's callback is
                                    // skipped.
                                    String deviceToken =(String)args[0];
                                    if (callback != null) {
                                        callback.onSuccess(deviceToken);
                                    }
                                }
                                if (TextUtils.equals(method.getName(), "onFailure")) {
                                    String s = (String)args[0];
                                    String s1 = (String)args[1];
                                    if (callback != null) {
                                        callback.onFailure(s, s1);
                                    }
                                }
                                return null;
                            } catch (Throwable t) {
                            }
                            return null;
                        }
                    });
            // The lookup uses the runtime interface class as the parameter type, so it matches
            // register(IUmengRegisterCallback) exactly.
            Method register = pushAgentApi.getMethod("register", new Class[]{umengRegisterCallback});
            register.invoke(pushAgent, newProxyInstance);
        } catch (Throwable t) {
            // Failures here include ClassNotFoundException when the SDK is not packaged; they are
            // reported under ERROR_QPUSH and logged, and the caller gets no callback.
            QDasManager.onError(context, t, ErrorTags.ERROR_QPUSH);
            LogUtils2.i(TAG, "Throwable :" + t.toString());
        }
    }

    /**
     * Unlike register, this does not check the stored open status, and it calls the no-argument
     * unregister.
     */
    public static void unregister(Context context) {
        try {
            Class<?> pushAgentApi = Class.forName("com.umeng.message.PushAgent");
            Method getInstance = pushAgentApi.getMethod("getInstance", new Class[]{Context.class});
            Object pushAgent = getInstance.invoke(null, context);
            Method unregister = pushAgentApi.getMethod("unregister");
            unregister.invoke(pushAgent);
        } catch (Throwable t) {
            QDasManager.onError(context, t, ErrorTags.ERROR_QPUSH);
            LogUtils2.i(TAG, "Throwable :" + t.toString());
        }
    }

    /**
     * Shares umengAble with disable; the only difference is the PushAgent method name passed in.
     */
    public static void enable(Context context) {
        umengAble(context, "enable");
    }

    public static void disable(Context context) {
        umengAble(context, "disable");
    }

    /**
     * methodName must name a PushAgent method that takes an IUmengCallback; any other name throws
     * NoSuchMethodException, which the catch below reports.
     */
    private static void umengAble(final Context context, final String methodName) {
        try {
            Class<?> pushAgentApi = Class.forName("com.umeng.message.PushAgent");
            Method getInstance = pushAgentApi.getMethod("getInstance", new Class[]{Context.class});
            Object pushAgent = getInstance.invoke(null, context);
            Class<?> umengCallback = Class.forName("com.umeng.message.IUmengCallback");
            Object newProxyInstance = Proxy.newProxyInstance(context.getApplicationContext().getClassLoader(),
                    new Class[]{umengCallback},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            try {
                                if (method != null) {
                                    // Only a successful disable leads on to unregister; a
                                    // successful enable takes no further step.
                                    if (TextUtils.equals(method.getName(), "onSuccess") && TextUtils.equals(methodName, "disable")) {
                                        unregister(context);
                                    }
                                    if (TextUtils.equals(method.getName(), "onFailure")) {
                                    }
                                }
                                return null;
                            } catch (Throwable t) {
                            }
                            return null;
                        }
                    });
            Method register = pushAgentApi.getMethod(methodName, new Class[]{umengCallback});
            register.invoke(pushAgent, newProxyInstance);
        } catch (Throwable t) {
            // Unlike register and unregister, failures here are reported but not logged.
            QDasManager.onError(context, t, ErrorTags.ERROR_QPUSH);
        }
    }
}
