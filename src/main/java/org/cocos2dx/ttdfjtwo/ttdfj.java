/*
 * Cocos2d-x activity that loads the native game library and, on creation, hands itself to two
 * separate mcinterface instances: first through the two-argument call, then through the
 * one-argument call.
 */
package org.cocos2dx.ttdfjtwo;

import android.os.Bundle;

import com.crforme.myinterface.mcinterface;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ttdfj extends Cocos2dxActivity {
	static {
		// Runs once when the class is first loaded, before any instance is created.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmenulogo();
		setes();
	}

	private void setes() {
		mcinterface mci = new mcinterface();
		mci.setmyinterfaceeS3(this);
	}

	private void setesexit() {
	}

	private void setmenulogo() {
		mcinterface mci = new mcinterface();
		mci.setmyinterfaceP3(this,2);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
