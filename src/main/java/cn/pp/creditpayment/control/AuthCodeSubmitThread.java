package cn.pp.creditpayment.control;

/**
 * The auth code is stored in the request's device-type field before payment is requested.
 */
class AuthCodeSubmitThread extends Thread {

    String authCode = "";
    final PaymentFlow2 session;

    AuthCodeSubmitThread(PaymentFlow2 session, String authCode) {
        this.session = session;
        this.authCode = authCode;
    }

    @Override
    public void run() {
        super.run();
        session.request.setPayAmt(this.authCode);
        int iResult = session.requestPayment();
        if (iResult == 0) {
            // Success posts 110019, and that handler decides what follows.
            session.handler.sendEmptyMessage(110019);
        } else {
            session.postResult(iResult);
        }
    }
}
