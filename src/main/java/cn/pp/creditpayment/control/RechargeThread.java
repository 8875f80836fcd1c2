package cn.pp.creditpayment.control;

/**
 * The recharge amount is stored in the request's payAmt before payment is requested.
 */
class RechargeThread extends Thread {

    String amount = "";
    final TopUpFlow session;

    RechargeThread(TopUpFlow session, String amount) {
        this.session = session;
        this.amount = amount;
    }

    @Override
    public void run() {
        super.run();
        session.request.setPayAmt(this.amount);
        int iResult = session.requestPayment();
        if (iResult == 0) {
            // Success posts 110019, and that handler decides what follows.
            session.handler.sendEmptyMessage(110019);
        } else {
            session.postResult(iResult);
        }
    }
}
