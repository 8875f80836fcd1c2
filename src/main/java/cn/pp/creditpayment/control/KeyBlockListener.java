/*
 * Key listener for the result dialog. It consumes the search key by returning true and lets every
 * other key pass on to default handling.
 */
package cn.pp.creditpayment.control;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyBlockListener implements DialogInterface.OnKeyListener {

    final PaymentFlow flow;

    KeyBlockListener(PaymentFlow paymentFlow) {
        this.flow = paymentFlow;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return false;
        }
    }

}
