/*
 * Background setup for PaymentPlugin. When the controller is pending, it installs and loads the
 * native library and loads the configuration, optionally fetches config and activates, then checks
 * readiness and queries the order and the bank cards. Each step returns a code, and the first
 * nonzero one is sent to resultHandler and ends the run. Otherwise a single code is sent at the
 * end: 0 when every step passed, or when nothing was pending.
 */
package cn.pp.creditpayment.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.pp.creditpayment.global.AppConfig;
import cn.pp.creditpayment.global.PPCreditInterface_v1_1;
import cn.pp.creditpayment.global.Tools;

class PluginSetupThread extends Thread {

	final PaymentPlugin controller;
	
	public PluginSetupThread(PaymentPlugin controller) {
		super();
		this.controller = controller;
	}

	public void run() {
		super.run();
		int iResult = 0;
		
		if (controller.pending) {
			try {
				sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The license check must pass before this path is loaded as a native library, so
			// installLibrary comes first.
			String strLibraryPath = controller.context.getFilesDir().getPath() + "/libpp_credit.so";
			iResult = controller.installLibrary(strLibraryPath);
			if (iResult != 0) {
				controller.resultHandler.sendEmptyMessage(iResult);
				return;
			}
			
			Tools.loadNativeLibrary(strLibraryPath);
			
			iResult = controller.loadConfigFile();
			if (iResult != 0) {
				controller.resultHandler.sendEmptyMessage(iResult);
				return;
			}
			
			if (! AppConfig.configKey.equals("")) {
				// Activation follows fetchConfig and is skipped together with it.
				iResult = controller.fetchConfig();
				if (iResult != 0) {
					controller.resultHandler.sendEmptyMessage(iResult);
					return;
				}
				
				iResult = controller.activate();
				if (iResult != 0) {
					controller.resultHandler.sendEmptyMessage(iResult);
					return;
				}
			}
			
			iResult = controller.verifyReady();
			if (iResult != 0) {
				controller.resultHandler.sendEmptyMessage(iResult);
				return;
			}
			
			iResult = controller.queryOrder();
			if (iResult != 0) {
				controller.resultHandler.sendEmptyMessage(iResult);
				return;
			}
			
			controller.queryBankCards();
			
			// pending is read again after the queries. If it has become false, the activity gets
			// the error result with a message under "pp_result" and finishes, and the code is
			// still sent below.
			if (! controller.pending) {
				Intent intent = new Intent();
				Bundle bd = new Bundle();
				String pp_result = "插件错误，请重新支付！";
				bd.putString("pp_result", pp_result);
				intent.putExtras(bd);
				
				((Activity)(controller.context)).setResult(PPCreditInterface_v1_1.PP_RESULT_PAYCODE_ERROR, intent);
				((Activity)(controller.context)).finish();
			}
		}
		
		controller.resultHandler.sendEmptyMessage(iResult);
	}
}
