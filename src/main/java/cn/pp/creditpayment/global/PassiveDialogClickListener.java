/*
 * Dialog button handler with an empty onClick, so pressing the button triggers nothing beyond the
 * dialog's own behaviour.
 */
package cn.pp.creditpayment.global;

import android.content.DialogInterface;

class PassiveDialogClickListener implements DialogInterface.OnClickListener {
    final Tools tools;

    PassiveDialogClickListener(Tools tools) {
        this.tools = tools;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
