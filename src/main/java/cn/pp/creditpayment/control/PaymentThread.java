/*
 * Runs the payment on its own thread after a code is entered. It refuses with a text message when
 * no status query has been done. Otherwise it verifies the code, polls queryStatus while credit is
 * pending and then chooses the next screen. CreditTopUp is chosen for black-listed users, for
 * amounts above the usable amount or for merchant status 1, and SuccessAct after a fresh account
 * query succeeds. Failures go to postResult, and each screen change is followed by cleanup and a
 * 110009 message that closes dialogs.
 */
package cn.pp.creditpayment.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.pp.creditpayment.CreditTopUp;
import cn.pp.creditpayment.SuccessAct;

import java.math.BigDecimal;

class PaymentThread extends Thread {

    String smsCode;
    final PaymentFlow flow;

    public PaymentThread(PaymentFlow origin, String smsCode) {
        this.flow = origin;
        this.smsCode = smsCode;
    }

    @Override
    public void run() {
        super.run();
        //授信前检查
        if (!flow.inquired) {//查询用户信息
            Message msg = flow.handler.obtainMessage();
            Bundle bundle = new Bundle();
            msg.what = 110004;
            // Code 110004 with this text makes PaymentHandler show it in the message dialog and
            // close the progress dialog.
            flow.sendMessageWithText(bundle, msg, "请先获取短信验证码！", 4);
        } else {
            // The code is stored on the shared request before verifyAuthCode sends it.
            flow.requestMessage.setAuthCode(smsCode);
            //提交验证码
            int iResult = flow.tools.verifyAuthCode(flow.requestMessage, flow.responseMessage);
            //如果授信成功
            if (iResult == 0) {
                iResult = 0;
                int reTryCount = 0;
                // While credit is pending, status is queried up to five times, two seconds apart.
                // On the sixth pass the last result is posted, which is 0 when the status stayed 0
                // and leads to the retry message.
                while (flow.needCreditAgain) {
                    if (reTryCount > 4) {
                        flow.postResult(iResult);
                        return;
                    }
                    // Each pass replaces iResult. A repeated 2P5034 gives -1 but keeps
                    // needCreditAgain true, so polling goes on.
                    iResult = flow.queryStatus();
                    if (!flow.needCreditAgain) {
                        break;
                    }
                    try {
                        // An interrupt is only printed, and the pass still counts toward the
                        // limit.
                        sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    reTryCount++;
                }

                // The response is given the request's phone so that it travels with the response
                // to the screens started below.
                flow.responseMessage.setUserPhone(flow.requestMessage.getUserPhone());

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putSerializable("bundle_check_phone_requestMessage", flow.requestMessage);
                bundle.putSerializable("bundle_check_phone_responseMessage", flow.responseMessage);
                bundle.putSerializable("bundle_myPaypalm_errorMessageList", flow.errorMessageList);

                intent.putExtras(bundle);

                // Black-listed users go to top-up without the amount check.
                if (flow.blackListed) {//黑名单判断
                    intent.setClass(flow.context, CreditTopUp.class);
                    ((Activity) flow.context).startActivityForResult(intent, 0);
                    flow.cleanup();
                    flow.handler.sendEmptyMessage(110009);
                } else {
                    String userMoneyStr = flow.tools.removeComma(flow.responseMessage.getPayAmt());
                    // The amount in yuan becomes fen. For example, "1,234.50" becomes 123450. The
                    // usingAmount field must be an integer in the same unit.
                    int userMoneyMin = new BigDecimal(userMoneyStr).movePointRight(2).intValue();
                    //判断钱够不够，如果够直接支付，不够则转入充值
                    if (userMoneyMin > Integer.parseInt(flow.responseMessage.getUsingAmount()) || flow.responseMessage.getMerchantStatus().equals("1")) {
                        intent.setClass(flow.context, CreditTopUp.class);
                        ((Activity) flow.context).startActivityForResult(intent, 0);
                        flow.cleanup();
                        flow.handler.sendEmptyMessage(110009);
                    } else {
                        // 重新获取用户账户信息
                        iResult = flow.tools.queryAccountInfo(flow.requestMessage, flow.responseMessage);
                        bundle.putSerializable("bundle_check_phone_requestMessage", flow.requestMessage);
                        bundle.putSerializable("bundle_check_phone_responseMessage", flow.responseMessage);
                        intent.putExtras(bundle);
                        if (iResult == 0) {
                            intent.setClass(flow.context, SuccessAct.class);
                            ((Activity) flow.context).startActivityForResult(intent, 0);
                            flow.cleanup();
                            flow.handler.sendEmptyMessage(110009);
                        } else {
                            // A failed re-query ends in the result dialog instead of a screen
                            // change.
                            flow.postResult(iResult);
                        }
                    }
                }
            } else {
                flow.postResult(iResult);
            }
        }
    }
}
