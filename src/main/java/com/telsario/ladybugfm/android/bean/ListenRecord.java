/*
 * Carries only the int issuccess, which defaults to 0, behind a getter and setter.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

public class ListenRecord implements Serializable{
	
	private int issuccess;

	public int getIssuccess() {
		return issuccess;
	}

	public void setIssuccess(int issuccess) {
		this.issuccess = issuccess;
	}
	
}
