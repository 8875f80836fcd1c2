/*
 * Handles launch and results in the same way as InitialAct, written inline. A launch whose intent
 * has no action copies the extras into AppConfig, with the order number going into creditOrderNo,
 * and starts PaymentPlugin. A launch or new intent whose action ends with a result suffix sets the
 * matching result code and finishes. Unlike InitialAct, it does not store the code in
 * PPCreditInterface_v1_1.lastResult, and onDestroy always calls startShutdown. After a pause,
 * onResume asks the plugin to repeat its request unless the activity was recreated.
 */
package cn.pp.creditpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;

import cn.pp.creditpayment.control.PaymentPlugin;
import cn.pp.creditpayment.global.AppConfig;
import cn.pp.creditpayment.global.PPCreditInterface_v1_1;
import cn.pp.creditpayment.global.Tools;

public class PPCreditInitialV1_1 extends Activity {

	private PaymentPlugin loader;

	private boolean wasDestroyed=false;

	private boolean paused=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Tools.getResourceId(this, "pp_loading_process_dialog_anim",
						2));
		this.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		loader= new PaymentPlugin(this);
		Intent intent = getIntent();

		// With a non-null but empty action neither branch runs, so the screen stays open without
		// starting the plugin. The suffix maps "...success" to OK, "...cancel" to CANCEL and
		// "...failed" to ERROR, and anything else stays UNKNOWN.
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				int resultCode = PPCreditInterface_v1_1.PP_RESULT_PAYCODE_UNKNOWN;

				if (action.endsWith("intent.action.result.success")) {
					resultCode = PPCreditInterface_v1_1.PP_RESULT_PAYCODE_OK;
				} else if (action.endsWith("intent.action.result.cancel")) {
					resultCode = PPCreditInterface_v1_1.PP_RESULT_PAYCODE_CANCEL;
				} else if (action.endsWith("intent.action.result.failed")) {
					resultCode = PPCreditInterface_v1_1.PP_RESULT_PAYCODE_ERROR;
				}
				setResult(resultCode, intent);
				finish();
			}
		}else{
			// isDestroy is always written as true on save, so a recreated instance sets
			// wasDestroyed, and onResume will not restart the request.
			if (savedInstanceState != null) {
				wasDestroyed = savedInstanceState.getBoolean("isDestroy",false);
			} else {
				Bundle bundle = new Bundle();
				bundle = this.getIntent().getExtras();
				if (bundle != null) {
					AppConfig.creditOrderNo = bundle.getString("pp_bundle_orders");
					AppConfig.userId = bundle.getString("pp_bundle_phone");
					AppConfig.merchantId = bundle.getString("pp_bundle_merchant_id");
					AppConfig.subMerchantId = bundle.getString("pp_bundle_submer_id");
					AppConfig.payType = bundle.getInt("pp_bundle_pay_type");
					loader.startPlugin();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loader.pending) {
			loader.pending=false;
		}
		// Runs whether or not onCreate ever started the plugin.
		loader.startShutdown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean ret = true;
		switch (e.getKeyCode()) {
		//屏蔽返回键
		case KeyEvent.KEYCODE_BACK:
			ret = false;
			break;
		default:
			ret = super.onKeyDown(keyCode, e);
			break;
		}		
		return ret;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Null or empty actions are ignored, leaving the current result and the screen unchanged.
		if (intent!=null) {
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action)){
				int resultCode = PPCreditInterface_v1_1.PP_RESULT_PAYCODE_UNKNOWN;

				if (action.endsWith("intent.action.result.success")) {
					resultCode = PPCreditInterface_v1_1.PP_RESULT_PAYCODE_OK;
				} else if (action.endsWith("intent.action.result.cancel")) {
					resultCode = PPCreditInterface_v1_1.PP_RESULT_PAYCODE_CANCEL;
				} else if (action.endsWith("intent.action.result.failed")) {
					resultCode = PPCreditInterface_v1_1.PP_RESULT_PAYCODE_ERROR;
				}
				setResult(resultCode, intent);
				finish();
			}
		}						
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused=true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		loader.pending = savedInstanceState.getBoolean("isLoading",true);
	}

	/**
	 * 重启此Activity时的回调方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume paused is still false, so pending keeps its value from the plugin or
		// from onRestoreInstanceState. Any later resume forces pending true. The alert is
		// dismissed and activityStarted cleared before startRequest, so the retry happens once per
		// started activity.
		if(paused){
			loader.pending=true;
		}
		if (loader.activityStarted && loader.pending&&!wasDestroyed) {
			if (loader.alertDialog != null && loader.alertDialog.isShowing()) {
				loader.alertDialog.dismiss();
			}
			loader.activityStarted = false;
			loader.startRequest();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isDestroy", true);	
		// pending is set true before saving, so the restored "isLoading" value is also true.
		loader.pending = true;
		outState.putBoolean("isLoading", loader.pending);	
	}
}
