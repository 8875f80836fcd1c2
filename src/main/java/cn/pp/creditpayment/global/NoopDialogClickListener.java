/*
 * Dialog button handler that ignores the click; the stored Tools reference is never used in
 * onClick.
 */
package cn.pp.creditpayment.global;

import android.content.DialogInterface;

class NoopDialogClickListener implements DialogInterface.OnClickListener {
    final Tools tools;

    NoopDialogClickListener(Tools tools) {
        this.tools = tools;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
