package cn.pp.creditpayment.control;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * Turns the verify buttons back on after the progress dialog closes. Either button may be null.
 */
class DismissListener implements DialogInterface.OnDismissListener {

	final PaymentFlow2 flow;
	private final Button firstButton;
	private final Button secondButton;
	
	DismissListener(PaymentFlow2 flow, Button button_verify, Button bt_testcc) {
		this.flow = flow;
		this.firstButton = button_verify;
		this.secondButton = bt_testcc;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (firstButton != null) {
			firstButton.setEnabled(true);
		}
		
		if (secondButton != null) {
			secondButton.setEnabled(true);
		}
	}
}
