/*
 * A PopupWindow subclass that adds no fields, methods or behaviour.
 */
package com.telsario.ladybugfm.android.window;

import android.widget.PopupWindow;

public class ClockPopupwindow extends PopupWindow{

}
