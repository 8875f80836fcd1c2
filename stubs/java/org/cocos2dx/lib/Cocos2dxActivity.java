/*
 * Stand-in for the cocos2d-x engine's activity, which can't be had here: a plain Activity with
 * an empty content view, so that the game activity starts without the engine's renderer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
