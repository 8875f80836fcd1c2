/*
 * Handles the OK button of the result dialog built by BankcardPayHandler.showResultDialog. For
 * password payments (pay type "0") it first clears the entered password and the encrypted key
 * list. It then acts on the result code given at construction: "-1" opens the failure activity
 * with the dialog text, "1" returns result code 2 to the caller with a "back" value chosen from
 * the response's error code, and any other code does nothing further.
 */
package cn.pp.creditpayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class BankcardPayDialogClickListener implements DialogInterface.OnClickListener {

        final BankcardPayHandler handler;
        private final String resultCode;
        private final String message;

        BankcardPayDialogClickListener(BankcardPayHandler bankcardPayHandler, String resultCode, String message) {
            handler = bankcardPayHandler;
            this.resultCode = resultCode;
            this.message = message;
        }

        
        public void onClick(DialogInterface dialoginterface, int which) {
            int back = 1;
            if (handler.activity.responseMessage.getPayType().equals("0"))
            {
                handler.activity.passwordText.setText("");
                handler.activity.payHelper.encryptedKeys.clear();
            }
            if (resultCode.equals("-1"))
            {
                dialoginterface.dismiss();
                handler.activity.tools.startInitialActivity("intent.action.result.failed", message);
            } else
            if (resultCode.equals("1"))
            {
                String errorCode = handler.activity.responseMessage.getErrorCode();
                // back stays at its default of 1 for codes not listed; for example, error code
                // 4B0064 gives back 3 and 0P1034 gives back 4.
                if (errorCode.equals("0P2016") || errorCode.equals("0P1022"))
                    back = 1;
                else
                if (errorCode.equals("4B0064"))
                    back = 3;
                else
                if (errorCode.equals("4B0063"))
                    back = 2;
                else
                if (errorCode.equals("0P1017") || errorCode.equals("0P1034"))
                    back = 4;
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putInt("back", back);
                // authcode is always false on this path, and message carries the dialog text back
                // to the caller.
                mBundle.putBoolean("authcode", false);
                mBundle.putString("message", message);
                mIntent.putExtras(mBundle);
                handler.activity.setResult(2, mIntent);
                dialoginterface.dismiss();
                // setResult comes before finish so the result reaches the activity that started
                // this one.
                handler.activity.finish();
            }
            
        }
        
    }
