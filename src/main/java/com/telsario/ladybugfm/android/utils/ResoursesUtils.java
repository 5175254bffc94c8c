package com.telsario.ladybugfm.android.utils;

import android.content.Context;
import android.util.TypedValue;

public class ResoursesUtils {

    /**
     * convert a size in the given unit to pixels; returns 0 without a context
     */
    public static float dimension(Context c, int unitDiv, float dNumber) {

        float pxNumber = 0;
        if (c != null) {
            // unitDiv is a TypedValue COMPLEX_UNIT_ constant; 10 dp at density 2.0 gives 20 px.
            pxNumber = TypedValue.applyDimension(unitDiv, dNumber, c.getResources().getDisplayMetrics());
        }
        return pxNumber;
    }

}
