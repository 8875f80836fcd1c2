/*
 * Watches the phone field and enables the auth-code button only once the text is exactly 11
 * characters long.
 */
package cn.pp.creditpayment;

import android.text.Editable;
import android.text.TextWatcher;

import cn.pp.creditpayment.global.Tools;

class CreditUserTextWatcher implements TextWatcher {

        final CreditUserAct activity;

        CreditUserTextWatcher(CreditUserAct creditUserAct) {
            activity = creditUserAct;
        }

        
        public void afterTextChanged(Editable editable) {
            // Any length other than 11 disables the button, so adding or removing one character
            // from a complete number turns it off.
            if (editable.length() == 11)
            {
                // If validateInput fails, the button is enabled without storing the phone. If it
                // passes, the phone is stored in the request, and the button is enabled only while
                // its label is the pp_get_authcode string and the field is not empty.
                if (!activity.validateInput())
                {
                    activity.authCodeButton.setEnabled(true);
                } else
                {
                    activity.requestMessage.setPhone(editable.toString());
                    if (activity.authCodeButton.getText().toString().equals(activity.getText(Tools.getResourceId(activity, "pp_get_authcode", 3))) && 
                    		!activity.phoneEdit.getText().toString().equals(""))
                        activity.authCodeButton.setEnabled(true);
                }
            } else
            {
                activity.authCodeButton.setEnabled(false);
            }
        }

        
        /**
         * Only the after-change hook does any work; the other two hooks are empty.
         */
        public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
        }

        
        public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
        }
        
    }
