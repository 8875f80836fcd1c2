/*
 * Stand-in for the third-party com.crforme SDK, which can't be had here: it keeps the activity and
 * the menu-logo mode handed in, and shows nothing.
 */
package com.crforme.myinterface;

import android.app.Activity;

public class mcinterface {

    public static Activity activity;
    public static int logoMode;

    public void setmyinterfaceP3(Activity activity, int mode) {
        mcinterface.activity = activity;
        logoMode = mode;
    }

    public void setmyinterfaceeS3(Activity activity) {
        mcinterface.activity = activity;
    }
}
