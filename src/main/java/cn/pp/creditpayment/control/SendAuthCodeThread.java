/*
 * Stores the entered phone on the request, checks the account with queryStatus and, on 0, requests
 * the SMS code with send flag 1. On success it posts 110002, and any failure goes to postResult.
 */
package cn.pp.creditpayment.control;

class SendAuthCodeThread extends Thread {

    String userId;
    final PaymentFlow flow;

    public SendAuthCodeThread(PaymentFlow origin, String userId) {
        this.flow = origin;
        this.userId = userId;
    }

    @Override
    public void run() {
        super.run();
        int iResult;
        flow.requestMessage.setUserPhone(userId);
        iResult = flow.queryStatus();
        if (iResult == 0) {
            flow.requestMessage.setSendFlag("1");

            iResult = flow.tools.sendSmsCodeRequest(flow.requestMessage, flow.responseMessage);
            if (iResult == 0) {
                flow.handler.sendEmptyMessage(110002);
                // 110005 follows after getWaitSeconds seconds, for example 60 gives 60000 ms. The
                // value must be an integer string.
                flow.handler.sendEmptyMessageDelayed(110005, Integer.parseInt(flow.responseMessage.getWaitSeconds()) * 1000);
            } else {
                flow.postResult(iResult);
            }
        } else {
            flow.postResult(iResult);
        }
    }
}
