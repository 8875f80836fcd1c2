/*
 * Checks the entered phone on a background thread and requests an SMS code. An empty or invalid
 * phone is reported through sendErrorMessage and ends the run. When smsRequired is "1", the code
 * is requested through sendSmsVerify("1") after the SMS code is cleared. Otherwise the response's
 * SMS token is copied into the request and sendSmsCodeRequest is called. On success, either path
 * sends message 110002 to the handler.
 */
package cn.pp.creditpayment;

import android.os.Bundle;
import android.os.Message;

class UserMessagePhoneCheckThread extends Thread {

        final UserMessageAct activity;

        UserMessagePhoneCheckThread(UserMessageAct userMessageAct) {
            activity = userMessageAct;
        }

        
        public void run() {
            super.run();
            
            int result;
            Message msg = activity.handler.obtainMessage();
            Bundle bundle = new Bundle();
            // The message starts as 110004 for the error helper below.
            msg.what = 110004;
            
            // phoneNumber is stored on the activity, and UserMessageFlowThread later reads this
            // value.
            activity.phoneNumber = activity.phoneEdit.getText().toString();
            if (activity.phoneNumber.equals("")) {
                activity.sendErrorMessage(bundle, msg, "手机号不能为空，请输入手机号码！", 4);
                return;
            }
            if (activity.tools.validateInput(activity.phoneNumber, 1) != 0) {
                activity.sendErrorMessage(bundle, msg, "手机号码不正确，请检查！", 4);
                return;
            }
            activity.requestMessage.setPhone(activity.phoneNumber);
            // The two paths report failure differently: the verify call goes through
            // handleVerifyResponse, and the plain request goes through sendResult(result, false).
            if (activity.responseMessage.getSmsRequired().equals("1")) {
                activity.requestMessage.setSmsCode("");
                result = activity.sendSmsVerify("1");
                if (result == 0) {
                    activity.handler.sendEmptyMessage(110002);
                } else {
                    activity.handleVerifyResponse(result);
                }
            } else {
                activity.requestMessage.setSmsToken(activity.responseMessage.getSmsToken());
                result = activity.tools.sendSmsCodeRequest(activity.requestMessage, activity.responseMessage);
                if (result == 0) {
                    activity.handler.sendEmptyMessage(110002);
                } else {
                    activity.sendResult(result, false);
                }
            }
        }
        
    }
