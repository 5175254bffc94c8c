/*
 * Base for charge screens that holds a public amount, returned by getMoney.
 */
package com.telsario.ladybugfm.android.activity;

public class ChargeParentActivity extends BaseActivity {

	public int money;
	public int getMoney() {
		return money;
	}
	
}
