/*
 * Product record with seven private String fields, including fee kept as text, exposed through
 * plain getter and setter pairs. Every field starts as null. The class implements Serializable
 * without declaring serialVersionUID, so the JVM computes one from the class structure, and
 * adding, removing or retyping a field changes it and breaks reading earlier serialized instances.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

public class Products implements Serializable{
	
	private String id;
	
	private String name;
	
	private String largecover;
	
	private String smallcover;
	
	private String thumbcover;
	
	private String fee;
	
	private String brief;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLargecover() {
		return largecover;
	}

	public void setLargecover(String largecover) {
		this.largecover = largecover;
	}

	public String getSmallcover() {
		return smallcover;
	}

	public void setSmallcover(String smallcover) {
		this.smallcover = smallcover;
	}

	public String getThumbcover() {
		return thumbcover;
	}

	public void setThumbcover(String thumbcover) {
		this.thumbcover = thumbcover;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}
	
}
