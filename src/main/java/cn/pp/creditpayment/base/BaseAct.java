/*
 * Base activity for screens with a custom title bar. onCreate requests the custom-title window
 * feature through setupWindow, which also makes the super.onCreate call. Each of the three
 * setContentView overrides then installs the title layout, runs the empty initViews and finally
 * the subclass's initContent. Title text and colour go to the android.R.id.title view when one
 * exists. Exceptions from state saving, state restoring and activity launches are logged or
 * printed instead of thrown.
 */
package cn.pp.creditpayment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.pp.creditpayment.global.Tools;

public abstract class BaseAct extends Activity {

    /**
     * Runs at the end of every setContentView call, after the custom title is in place, so a
     * subclass that calls setContentView twice runs it twice.
     */
    protected abstract void initContent();

    private void initViews() {
    }

    protected void setupWindow(Bundle savedInstanceState, int type) {

        // The feature must be requested before any content is set. super.onCreate is also called
        // here, so an override of setupWindow that skips it stops the activity from starting.
        requestWindowFeature(type);// Window.FEATURE_CUSTOM_TITLE
        super.onCreate(savedInstanceState);
    }

    public void onBack(View v) {
        finish();
    }

    public void showUserInfo(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int type = Window.FEATURE_CUSTOM_TITLE;

        setupWindow(savedInstanceState, type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            // String.valueOf turns a null message into the text null before it is logged.
            Log.e("AndroidRuntime", String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // setFeatureInt needs the content already set and the feature already requested in
        // onCreate; the layout id comes from Tools.getResourceId.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Tools.getResourceId(getApplicationContext(), "", 0));
        initViews();
        initContent();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Tools.getResourceId(getApplicationContext(), "", 0));
        initViews();

        initContent();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Tools.getResourceId(getApplicationContext(), "", 0));
        initViews();
        initContent();
    }

    @Override
    public void setTitle(int titleId) {

        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // With no such view the title is dropped silently, and super.setTitle is never called, so
        // the default window title is not updated either.
        TextView txtTitle = (TextView) findViewById(android.R.id.title);
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    @Override
    public void setTitleColor(int textColor) {

        TextView txtTitle = (TextView) findViewById(android.R.id.title);
        if (txtTitle != null) {
            txtTitle.setTextColor(textColor);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Launch errors, such as no activity matching the intent, are logged and swallowed, so the
        // caller sees no exception.
        try {
            super.startActivity(intent);
        } catch (Exception ex) {
            Log.e("AndroidRuntime", ex.getMessage());
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            Log.e("AndroidRuntime", ex.getMessage());
        }
    }

}
