/*
 * Runs the user-message submission steps on a background thread, and only after validateInput
 * passes. When smsPending is false, it stores phoneNumber in the request if it is non-empty and
 * submits the card details unless the input is prefilled. On success it calls onNextStep and, with
 * directSubmit, showMaskedCard. When smsPending is true, it calls verifySmsStep instead and shows
 * the masked card if that succeeds.
 */
package cn.pp.creditpayment;

class UserMessageFlowThread extends Thread {

        final UserMessageAct activity;

        UserMessageFlowThread(UserMessageAct userMessageAct) {
            activity = userMessageAct;
        }

        
        public void run() {
            super.run();
            
            if (!activity.validateInput())
                return;
            if (!activity.smsPending)
            {
                // An empty phoneNumber leaves the request's phone as it was.
                if (!activity.phoneNumber.equals(""))
                    activity.requestMessage.setPhone(activity.phoneNumber);
                if (activity.prefilled || activity.submitCardInfo())
                {
                    activity.onNextStep();
                    if (activity.directSubmit)
                    {
                        activity.showMaskedCard();
                        return;
                    }
                }
            } else
            if (activity.verifySmsStep())
            {
                activity.showMaskedCard();
                return;
            }
        }
        
    }
