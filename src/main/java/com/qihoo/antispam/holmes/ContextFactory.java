/*
 * Builds the HolmesContext implementation on a background thread and hands callers a proxy whose
 * calls wait behind that build. startLoading submits one task that reads ImplRegistry.implClass
 * and creates an instance by reflection. The resulting Future is the state the proxies share. Each
 * ProxyContext call is submitted to the same one-thread executor and starts by blocking on that
 * Future. Because that executor runs tasks one at a time in FIFO order, forwarded calls reach the
 * real instance after it exists and in the order they were made.
 */
package com.qihoo.antispam.holmes;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.ImplRegistry;
import com.qihoo.antispam.holmes.config.InitOptions;
import com.qihoo.antispam.holmes.config.RuntimeConfig;
import com.qihoo.antispam.holmes.core.ExecutorPools;
import com.qihoo.antispam.holmes.core.SafeRunnable;
import com.qihoo.antispam.holmes.interfaces.HolmesContext;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Instantiates the Holmes implementation in the background and routes calls to it.
 *
 */
public class ContextFactory {
    /**
     * Shared singleton; DelegatingContext reaches the factory only through this field.
     */
    public static final ContextFactory instance = new ContextFactory();
    /**
     * The loading task is submitted before any proxy task, and this executor has at most one
     * thread, so a proxy task's contextFuture.get() finds the load already finished and cannot
     * block waiting on a task queued behind it.
     */
    private final ExecutorService executor = ExecutorPools.newSingleThreadExecutor();
    /**
     * Assigned once by startLoading. It holds either the created instance or the exception thrown
     * while creating it.
     */
    private Future contextFuture;

    /**
     * Every call returns a new proxy, but all proxies share the one Future. Only the Context from
     * the first call reaches startLoading.
     */
    public HolmesContext createContext(Context context) {
        startLoading(context);
        return new ProxyContext();
    }

    /**
     * The Context argument is not read; the class always comes from ImplRegistry.implClass.
     */
    private Class loadImplClass(Context context) {
        return ImplRegistry.implClass;
    }

    private void startLoading(final Context context) {
        // A second call keeps the first Future, so the implementation is created at most once per
        // factory.
        if (null != contextFuture) {
            // already loading
            return;
        }
        contextFuture = executor.submit(new Callable() {
            @Override
            public Object call() throws IllegalAccessException, InstantiationException,
                    NoSuchMethodException, InvocationTargetException {
                return loadContext();
            }

            public HolmesContext loadContext() throws IllegalAccessException, InstantiationException,
                    NoSuchMethodException, InvocationTargetException {
                Class<?> clazz = loadImplClass(context);
                return (HolmesContext) instantiate(clazz);
            }
        });
    }

    /**
     * Tries the public no-argument constructor through newInstance first. On
     * IllegalAccessException it falls back to the declared no-argument constructor made
     * accessible. Any other reflective failure propagates and is stored in the Future.
     */
    private static Object instantiate(Class<?> clazz) throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        try {
            return clazz.newInstance();
        } catch (IllegalAccessException e) {
            Constructor<?> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        }
    }

    private class ProxyContext implements HolmesContext {

        @Override
        public void init(final Context context, final HolmesConfig config, final InitOptions options) {
            executor.submit(new SafeRunnable() {
                @Override
                protected int execute() throws PackageManager.NameNotFoundException, IOException, InterruptedException, ExecutionException {
                    // If loading threw, get() throws ExecutionException out of execute, and
                    // realContext.init is never reached.
                    HolmesContext realContext = (HolmesContext) contextFuture.get();
                    realContext.init(context, config, options);
                    return 0;
                }
            });
        }

        @Override
        public void updateConfig(final RuntimeConfig config) {
            // Queued on the same executor as init, so an updateConfig made after init reaches the
            // real instance after its init has run.
            executor.submit(new SafeRunnable() {
                @Override
                protected int execute() throws InterruptedException, ExecutionException {
                    ((HolmesContext) contextFuture.get()).updateConfig(config);
                    return 0;
                }
            });
        }
    }
}
