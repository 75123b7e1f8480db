package com.qihoo.antispam.holmes.config;

import com.qihoo.antispam.holmes.HolmesContextImpl;

/**
 * The HolmesContext implementation that ContextFactory instantiates.
 */
public class ImplRegistry {
    public static Class implClass = HolmesContextImpl.class;
}
