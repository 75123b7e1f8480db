package com.zentero.qcoinpay.model;

/**
 * The pay screen's model, handed to its panels.
 */
public class PayModel {
}
