/*
 * Confirms a payment from the confirmation dialog. On click it closes that dialog, shows the
 * activity's progress dialog with a paying message, and starts a UserMessageSubmitThread that
 * carries the intent prepared by the handler.
 */
package cn.pp.creditpayment;

import android.content.DialogInterface;
import android.content.Intent;

class PayConfirmListener implements DialogInterface.OnClickListener {

    final UserMessageHandler handler;
    private final Intent payIntent;

    PayConfirmListener(UserMessageHandler userMessageHandler, Intent payIntent) {
        this.handler = userMessageHandler;
        this.payIntent = payIntent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        handler.activity.progressDialog.setMessage("正在支付，请稍后...");
        dialogInterface.dismiss();
        handler.activity.progressDialog.show();
        new UserMessageSubmitThread(handler.activity, payIntent).start();
    }
}
