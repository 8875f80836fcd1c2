/*
 * A PaymentCallback whose onAuthCodeResult ignores the received code, so a callback can be
 * supplied without changing any field.
 */
package cn.pp.creditpayment;

import cn.pp.creditpayment.control.PaymentCallback;

class CreditUserEmptyListener implements PaymentCallback {

        final CreditUserAct activity;

        CreditUserEmptyListener(CreditUserAct creditUserAct) {
            activity = creditUserAct;
        }

        
        @Override
        public void onAuthCodeResult(String s) {
        }
        
    }
