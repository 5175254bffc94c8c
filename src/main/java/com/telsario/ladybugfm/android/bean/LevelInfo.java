/*
 * Serializable holder for a user level: its int number, display name and icon reference.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

/**
 * 等级实体类
 */
public class LevelInfo implements Serializable{
	private static final long serialVersionUID = -3369106321744063153L;
	public String levelicon;
	
	public int level;
	
	public String levelname;
}
