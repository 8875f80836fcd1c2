package cn.pp.creditpayment.control;

import android.content.DialogInterface;

/**
 * A "-1" code goes to the failure screen. For any other code the error-code branches take no
 * action, and the dialog simply stays open.
 */
class ResultDialogListener implements DialogInterface.OnClickListener {

    private final String resultCode;
    private final String resultMessage;
    final PaymentFlow flow;

    ResultDialogListener(PaymentFlow paymentFlow, String resultCode, String resultMessage) {
        this.flow = paymentFlow;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        //授信失败
        if (resultCode.equals("-1")) {
            dialogInterface.dismiss();
            flow.tools.startInitialActivity("intent.action.result.failed", resultMessage);
        } else {
            String errorCode = flow.responseMessage.getErrorCode();
            if (errorCode.equals("2P5002") || errorCode.equals("2P5001")) {
            } else if (errorCode.equals("2P5028")) {
            }
        }
    }
}
