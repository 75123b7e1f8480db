package com.heepay.plugin.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Heepay pay plugin (a billing service that is not here): it takes no payment, so every order it is
 * given stays unpaid. It keeps each pay request ("bank_trade_code,agent_id,inner_trade_code,30") in {@link #requests}.
 */
public class HPlugin {
    public static final List<String> requests = new ArrayList<>();

    public static void pay(Activity activity, String payData) {
        requests.add(payData);
    }
}
