/*
 * Makes the auth-code field and button visible, then dismisses the progress dialog; because these
 * are view changes, this must run on the UI thread.
 */
package cn.pp.creditpayment;

import android.view.View;

class UserMessageShowFieldsTask implements Runnable {

        final UserMessageAct activity;

        UserMessageShowFieldsTask(UserMessageAct userMessageAct) {
        activity = userMessageAct;
    }
    
  
    public void run() {
        activity.authCodeEdit.setVisibility(View.VISIBLE);
        activity.authCodeButton.setVisibility(View.VISIBLE);
	    activity.progressDialog.dismiss();
    }
}
