/*
 * Plain chat message record with public String fields, plus the static strings OTHER and MINE,
 * which are not declared final.
 */
package com.telsario.ladybugfm.android.bean;

public class Msg {
    public String type;
    public String name;
    public String time;
    public String msg;
    public String id;
    public String icon;

    public static String OTHER = "other";
    public static String MINE = "mine";
}
