/*
 * Click listener for the cancel button of the payment confirmation dialog built in
 * UserMessageHandler; onClick performs no work of its own.
 */
package cn.pp.creditpayment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final UserMessageHandler handler;

    CancelClickListener(UserMessageHandler msgHandler) {
        this.handler = msgHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
