package com.qihoo.antispam.holmes.provider;

import com.qihoo.antispam.holmes.DelegatingContext;

/**
 * The context used when SdkSettings.useProvider is set; in this build it runs in the app's process like
 * DelegatingContext.
 */
public class ProviderContext extends DelegatingContext {
}
