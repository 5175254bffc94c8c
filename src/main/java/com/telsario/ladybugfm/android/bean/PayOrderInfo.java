/*
 * Serializable recharge order record; the strings default to empty and fee to 0, so unset fields
 * never read as null.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

/**
 * 充值的订单信息
 */
public class PayOrderInfo implements Serializable{

	private static final long serialVersionUID = -5161864593795177321L;
	public String username = "";
	public String clientid = "";
	public String orderid = "";
	public String addtime = "";
	public int fee = 0;
	public String status = "";
}
