/*
 * On dialog dismissal, re-enables the auth-code button only when all three conditions hold: its
 * label is the pp_get_authcode string resource, the phone field is not empty, and
 * validateInput(phone, 1) returns 0.
 */
package cn.pp.creditpayment;

import android.content.DialogInterface;

import cn.pp.creditpayment.global.Tools;

class CreditUserDismissListener implements DialogInterface.OnDismissListener {

        final CreditUserAct activity;

        CreditUserDismissListener(CreditUserAct creditUserAct) {
            activity = creditUserAct;
        }

        
        public void onDismiss(DialogInterface dialoginterface) {
            if (activity.authCodeButton.getText().toString().equals(activity.getText(Tools.getResourceId(activity, "pp_get_authcode", 3))) && 
            		!activity.phoneEdit.getText().toString().equals("") && 
            		activity.tools.validateInput(activity.phoneEdit.getText().toString(), 1) == 0)
                activity.authCodeButton.setEnabled(true);
        }
        
    }
