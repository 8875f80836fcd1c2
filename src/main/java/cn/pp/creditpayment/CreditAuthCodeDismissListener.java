/*
 * When a dialog on the auth-code screen is dismissed, the confirm button is re-enabled. The
 * get-auth-code button is re-enabled only if its label equals the pp_get_authcode_again string
 * resource, so any other label leaves it disabled.
 */
package cn.pp.creditpayment;

import android.content.DialogInterface;

import cn.pp.creditpayment.global.Tools;

class CreditAuthCodeDismissListener implements DialogInterface.OnDismissListener {

        final CreditAuthCode activity;

        CreditAuthCodeDismissListener(CreditAuthCode creditauthcode) {
            activity = creditauthcode;
        }

        
        public void onDismiss(DialogInterface dialoginterface) {
            activity.confirmButton.setEnabled(true);
            if (activity.getAuthCodeButton.getText().toString().equals(activity.getText(Tools.getResourceId(activity, "pp_get_authcode_again", 3))))
                activity.getAuthCodeButton.setEnabled(true);
        }
        
    }
