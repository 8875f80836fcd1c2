/*
 * Click listener that only calls the success activity's showSuccessMessage.
 */
package cn.pp.creditpayment;

import android.view.View;

class SuccessClickListener implements View.OnClickListener {

        final SuccessAct activity;

        SuccessClickListener(SuccessAct successAct) {
            activity = successAct;
        }

        
        public void onClick(View view) {
            activity.showSuccessMessage();
        }
        
    }
