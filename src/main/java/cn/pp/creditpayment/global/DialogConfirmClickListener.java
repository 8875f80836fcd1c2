/*
 * View click handler that passes the dialog and autoDismiss flag fixed at construction, plus the
 * constant 2, to Tools.confirmExitOrFinish.
 */
package cn.pp.creditpayment.global;

import android.app.Dialog;
import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {
    final Tools tools;
    private final Dialog dialog;
    private final boolean autoDismiss;

    DialogConfirmClickListener(Tools tools, Dialog dialog, boolean autoDismiss) {
        this.tools = tools;
        this.dialog = dialog;
        this.autoDismiss = autoDismiss;
    }

    @Override
    public void onClick(View v) {
        tools.confirmExitOrFinish(dialog, autoDismiss, 2);
    }
}
