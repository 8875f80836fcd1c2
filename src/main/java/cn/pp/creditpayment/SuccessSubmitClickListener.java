/*
 * On submit in the success activity, sets the trade type, disables the submit button and starts a
 * new TopUpFlow recharge. The flow is built from the activity's messages, error list, tools and
 * dialog.
 */
package cn.pp.creditpayment;

import android.view.View;
import android.widget.Button;

import cn.pp.creditpayment.control.TopUpFlow;
import cn.pp.creditpayment.global.AppConfig;

class SuccessSubmitClickListener implements View.OnClickListener {

        final SuccessAct activity;
        private final Button submitButton;

        SuccessSubmitClickListener(SuccessAct successAct, Button button) {
            activity = successAct;
            submitButton = button;
        }

        
        public void onClick(View view) {
        	activity.requestMessage.setTradeType(AppConfig.DB_TRADE_TYPE);
            submitButton.setEnabled(false);
            TopUpFlow topUpFlow = new TopUpFlow(activity, activity.requestMessage, activity.responseMessage, activity.errorList, 
            		activity.tools, activity.dialog, null, submitButton);
            // The value passed is the fee alone, as its absolute value truncated to an int; for
            // example, "-3.7" gives 3. The button itself goes to TopUpFlow.
            int fee = (int)Math.abs(Double.parseDouble(activity.tools.removeComma(activity.responseMessage.getFee())));
            topUpFlow.startRecharge(fee);
        }
        
    }
