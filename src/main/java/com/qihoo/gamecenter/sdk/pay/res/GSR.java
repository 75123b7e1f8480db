package com.qihoo.gamecenter.sdk.pay.res;

/**
 * 支付模块的资源号（ResLoader 自己的编号）；字段名即 res/drawable 下的资源名
 */
public class GSR {
	public static final int bank_icon_abc = 0x40000000;
	public static final int bank_icon_boc = 0x40000001;
	public static final int bank_icon_ccb = 0x40000002;
	public static final int bank_icon_cmb = 0x40000003;
	public static final int bank_icon_comm = 0x40000004;
	public static final int bank_icon_icbc = 0x40000005;
	public static final int bank_icon_psbc = 0x40000006;
	public static final int bank_icon_default = 0x40000007;
}
