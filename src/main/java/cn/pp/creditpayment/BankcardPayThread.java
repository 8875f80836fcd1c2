/*
 * Runs on a background thread when the user confirms a card payment. It reads the entered fields,
 * validates and encrypts them according to the response's pay type, fills the request and calls
 * payWithCard. The result goes to activity.handler as message 110006 under "iResult". When
 * validation fails, the run returns early through activity helpers that receive the same bundle
 * and message.
 */
package cn.pp.creditpayment;

import android.os.Bundle;
import android.os.Message;

class BankcardPayThread extends Thread {

        final BankcardPayAct activity;

        BankcardPayThread(BankcardPayAct act) {
            activity = act;
        }

        
        public void run() {
            super.run();
            
            int result;
            
            Message msg = activity.handler.obtainMessage();
            Bundle bundle = new Bundle();
            
            // The message starts as 110004, the handler's show-text code, so any message sent by
            // the validation helpers below carries that code; it is switched to 110006 only after
            // the payment call.
            msg.what = 110004;
            String flag = "";
            byte encryptedPin[] = null;         		
                       
            String validity = activity.validityEdit.getText().toString();
            String cvv = activity.securityCodeEdit.getText().toString();
            // Pay type "1" checks and encrypts the validity and CVV; any other type takes the
            // password path and leaves the validity and CVV as entered.
            if (activity.responseMessage.getPayType().equals("1"))
            {
                if (!activity.validateInput(validity, cvv,bundle,msg))
                    return;
                validity = activity.tools.encryptString(validity);
                cvv = activity.tools.encryptString(cvv);                
            } else
            {
                if (activity.passwordText.getText().toString().equals(""))
                {
                	activity.showError(bundle, msg, "支付密码不能为空，请输入支付密码！");
                    return;
                }
                // Fewer than six encrypted key entries rejects the password as the wrong length.
                if (activity.payHelper.encryptedKeys.size() < 6)
                {
                	activity.showError(bundle, msg, "支付密码位数不正确，请输入6位支付密码！");
                    return;
                }
                encryptedPin = activity.payHelper.getPin();
                // flag becomes "1" or "0" from the checkbox; on the card path it stays "" and
                // encryptedPin stays null.
                if (activity.nextAuthCheck.isChecked())
                    flag = "1";
                else
                    flag = "0";
            }                      
            activity.requestMessage.setTxnCode("570004");
            activity.requestMessage.setPin(encryptedPin);
            activity.requestMessage.setRememberFlag(flag);
            activity.requestMessage.setCvv(cvv);
            activity.requestMessage.setValidity(validity);  
            // payWithCard blocks this thread and fills responseMessage; its int result is what the
            // handler acts on.
            result = activity.tools.payWithCard(activity.requestMessage, activity.responseMessage);
            bundle.putInt("iResult", result);
            msg.setData(bundle);
            msg.what = 110006;
            activity.handler.sendMessage(msg);
        }
        
    }
