/*
 * Sorts RedPacketInfo items by their begintime strings in descending order, because rhs is
 * compared against lhs.
 */
package com.telsario.ladybugfm.android.bean;

import java.util.Comparator;

public class RedPacketInfoComparator implements Comparator<RedPacketInfo>{

	@Override
	public int compare(RedPacketInfo lhs, RedPacketInfo rhs) {
		return rhs.begintime.compareTo(lhs.begintime);
	}

}
