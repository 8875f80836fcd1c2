/*
 * Re-enables the pay activity's confirm button whenever a dialog using this listener is dismissed,
 * so the user can try again after an error or result dialog.
 */
package cn.pp.creditpayment;

import android.content.DialogInterface;

class BankcardPayDismissListener implements DialogInterface.OnDismissListener {

        final BankcardPayAct activity;

        BankcardPayDismissListener(BankcardPayAct act) {
            activity = act;
        }

        
        public void onDismiss(DialogInterface dialoginterface) {
            activity.confirmButton.setEnabled(true);
        }
        
    }
