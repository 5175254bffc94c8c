/*
 * One recharge denomination as public fields. unit defaults to the yuan sign and fee_unit to 钻石,
 * while explan and retprice start as null, unlike the rest.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

/**
 * 充值面额
 */
public class MoneyData implements Serializable{

	private static final long serialVersionUID = 4050389980124183454L;

	public boolean isChecked = false;
	public String id = "";
	public int money = 0;

	public String goodsid = "";
	public int fee = 0;
	public int rfee = 0;
	public String brief = "";
	public String unit = "¥";
	public String fee_unit = "钻石";

    public String explan;
    public String retprice;
}
