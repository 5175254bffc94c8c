/*
 * Serializable public-field record; without a declared serialVersionUID, Java derives one from the
 * class shape.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

public class Interaction implements Serializable{
	
	public String id;
	
	public String icon;
	
	public String nickName;
	
	public String content;
	
}
