/*
 * One page of FmProgram entries for a date, with pageIndex and totalPage for paging; programs is
 * null until assigned.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;
import java.util.List;

public class ProgramData implements Serializable {
	private static final long serialVersionUID = -4429677273626081111L;
	public String date;
	public String week;
	public int pageIndex;
	public int totalPage;
	public int type;
	public int count;
	public List<FmProgram> programs;
}
