/*
 * Holds the three update-check codes as string constants: "1" means forced, "2" optional and "3"
 * none.
 */
package com.telsario.ladybugfm.android.bean;

public class UpdateStatus {

	/** 强制更新 */
	public static final String FORCEUPDATE = "1";
	
	/** 可选更新 */
	public static final String OPTIONALUPDATE = "2";
	
	/** 无需更新 */
	public static final String NOUPDATE = "3";
}
