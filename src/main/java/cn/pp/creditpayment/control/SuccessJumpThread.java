/*
 * Queries account info for the TopUpFlow's target order. On 0 it opens SuccessAct with the
 * request, response and item list, then posts 110009 to close dialogs; any other result goes to
 * postResult for the result dialog.
 */
package cn.pp.creditpayment.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.pp.creditpayment.SuccessAct;

class SuccessJumpThread extends Thread {

    final TopUpFlow session;

    SuccessJumpThread(TopUpFlow session) {
        this.session = session;
    }

    @Override
    public void run() {
        super.run();
        // The callback data is copied into the target order before the query.
        session.request.setTargetOrderNo(session.request.getCallbackData());

        int iResult = session.tools.queryAccountInfo(session.request, session.response);

        if (iResult == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_check_phone_requestMessage", session.request);
            bundle.putSerializable("bundle_check_phone_responseMessage", session.response);
            bundle.putSerializable("bundle_myPaypalm_errorMessageList", session.items);
            intent.putExtras(bundle);
            intent.setClass(session.context, SuccessAct.class);

            // The context must be an Activity, and the activity is started directly from this
            // worker thread.
            Activity activity = (Activity) session.context;
            activity.startActivityForResult(intent, 0);
            session.handler.sendEmptyMessage(110009);
        } else {
            session.postResult(iResult);
        }
    }
}
