/*
 * Dialog key listener that consumes the search key and passes every other key, back included, on
 * to the dialog's default handling.
 */
package cn.pp.creditpayment.control;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final TopUpFlow flow;
	
	BackKeyListener(TopUpFlow flow) {
		this.flow = flow;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		else {
			return false;
		}
	}
}
