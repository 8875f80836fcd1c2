/*
 * Dispatches messages for a TopUpFlow on the thread it was created on. 110003 shows a result,
 * 110004 shows a text message, 110009 closes the progress dialog and 110019 starts a payment;
 * other codes are ignored.
 */
package cn.pp.creditpayment.control;

import android.os.Handler;
import android.os.Message;

import cn.pp.creditpayment.global.PPCreditInterface_v1_1;

class TopUpHandler extends Handler {
	final TopUpFlow flow;
	
	TopUpHandler(TopUpFlow flow) {
		super();
		this.flow = flow;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 110003:
			// A message without iResult falls back to -1, which shows the looked-up error message.
			int iResult = msg.getData().getInt("iResult", -1);
			flow.showResult(iResult);
			break;
		case 110004:
			String str = msg.getData().getString("text");
			flow.tools.showMessageDialog(flow.dialog, str);
			flow.progressDialog.dismiss();
			break;
		case 110009:
			if (flow.progressDialog != null && flow.progressDialog.isShowing()) {
				flow.progressDialog.dismiss();
			}
			break;
		case 110019:
			// Uses the order number that requestPayment saved with setTargetOrderNo.
			PPCreditInterface_v1_1.startPayByType(flow.context, flow.response.getTargetOrderNo(), flow.request.getUserPhone(), "", "", 1, "", 2097169);
			if (flow.progressDialog != null && flow.progressDialog.isShowing()) {
				flow.progressDialog.dismiss();
			}
			break;
		default:
		}
	}
}
