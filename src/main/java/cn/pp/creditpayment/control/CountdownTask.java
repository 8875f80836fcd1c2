/*
 * Ticks the auth button's countdown once a second. It reads the number in the button's brackets,
 * subtracts one and writes the new number back, then reposts itself while the number is above
 * zero; for example, a label ending in （60） becomes （59）. At zero it restores the text from the
 * pp_get_authcode_again resource, enables the button and drops pending ticks.
 */
package cn.pp.creditpayment.control;

import cn.pp.creditpayment.global.Tools;
import cn.pp.creditpayment.util.TextHelper;

class CountdownTask implements Runnable {

    final PaymentFlow flow;

    CountdownTask(PaymentFlow paymentFlow) {
        this.flow = paymentFlow;
    }

    @Override
    public void run() {
        int timeLeft = TextHelper.parseBracketNumber(flow.authButton.getText().toString()) - 1;
        flow.authButton.setText("重新获取验证码（" + timeLeft + "）");
        if (timeLeft > 0) {
            flow.handler.postDelayed(flow.countdownTask, 1000l);
        } else {
            flow.authButton.setText(flow.context.getString(Tools.getResourceId(flow.context, "pp_get_authcode_again", 3)));
            flow.authButton.setEnabled(true);
            flow.handler.removeCallbacks(flow.countdownTask);
        }
    }
}
