/*
 * Sends the payment request on a background thread. A 0 from payRequest posts
 * UserMessageSuccessRunnable to the handler, which uses the intent kept here to open SuccessAct.
 * Any other result goes to sendResult(ret, false).
 */
package cn.pp.creditpayment;

import android.content.Intent;

class UserMessageSubmitThread extends Thread {

        final UserMessageAct activity;
        Intent intent;

        UserMessageSubmitThread(UserMessageAct userMessageAct, Intent intent) {
            activity = userMessageAct;
            this.intent = intent;
        }

        
        public void run() {
            super.run();
            
            
            int ret = activity.payRequest();
            if (ret == 0)
            {
                
                activity.handler.post(new UserMessageSuccessRunnable(this));
                return;
            } else
            {
                activity.sendResult(ret, false);
                return;
            }
        }
        
    }
