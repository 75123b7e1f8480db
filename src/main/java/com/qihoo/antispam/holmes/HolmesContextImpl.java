/*
 * Real Holmes context. init builds the SDK environment, config manager and profile uploader, then
 * does one synchronous config fetch. Unless that fetch turns collection off, init starts a timer
 * that drives onConfigTick. Each tick queues a throttled config refresh, and it reloads the
 * bundled default config when local config is on or the last fetch failed. A tick may then check
 * for an SDK update, and it always asks the uploader to upload.
 */
package com.qihoo.antispam.holmes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qihoo.antispam.deviceinfo.Logger;
import com.qihoo.antispam.holmes.config.ConfigDefaults;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.InitOptions;
import com.qihoo.antispam.holmes.config.RuntimeConfig;
import com.qihoo.antispam.holmes.config.SdkEnvironment;
import com.qihoo.antispam.holmes.config.SdkSettings;
import com.qihoo.antispam.holmes.core.CloudConfigManager;
import com.qihoo.antispam.holmes.core.ExecutorPools;
import com.qihoo.antispam.holmes.interfaces.HolmesContext;
import com.qihoo.antispam.holmes.uploader.ConfigUpdater;
import com.qihoo.antispam.holmes.uploader.EventDispatcher;
import com.qihoo.antispam.holmes.uploader.ProfileUploader;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

public class HolmesContextImpl implements EventDispatcher.Listener, HolmesContext {
    /**
     * java.util.Timer uses one background thread, so every scheduled onConfigTick runs there, one
     * at a time.
     */
    private final Timer timer = new Timer();
    /**
     * The constructor adds this object as a listener. Events registered through register(context)
     * therefore arrive at onConfigTick.
     */
    private final EventDispatcher listeners = new EventDispatcher();
    private SdkEnvironment env;
    private CloudConfigManager configManager;
    private ProfileUploader collector;
    /**
     * Set only at the end of the full path. Returns for offline mode or collection leave it false,
     * so a later init runs again.
     */
    private boolean inited;

    public HolmesContextImpl() {
        listeners.addListener(this);
    }

    /**
     * The source argument is not read; the timer and updateConfig both pass 3.
     */
    @Override
    public void onConfigTick(int source) {
        configManager.updateConfigAsync();
        SharedPreferences prefs = configManager.prefs;
        // updateConfigAsync only queues its work, so this status may describe the previous attempt
        // rather than the one just queued.
        int getconfigstatus = prefs.getInt(configManager.statusKey, 0);
        Logger.debug(null, "%s", "getconfigstatus:" + getconfigstatus);
        // A status of -1 means the last fetch failed or was replaced by defaults. In that case, as
        // with local config, the static config fields are reloaded from the bundled defaults.
        if (env.localConfig || -1 == getconfigstatus) {
            Logger.debug(null, "%s", "mEnv.mLocalConfig true ");
            SharedPreferences.Editor editor = configManager.prefs.edit();
            boolean ret = configManager.decryptAndSave(ConfigDefaults.defaultConfigJson, editor);
            if (!ret) {
                Logger.error(null, "%s", "decryptCloudConfig fail");
            }
        }
        // upgrader is only created in init under this same condition.
        if (1 == SdkSettings.updateMode) {
            configManager.upgrader.checkUpdate();
        }
        collector.uploadAsync();
    }

    @Override
    public synchronized void init(Context context, HolmesConfig config, InitOptions options)
            throws PackageManager.NameNotFoundException, IOException {
        if (inited) {
            Logger.warn(new Throwable(), "already inited.");
            return;
        }
        // Keeps the application Context, which outlives any single Activity passed in.
        context = context.getApplicationContext();
        env = new SdkEnvironment(context, config, options);
        // Returns before configManager exists. updateConfig checks for that null before ticking.
        if (env.offlineMode) {
            Logger.warn(new Throwable(), "OfflineMode");
            return;
        }
        // One single-thread executor is shared by the config manager and the upgrader, so their
        // tasks run one after another.
        ExecutorService executor = ExecutorPools.newSingleThreadExecutor();
        configManager = new CloudConfigManager(env, executor);
        if (1 == SdkSettings.updateMode) {
            configManager.upgrader = new ConfigUpdater(env, executor);
        }
        collector = new ProfileUploader(configManager, env, new NativeModuleImpl());
        // Performs a network request on the calling thread. A true result, from a listed device
        // model or server code 2, stops init before the timer starts.
        env.collected = configManager.collectLocalConfig();
        if (env.collected) {
            Logger.debug(null, "%s", "mIscollection = true");
            return;
        }
        listeners.register(context);
        Log.e("holmes", "active start");
        TimerTask upload = new TimerTask() {
            @Override
            public void run() {
                onConfigTick(3);
            }
        };
        // First tick after 1000 ms, then 5000 ms after each previous run starts; Timer.schedule
        // uses fixed-delay timing.
        timer.schedule(upload, 1000L, 5000L);
        inited = true;
    }

    /**
     * Requires init to have run, since env is read without a null check. Nothing happens when
     * mOfflineMode is null. Switching offline mode off triggers an immediate tick only if init got
     * far enough to create configManager.
     */
    @Override
    public void updateConfig(RuntimeConfig runtime) {
        if (runtime.mOfflineMode != null) {
            env.offlineMode = runtime.mOfflineMode;
            if (!env.offlineMode && null != configManager) {
                onConfigTick(3);
            }
        }
    }
}
