/*
 * Dialog button handler whose onClick does nothing, so any dismissal comes from the dialog itself.
 */
package cn.pp.creditpayment.global;

import android.content.DialogInterface;

class IdleDialogClickListener implements DialogInterface.OnClickListener {
    final Tools tools;

    IdleDialogClickListener(Tools tools) {
        this.tools = tools;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
