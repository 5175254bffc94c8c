/*
 * Keeps favourite category IDs as one '*'-separated string in preferences under a single key.
 * saveCateIDs writes that string and getAlarmWeek reads it back raw. getIDS splits it, and
 * isFavClass checks one ID against the split list by exact string match.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telsario.pzlibrary.utils.PreferenceUtil;

import java.util.regex.Pattern;

public class FavCategoryUtil {

	private static final String CATOGORY_IDS="CATOGORY_IDS";
	
	public static void saveCateIDs(Context ctx,String weekDay){
		PreferenceUtil.putString(ctx, CATOGORY_IDS, weekDay);
	}
	
	public static String getAlarmWeek(Context ctx){
		return PreferenceUtil.getString(ctx, CATOGORY_IDS, "");
	}
	
	public static String[] getIDS(Context ctx){
		String strweek=PreferenceUtil.getString(ctx,CATOGORY_IDS);
		String strs[]=null;
		// Nothing stored gives null, not an empty array; a stored 3*7*12 gives 3, 7 and 12.
		if(!TextUtils.isEmpty(strweek)){
			Pattern p=Pattern.compile("[*]");
			strs=p.split(strweek);
		}
		return strs;
	}
	
	public static boolean isFavClass(Context ctx,String id){
        boolean isfav=false;
        String[] clas=getIDS(ctx);
        if (clas!=null && id != null) {
			for(int i=0;i<clas.length;i++)
			{
				if (id.equals(clas[i])) {
					isfav=true;
					break;
				}
				
			}
		}
        return isfav;
        
	}
}
