/*
 * Dialog button handler that dismisses the dialog, then has Tools start the initial activity with
 * a cancel action and message.
 */
package cn.pp.creditpayment.global;

import android.content.DialogInterface;

class CancelPayClickListener implements DialogInterface.OnClickListener {
    final Tools tools;

    CancelPayClickListener(Tools tools) {
        this.tools = tools;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        tools.startInitialActivity("intent.action.result.cancel", "取消PP支付！");
    }
}
