/*
 * Confirm click handler for a top-up: it sets the trade type, disables the refund button and
 * starts a recharge.
 */
package cn.pp.creditpayment;

import android.view.View;

import cn.pp.creditpayment.global.AppConfig;

class CreditTopUpConfirmListener implements View.OnClickListener {

        final CreditTopUp activity;

        CreditTopUpConfirmListener(CreditTopUp creditTopUp) {
            activity = creditTopUp;
        }

        
        public void onClick(View view) {
        	activity.requestMessage.setTradeType(AppConfig.DB_TRADE_TYPE);
            activity.refundButton.setEnabled(false);
            
            // The total is the amount in cents plus the absolute value of the fee as given, then
            // truncated; for example, an amount of 25.5 and a fee of -3 give 2550 + 3 = 2553.
            int fee = (int)(Double.parseDouble(activity.tools.removeComma(activity.responseMessage.getAmount())) * 100D + Math.abs(Double.parseDouble(activity.tools.removeComma(activity.responseMessage.getFee()))));
            activity.topUpController.startRecharge(fee);
        }
        
    }
