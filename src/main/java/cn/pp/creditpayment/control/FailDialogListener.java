/*
 * Handles the button of a failure dialog in a TopUpFlow. Only a result code of "-1" dismisses the
 * dialog and opens the failure screen with the stored message; any other code leaves the click
 * without an action.
 */
package cn.pp.creditpayment.control;

import android.content.DialogInterface;

class FailDialogListener implements DialogInterface.OnClickListener {

    private final String resultCode;
    private final String resultMessage;
    final TopUpFlow session;

    FailDialogListener(TopUpFlow session, String resultCode, String resultMessage) {
        this.session = session;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        //授信失败
        if (resultCode.equals("-1")) {
            dialogInterface.dismiss();
            session.tools.startInitialActivity("intent.action.result.failed", resultMessage);
        }
    }
}
