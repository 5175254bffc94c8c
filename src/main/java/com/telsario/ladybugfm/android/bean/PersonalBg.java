/*
 * Background cover option with three image sizes and an isChecked flag that defaults to false.
 */
package com.telsario.ladybugfm.android.bean;

public class PersonalBg {
	public String addtime;

	public String id;

	public String large_cover;

	public String small_cover;

	public String thumb_cover;

	public String title;

	public boolean isChecked;

}
