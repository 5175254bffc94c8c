/*
 * Plain holder of five public string fields with no behavior.
 */
package com.telsario.ladybugfm.android.bean;

public class ChargeData {

	public String id;
	public String gift;
	public String zushi;
	public String unit;
	public String yuan;
}
