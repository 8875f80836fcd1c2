/*
 * Starts a recharge through topUpController when the pay button is clicked, disabling the button
 * first to block repeat clicks.
 */
package cn.pp.creditpayment;

import android.view.View;

class CreditTopUpClickListener implements View.OnClickListener {

        final CreditTopUp activity;

        CreditTopUpClickListener(CreditTopUp creditTopUp) {
            activity = creditTopUp;
        }

        
        public void onClick(View view) {
            activity.payButton.setEnabled(false);
            // Commas are removed from the amount string and the amount is converted to cents, so
            // 25.5 becomes 2550; the cast truncates any fraction.
            int fee = (int)(Double.parseDouble(activity.tools.removeComma(activity.responseMessage.getAmount())) * 100D);
            activity.topUpController.startRecharge(fee);
        }
       
		
    }
