/*
 * Holds one advertisement record in public fields, with no behavior.
 */
package com.telsario.ladybugfm.android.bean;

public class Advertisement {
	public String id;
	public String title;
	public String date,time;
	public String cover;
	public String size;
	public String periodName;
	public int lsnCnt;
}
