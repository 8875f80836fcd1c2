/*
 * Counts down the auth-code button label once per second by reposting itself on activity.handler.
 */
package cn.pp.creditpayment;

import cn.pp.creditpayment.util.TextHelper;

class UserMessageCountdownRunnable implements Runnable {

        final UserMessageAct activity;

        UserMessageCountdownRunnable(UserMessageAct userMessageAct) {
            activity = userMessageAct;
        }

        
        public void run() {
        	// The new label uses the number that parseBracketNumber reads from the current label,
        	// minus one, so 60 becomes 59.
        	int seconds = TextHelper.parseBracketNumber(activity.authCodeButton.getText().toString()) - 1;
            activity.authCodeButton.setText("获取验证码（" + seconds + "）");
            // At 0 the reposting stops, and the button is re-enabled only if the phone passes
            // validateInput(phone, 1).
            if (seconds > 0)
            {
                activity.handler.postDelayed(activity.countdownRunnable, 1000L);
            } else
            {
                if (activity.tools.validateInput(activity.phoneEdit.getText().toString(), 1) == 0)
                    activity.setAuthCodeEnabled(true);
                activity.handler.removeCallbacks(activity.countdownRunnable);
            }
        }
        
    }
