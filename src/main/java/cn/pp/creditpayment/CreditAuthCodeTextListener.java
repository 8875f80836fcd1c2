/*
 * Callback that puts a received auth code into the auth-code field and moves the cursor to the
 * end; for example, a code of length 6 places the cursor at 6.
 */
package cn.pp.creditpayment;

import cn.pp.creditpayment.control.PaymentCallback;

class CreditAuthCodeTextListener implements PaymentCallback {

        final CreditAuthCode activity;

        CreditAuthCodeTextListener(CreditAuthCode creditauthcode) {
            activity = creditauthcode;
        }

        
        @Override
        public void onAuthCodeResult(String s) {
            activity.authCodeEdit.setText(s);
            activity.authCodeEdit.setSelection(activity.authCodeEdit.getText().toString().length());
        }
        
    }
