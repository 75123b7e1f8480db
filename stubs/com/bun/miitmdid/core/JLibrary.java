package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the MSA OAID SDK's loader: there is no native OAID library to load. */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
