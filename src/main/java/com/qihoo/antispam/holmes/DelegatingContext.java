/*
 * Implements HolmesContext by getting a proxy from ContextFactory.instance on init and forwarding
 * both calls to it.
 */
package com.qihoo.antispam.holmes;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.InitOptions;
import com.qihoo.antispam.holmes.config.RuntimeConfig;
import com.qihoo.antispam.holmes.interfaces.HolmesContext;

import java.io.IOException;

/**
 * Delegates method calls to the context created by {@link ContextFactory}.
 *
 */
public class DelegatingContext implements HolmesContext {
    private HolmesContext delegate;

    @Override
    public void init(Context context, HolmesConfig config, InitOptions options) throws PackageManager.NameNotFoundException, IOException {
        // delegate stays null until init runs, so updateConfig depends on init having been called
        // first.
        delegate = ContextFactory.instance.createContext(context);
        delegate.init(context, config, options);
    }

    @Override
    public void updateConfig(RuntimeConfig runtime) {
        delegate.updateConfig(runtime);
    }
}
