/*
 * Re-enables the two buttons given at construction whenever the dialog it is attached to is
 * dismissed; either button may be null and is then skipped.
 */
package cn.pp.creditpayment.control;

import android.content.DialogInterface;
import android.widget.Button;

class DismissListener implements DialogInterface.OnDismissListener {

	final TopUpFlow flow;
	private final Button firstButton;
	private final Button secondButton;
	
	DismissListener(TopUpFlow flow, Button payButton, Button refundButton) {
		this.flow = flow;
		this.firstButton = payButton;
		this.secondButton = refundButton;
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
