/*
 * Parses a Chinese duration phrase into milliseconds. The else-if chain picks the first matching
 * combination of hour (时 or 小时), minute (分 or 分钟) and second (秒 or 秒钟) markers, from all three
 * down to one. Each branch replaces the markers with '&', splits on it, and adds each numeric part
 * times its unit to a total that starts at -1. Null input, or input with no marker, returns -1
 * itself. Only the first part may carry leading non-digit text; a backward scan takes its trailing
 * digits.
 */
package com.telsario.ladybugfm.android.utils;

import java.util.regex.Pattern;

public class GetTimeFormTextUtil {

    /**
     * Example: 1小时2分3秒 becomes 1&2&3&, splits to 1, 2 and 3, and sums to -1 + 3600000 + 120000 +
     * 3000 = 3722999.
     */
    public static long getTimeMili(String changeStr) {
        // -1 is both the no-result value and the base that every parsed part is added to.
        long changTime = -1;
        String strTime = "";

        if (changeStr == null) {
            return changTime;
        }
        // All three markers present; this is tested first, so each shorter combination below only
        // sees input that lacks at least one marker.
        if (changeStr.contains("时") && changeStr.contains("分") && changeStr.contains("秒")) {
            //替换小时,用&
            if (changeStr.contains("小时")) {
                strTime = changeStr.replaceAll("小时", "&");
            } else {
                strTime = changeStr.replaceAll("时", "&");
            }
            //替换分钟，用&
            if (strTime.contains("分钟")) {
                strTime = strTime.replaceAll("分钟", "&");
            } else {
                strTime = strTime.replaceAll("分", "&");
            }
            //替换秒钟，用&
            if (strTime.contains("秒钟")) {
                strTime = strTime.replaceAll("秒钟", "&");
            } else {
                strTime = strTime.replaceAll("秒", "&");
            }
            //分割
            String[] timeArr;
            // Pattern.split drops trailing empty strings, so the & left by the last marker yields
            // no extra element.
            Pattern p = Pattern.compile("[&]");
            timeArr = p.split(strTime);
            // Here a part needs at least one digit; the shorter branches use [0-9]*, which also
            // matches an empty part.
            Pattern p1 = Pattern.compile("[0-9]+");
            // With fewer than three parts nothing is added and -1 is returned.
            if (timeArr != null && timeArr.length >= 3) {
                //小时
                if (timeArr[0] != null && p1.matcher(timeArr[0]).matches()) {
                    changTime += Integer.parseInt(timeArr[0]) * 60 * 60 * 1000;
                    System.out.println("小时:" + timeArr[0]);
                } else {//小时前面可能带有其他文字，取末尾的数字
                    int a = timeArr[0].length();
                    if (timeArr[0] != null && timeArr[0].length() > 1) {
                        for (int i = 1; i <= timeArr[0].length(); i++) {
                            String strTmp = timeArr[0].substring(a - i, a);
                            boolean matched = p1.matcher(strTmp).matches();
                            if (!matched) {
                                // i equal to 1 means the last character is already a non-digit, so
                                // there is no number to take.
                                if (i != 1) {
                                    String strTmp1 = strTmp.substring(1);
                                    System.out.println("小时:" + strTmp1);
                                    changTime += Integer.parseInt(strTmp1) * 60 * 60 * 1000;
                                }
                                break;
                            }
                        }
                    }
                }
                //分钟
                if (timeArr[1] != null && p1.matcher(timeArr[1]).matches()) {
                    System.out.println("分钟:" + timeArr[1]);
                    changTime += Integer.parseInt(timeArr[1]) * 60 * 1000;
                }
                //秒钟
                if (timeArr[2] != null && p1.matcher(timeArr[2]).matches()) {
                    System.out.println("秒钟:" + timeArr[2]);
                    changTime += Integer.parseInt(timeArr[2]) * 1000;
                }
                System.out.println("总毫秒数:" + changTime);
            }
        } else if (changeStr.contains("时") && changeStr.contains("分")) {
            if (changeStr.contains("小时")) {
                strTime = changeStr.replaceAll("小时", "&");
            } else {
                strTime = changeStr.replaceAll("时", "&");
            }
            //替换分钟，用&
            if (strTime.contains("分钟")) {
                strTime = strTime.replaceAll("分钟", "&");
            } else {
                strTime = strTime.replaceAll("分", "&");
            }
            //分割
            String[] timeArr;
            Pattern p = Pattern.compile("[&]");
            timeArr = p.split(strTime);
            Pattern p1 = Pattern.compile("[0-9]*");
            if (timeArr != null && timeArr.length >= 2) {
                //小时
                if (timeArr[0] != null && p1.matcher(timeArr[0]).matches()) {
                    changTime += Integer.parseInt(timeArr[0]) * 60 * 60 * 1000;
                } else {
                    int a = timeArr[0].length();
                    if (timeArr[0] != null && timeArr[0].length() > 1) {
                        // This scan stops at i < length, one short of the whole string, while the
                        // three-part branch tests up to the full length.
                        for (int i = 1; i < timeArr[0].length(); i++) {
                            String strTmp = timeArr[0].substring(a - i, a);
                            boolean matched = p1.matcher(strTmp).matches();
                            if (!matched) {
                                if (i != 1) {
                                    String strTmp1 = strTmp.substring(1);
                                    changTime += Integer.parseInt(strTmp1) * 60 * 60 * 1000;
                                }
                                break;
                            }
                        }
                    }
                }
                //分钟
                if (timeArr[1] != null && p1.matcher(timeArr[1]).matches()) {
                    changTime += Integer.parseInt(timeArr[1]) * 60 * 1000;
                }
            }
        } else if (changeStr.contains("时") && changeStr.contains("秒")) {
            if (changeStr.contains("小时")) {
                strTime = changeStr.replaceAll("小时", "&");
            } else {
                strTime = changeStr.replaceAll("时", "&");
            }
            //替换秒钟，用&
            if (strTime.contains("秒钟")) {
                strTime = strTime.replaceAll("秒钟", "&");
            } else {
                strTime = strTime.replaceAll("秒", "&");
            }
            //分割
            String[] timeArr;
            Pattern p = Pattern.compile("[&]");
            timeArr = p.split(strTime);
            Pattern p1 = Pattern.compile("[0-9]*");
            if (timeArr != null && timeArr.length >= 2) {
                //小时
                if (timeArr[0] != null && p1.matcher(timeArr[0]).matches()) {
                    changTime += Integer.parseInt(timeArr[0]) * 60 * 60 * 1000;
                } else {
                    int a = timeArr[0].length();
                    if (timeArr[0] != null && timeArr[0].length() > 1) {
                        for (int i = 1; i < timeArr[0].length(); i++) {
                            String strTmp = timeArr[0].substring(a - i, a);
                            boolean matched = p1.matcher(strTmp).matches();
                            if (!matched) {
                                if (i != 1) {
                                    String strTmp1 = strTmp.substring(1);
                                    changTime += Integer.parseInt(strTmp1) * 60 * 60 * 1000;
                                }
                                break;
                            }
                        }
                    }
                }
                //秒钟
                if (timeArr[1] != null && p1.matcher(timeArr[1]).matches()) {
                    changTime += Integer.parseInt(timeArr[1]) * 1000;
                }
            }
        } else if (changeStr.contains("分") && changeStr.contains("秒")) {
            if (changeStr.contains("分钟")) {
                strTime = changeStr.replaceAll("分钟", "&");
            } else {
                strTime = changeStr.replaceAll("分", "&");
            }
            //替换秒钟，用&
            if (strTime.contains("秒钟")) {
                strTime = strTime.replaceAll("秒钟", "&");
            } else {
                strTime = strTime.replaceAll("秒", "&");
            }
            //分割
            String[] timeArr;
            Pattern p = Pattern.compile("[&]");
            timeArr = p.split(strTime);
            Pattern p1 = Pattern.compile("[0-9]*");
            if (timeArr != null && timeArr.length >= 2) {
                //分钟
                if (timeArr[0] != null && p1.matcher(timeArr[0]).matches()) {
                    // Example: 5分钟20秒钟 becomes 5&20&, giving -1 + 300000 + 20000 = 319999.
                    changTime += Integer.parseInt(timeArr[0]) * 60 * 1000;
                } else {
                    int a = timeArr[0].length();
                    if (timeArr[0] != null && timeArr[0].length() > 1) {
                        for (int i = 1; i < timeArr[0].length(); i++) {
                            String strTmp = timeArr[0].substring(a - i, a);
                            boolean matched = p1.matcher(strTmp).matches();
                            if (!matched) {
                                if (i != 1) {
                                    String strTmp1 = strTmp.substring(1);
                                    changTime += Integer.parseInt(strTmp1) * 60 * 1000;
                                }
                                break;
                            }
                        }
                    }
                }
                //秒钟
                if (timeArr[1] != null && p1.matcher(timeArr[1]).matches()) {
                    changTime += Integer.parseInt(timeArr[1]) * 1000;
                }
            }
        } else if (changeStr.contains("时")) {
            if (changeStr.contains("小时")) {
                strTime = changeStr.replaceAll("小时", "&");
            } else {
                strTime = changeStr.replaceAll("时", "&");
            }
            //分割
            String[] timeArr;
            Pattern p = Pattern.compile("[&]");
            timeArr = p.split(strTime);
            Pattern p1 = Pattern.compile("[0-9]*");
            // Example: 2小时 becomes 2&, splits to 2, and returns -1 + 7200000 = 7199999.
            if (timeArr != null && timeArr.length >= 1) {
                //小时
                if (timeArr[0] != null && p1.matcher(timeArr[0]).matches()) {
                    changTime += Integer.parseInt(timeArr[0]) * 60 * 60 * 1000;
                } else {
                    int a = timeArr[0].length();
                    if (timeArr[0] != null && timeArr[0].length() > 1) {
                        for (int i = 1; i < timeArr[0].length(); i++) {
                            String strTmp = timeArr[0].substring(a - i, a);
                            boolean matched = p1.matcher(strTmp).matches();
                            if (!matched) {
                                if (i != 1) {
                                    String strTmp1 = strTmp.substring(1);
                                    changTime += Integer.parseInt(strTmp1) * 60 * 60 * 1000;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else if (changeStr.contains("分")) {
            if (changeStr.contains("分钟")) {
                strTime = changeStr.replaceAll("分钟", "&");
            } else {
                strTime = changeStr.replaceAll("分", "&");
            }
            //分割
            String[] timeArr;
            Pattern p = Pattern.compile("[&]");
            timeArr = p.split(strTime);
            Pattern p1 = Pattern.compile("[0-9]*");
            if (timeArr != null && timeArr.length >= 1) {
                //分钟
                if (timeArr[0] != null && p1.matcher(timeArr[0]).matches()) {
                    changTime += Integer.parseInt(timeArr[0]) * 60 * 1000;
                } else {
                    int a = timeArr[0].length();
                    if (timeArr[0] != null && timeArr[0].length() > 1) {
                        for (int i = 1; i < timeArr[0].length(); i++) {
                            String strTmp = timeArr[0].substring(a - i, a);
                            boolean matched = p1.matcher(strTmp).matches();
                            if (!matched) {
                                if (i != 1) {
                                    String strTmp1 = strTmp.substring(1);
                                    changTime += Integer.parseInt(strTmp1) * 60 * 1000;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else if (changeStr.contains("秒")) {
            if (changeStr.contains("秒钟")) {
                strTime = changeStr.replaceAll("秒钟", "&");
            } else {
                strTime = changeStr.replaceAll("秒", "&");
            }
            //分割
            String[] timeArr;
            Pattern p = Pattern.compile("[&]");
            timeArr = p.split(strTime);
            Pattern p1 = Pattern.compile("[0-9]*");
            if (timeArr != null && timeArr.length >= 1) {
                //秒钟
                if (timeArr[0] != null && p1.matcher(timeArr[0]).matches()) {
                    changTime += Integer.parseInt(timeArr[0]) * 1000;
                } else {
                    int a = timeArr[0].length();
                    if (timeArr[0] != null && timeArr[0].length() > 1) {
                        for (int i = 1; i < timeArr[0].length(); i++) {
                            String strTmp = timeArr[0].substring(a - i, a);
                            boolean matched = p1.matcher(strTmp).matches();
                            if (!matched) {
                                if (i != 1) {
                                    String strTmp1 = strTmp.substring(1);
                                    changTime += Integer.parseInt(strTmp1) * 1000;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return changTime;
    }
}
