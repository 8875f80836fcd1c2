package cn.pp.creditpayment.control;

import android.os.Bundle;
import android.os.Message;

/**
 * Forwards a received SMS code to the main handler as 110020.
 */
class SmsCodeForwarder implements CodeListener {

    final PaymentHandler handler;

    SmsCodeForwarder(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onCodeReceived(String code) {
        Bundle bundle = new Bundle();
        Message message = handler.flow.handler.obtainMessage();
        // The code is carried as text, so its leading zeros stay and an empty code arrives empty.
        bundle.putString("authcode", code);
        message.setData(bundle);
        message.what = 110020;
        handler.flow.handler.sendMessage(message);
    }

}
