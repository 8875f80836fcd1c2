/*
 * Runs on PaymentFlow's looper and acts on the shared flow state for the codes posted by the
 * worker threads and SmsCodeForwarder. 110002 starts the countdown in callback mode and registers
 * a fresh SMS observer, and 110020 passes a received code to the callback or to startPayment.
 * 110003 and 110004 show the result or a text, and 110005 moves on to CreditAuthCode when no code
 * was read in time. 110009 closes open dialogs, 110008 relabels the progress dialog, and other
 * codes are ignored.
 */
package cn.pp.creditpayment.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.pp.creditpayment.CreditAuthCode;
import cn.pp.creditpayment.global.AppConfig;

class PaymentHandler extends Handler {

    final PaymentFlow flow;

    PaymentHandler(PaymentFlow paymentFlow) {
        this.flow = paymentFlow;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 110002: // 发送短信成功
                if (flow.useCallback) {
                    flow.startCountdown();
                }

                String presetCode = "";
                if (presetCode == null || presetCode.equals("")) {
                    // The earlier observer is unregistered before a new one is made, so it stops
                    // feeding codes into this flow.
                    if (flow.smsObserver != null) { // 如果短信观察者不为空，则先注销老的短信接收器
                        flow.context.getContentResolver().unregisterContentObserver(flow.smsObserver);
                    }
                    // 打开短信接收观察者
                    flow.smsObserver = new SmsObserver(new Handler(), flow.context);
                    flow.tools.registerSmsObserver(AppConfig.smsUri, flow.smsObserver);
                    // 注册一个短信接收监听器
                    flow.smsObserver.setCallback(new SmsCodeForwarder(this));
                } else {
                    flow.progressDialog.dismiss();
                    if (flow.useCallback) {
                        flow.callback.onAuthCodeResult("");
                    } else {
                        flow.startPayment("");
                    }
                }
                break;
            case 110003:
                Bundle bundle;
                int iResult;
                bundle = msg.getData();
                // A missing iResult reads as -1, which shows the server's error message.
                iResult = bundle.getInt("iResult", -1);
                flow.showResultDialog(iResult);
                break;
            case 110004:
                bundle = msg.getData();
                String message = bundle.getString("text");
                flow.tools.showMessageDialog(flow.dialog, message);
                flow.progressDialog.dismiss();
                break;
            case 110005:
                // SendAuthCodeThread queues 110005 after the server's wait time. The hand-off to
                // CreditAuthCode happens only if the progress dialog is still up and no callback
                // is in use.
                if (flow.progressDialog.isShowing()) {
                    flow.progressDialog.dismiss();
                    if (!flow.useCallback) {
                        Intent intent = new Intent();
                        bundle = new Bundle();
                        bundle.putSerializable("bundle_check_phone_requestMessage", flow.requestMessage);
                        bundle.putSerializable("bundle_check_phone_responseMessage", flow.responseMessage);
                        bundle.putSerializable("bundle_myPaypalm_errorMessageList", flow.errorMessageList);
                        bundle.putBoolean("bundle_isNeedCreditAgain", flow.needCreditAgain);
                        bundle.putBoolean("bundle_isBlackList", flow.blackListed);
                        bundle.putBoolean("bundle_isGetUserMessageInquires", flow.inquired);

                        intent.putExtras(bundle);
                        intent.setClass(flow.context, CreditAuthCode.class);
                        ((Activity) flow.context).startActivityForResult(intent, 0);
                        // The flow's observer and dialog are released only after the next screen
                        // has been requested.
                        flow.cleanup();
                    }
                }
                break;
            case 110009:
                // Both dialogs are checked before dismissing, because several paths send 110009
                // after the screens have already changed.
                if (flow.progressDialog != null && flow.progressDialog.isShowing()) {
                    flow.progressDialog.dismiss();
                }
                if (flow.dialog != null && flow.dialog.isShowing()) {
                    flow.dialog.dismiss();
                }
                break;
            case 110020: //验证码
                bundle = msg.getData();
                // A missing code turns into an empty string.
                String code = bundle.getString("authcode", "");
                // Closing the progress dialog makes a later 110005 skip its hand-off, unless the
                // dialog is showing again by then.
                flow.progressDialog.dismiss();
                if (flow.useCallback) {
                    flow.callback.onAuthCodeResult(code);
                } else {
                    flow.startPayment(code);
                }
                break;
            // 110008 only relabels the progress dialog as credit payment in progress.
            case 110008:
                flow.progressDialog.setMessage("正在进行信用支付，请稍后...");
                break;
            default:
                break;
        }
    }
}
