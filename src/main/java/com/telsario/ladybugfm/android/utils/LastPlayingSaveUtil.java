/*
 * Keeps what was playing at exit in preferences: the program list as Gson JSON under one key, and
 * a flag under another saying whether a program list was playing.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.pzlibrary.utils.PreferenceUtil;

import java.lang.reflect.Type;
import java.util.List;

public class LastPlayingSaveUtil {

    private static final String LAST_PLAY_LIST="LAST_PLAY_LIST";
    private static final String IS_PROGRAM_LIST="is_program_list";
    
    /**
     * A null list stores a null string, so the next getLastPlayList returns null.
     */
    public static void saveLastPlayList(Context ctx,List<FmProgram> dataList){
        if(dataList != null){
            Gson gson=new Gson();
            String listStr=gson.toJson(dataList);
            PreferenceUtil.putString(ctx, LAST_PLAY_LIST, listStr);
        }else{
            PreferenceUtil.putString(ctx, LAST_PLAY_LIST, null);
        }
    }
    
    public static List<FmProgram> getLastPlayList(Context ctx){
        String lstStr=PreferenceUtil.getString(ctx, LAST_PLAY_LIST, null);
        List<FmProgram> programList=null;
        // A missing or empty stored string gives null rather than an empty list, so callers must
        // check for null.
        if(!TextUtils.isEmpty(lstStr)){
            Gson gson=new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<FmProgram>, so Gson
            // builds FmProgram elements instead of generic maps.
            Type   type   =   new   TypeToken<List<FmProgram>>(){}.getType(); 
            programList=gson.fromJson(lstStr, type);
        }
        return programList;
    }

    /**
     * 是简单播放节目列表项：用于判断上次退出应用后 退出时的状态
     */
    public static boolean isProgramListPlaying(Context ctx) {
        // Returns false if the flag has never been saved.
        return PreferenceUtil.getBoolean(ctx, IS_PROGRAM_LIST, false);
    }
    
    /**
     * 将是否是播放节目列表的状态保存
     *
     * @param isProgramList true:是简单播放节目列表项
     */
    public static void isPlayingProgramList(Context ctx, boolean isProgramList) {
        // Writes the flag that isProgramListPlaying reads back.
        PreferenceUtil.putBoolean(ctx, IS_PROGRAM_LIST, isProgramList);
    }
    
    
}
