package com.zentero.qcoinpay.json.models;

/**
 * A pay request handed to the payment panel.
 */
public class PayRequest {
}
