/*
 * Declares a public class with no fields or methods.
 */
package com.telsario.ladybugfm.android.wechatpay;

public class WXPay  {
}
