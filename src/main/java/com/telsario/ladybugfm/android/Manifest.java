/*
 * Declares a single custom permission name as a static string constant.
 */
package com.telsario.ladybugfm.android;

public final class Manifest {
    public static final class permission {
        public static final String android="getui.permission.GetuiService.com.hzpz.ladybugfm.android";
    }
}
