package com.zentero.qcoinpay.json.models;

/**
 * An order to pay with Q-coins and the account's state.
 */
public class PayInfo {
    /** Amounts, as decimal numbers. */
    public String orderAmount;
    public String balance;
    /** "Y" when set. */
    public String bindFlag;
    public String optionFlag;
    public String accountType;
}
