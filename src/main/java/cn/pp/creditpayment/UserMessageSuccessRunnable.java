/*
 * Runs on the handler's thread after a successful payment. It opens SuccessAct for a result with
 * the submit thread's intent and dismisses the progress dialog if it is showing. When an SMS
 * content observer is set, it is unregistered so that no further content changes reach it.
 */
package cn.pp.creditpayment;

class UserMessageSuccessRunnable implements Runnable {

        final UserMessageSubmitThread thread;

        UserMessageSuccessRunnable(UserMessageSubmitThread userMessageSubmitThread) {
            thread = userMessageSubmitThread;
        }

        
        public void run() {
            thread.intent.setClass(thread.activity, SuccessAct.class);
            thread.activity.startActivityForResult(thread.intent, 0);
            if (thread.activity.progressDialog != null && thread.activity.progressDialog.isShowing())
                thread.activity.progressDialog.dismiss();
            if (thread.activity.smsObserver != null)
                thread.activity.getContentResolver().unregisterContentObserver(thread.activity.smsObserver);
            
        }
        
    }
