/*
 * Turns each message code sent to the user-message activity into UI changes. After an SMS is sent,
 * it shows the code field, starts the countdown, and either fills in the code or watches the SMS
 * inbox. An error shows a text and focuses a field, and a result opens the activity's result
 * dialog. Code 110018 packs the request, response and error list into an intent and then confirms,
 * submits or opens the bank card screen, depending on the pay method. The handler reads and
 * replaces the activity's fields directly, including its dialogs and SMS observer.
 */
package cn.pp.creditpayment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.pp.creditpayment.control.SmsObserver;
import cn.pp.creditpayment.global.AppConfig;

class UserMessageHandler extends Handler {

    final UserMessageAct activity;

    UserMessageHandler(UserMessageAct userMessageAct) {
        this.activity = userMessageAct;
    }

    @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes 110002, 110003, 110004, 110009 and 110018 are handled by name, and any other code
		// is treated as a plugin failure.
		switch (msg.what) {
			case 110002:
				processSmsSent();
				break;
			case 110004:
				processResponseError(msg);
				break;
			case 110003:
                processShowResult(msg);
				break;
			case 110018:
				processShowPayActivity(msg);
				break;
            case 110009:
                processProgressDialog();
                break;
            default:
                //发生异常
                activity.progressDialog.dismiss();
                // Unknown codes close the progress dialog first so that it does not stay over the
                // failure screen that opens next.
                activity.tools.startInitialActivity("intent.action.result.failed", "插件异常！");
                break;
		}
	}

    /**
     * 处理进度对话框
     */
    private void processProgressDialog() {
        // 110009 can arrive after the dialog is already gone, for example the delayed one queued
        // by processShowPayActivity, so its state is checked before dismissing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }


    /**
     * 转入到支付界面.
     * @param msg
     */
    private void processShowPayActivity(Message msg) {
        // The flag from the message is only passed on in the bundle; nothing in this method
        // branches on it.
        String flag = msg.getData().getString("show_pay_card");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_check_phone_requestMessage", activity.requestMessage);
        bundle.putSerializable("bundle_check_phone_responseMessage", activity.responseMessage);
        bundle.putSerializable("bundle_myPaypalm_errorMessageList", activity.errorMessageList);
        // Besides the serialized messages, the card index and show_pay_card go in as plain strings
        // for the next screen to read.
        bundle.putString("cardindex", activity.responseMessage.getCardIndex());
        bundle.putString("show_pay_card", flag);
        intent.putExtras(bundle);

        // getPayMethod must hold a decimal integer here; a null or non-numeric value throws before
        // any branch runs. Values 1 to 4 pick the payment path, and anything else fails.
        switch (Integer.valueOf(activity.responseMessage.getPayMethod())) {
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The confirm label sits on the negative button, which holds the
                // PayConfirmListener, and the positive button shows the cancel label. The amount
                // is shown exactly as getPayAmt returns it.
                builder.setMessage("您即将支付 " + activity.responseMessage.getPayAmt() + " 元,是否确认支付？").
                        setNegativeButton("确定", new PayConfirmListener(this, intent)).
                        setPositiveButton("取消", new CancelClickListener(this));
                activity.tools.showDialogSafely(builder, activity.dialog, activity.progressDialog);
                break;
            case 2:
                // Pay method 2 submits at once, with no confirmation dialog.
                new UserMessageSubmitThread(activity, intent).start();
                break;
            case 3:
                intent.setClass(activity, BankcardPayAct.class);
                // Methods 3 and 4 run the same steps. They open BankcardPayAct for a result with
                // request code 0, then unregister the SMS observer so that incoming messages no
                // longer fill this screen's code field.
                activity.startActivityForResult(intent, 0);
                if (activity.smsObserver != null) {
                    activity.getContentResolver().unregisterContentObserver(activity.smsObserver);
                }
                break;
            case 4:
                intent.setClass(activity, BankcardPayAct.class);
                activity.startActivityForResult(intent, 0);
                if (activity.smsObserver != null) {
                    activity.getContentResolver().unregisterContentObserver(activity.smsObserver);
                }
                break;
            default:
                activity.tools.startInitialActivity("intent.action.result.failed", "插件异常！");
                break;
        }
        // Whichever branch ran, including the failure branch, 110009 is queued for one second
        // later and closes the progress dialog if it is still showing.
        activity.handler.sendEmptyMessageDelayed(110009, 1000);
    }

    /**
     * 验证码按钮定时显示及通知响应获得验证码时，只执行此处.
     */
    private void processSmsSent() {
        // The code field and its button are shown and the progress dialog is closed before focus
        // moves to the field and the countdown starts.
        activity.authCodeEdit.setVisibility(View.VISIBLE);
        activity.authCodeButton.setVisibility(View.VISIBLE);
        activity.progressDialog.dismiss();
        activity.authCodeEdit.requestFocus();
        //开始验证码定时显示
        activity.startCountdown();

        // A non-empty getAuthCode is used as a ready-made code and fills the field. Only when it
        // is null or empty is the SMS inbox watched.
        String authCode = activity.responseMessage.getAuthCode();

        if (authCode == null || authCode.equals("")) {// 打开短信接收观察者，通过短信获取验证码
            if (activity.smsObserver != null) {// 如果短信观察者不为空，则先注销老的短信接收器
                activity.getContentResolver().unregisterContentObserver(activity.smsObserver);
            }
            // The new observer posts on a Handler bound to the current thread's looper. The field
            // is cleared so that the code starts from empty, and AuthCodeInputFiller writes the
            // received code back into it.
            activity.smsObserver = new SmsObserver(new Handler(), activity);
            activity.authCodeEdit.setText("");
            activity.tools.registerSmsObserver(AppConfig.smsUri, activity.smsObserver);
            activity.smsObserver.setCallback(new AuthCodeInputFiller(this));
		} else {
            activity.authCodeEdit.setText(authCode);
            activity.authCodeEdit.setSelection(authCode.length());
        }
        String phoneNumber = activity.responseMessage.getReservedPhone();
        // With bank check "1" the number is masked from the request's user id. For example,
        // 13812345678 becomes 138****678. An id shorter than 11 characters throws.
        if (activity.responseMessage.getBankCheck().equals("1")) {
            String userPhone = activity.requestMessage.getUserPhone();
            phoneNumber = userPhone.substring(0, 3) + "****" + userPhone.substring(8, 11);
        }
        // The dialog names either the reserved phone from the response or the masked number built
        // above.
        activity.tools.showMessageDialog(activity.dialog, "已将验证码发送到" + phoneNumber + ",请注意查收！");
    }



    /**
     * 执行发送验证码失败，显示错误信息.
     * @param msg
     */
    private void processResponseError(Message msg) {
        // The bundle carries the text to show and the id of the field to focus; a missing
        // requestFocus reads as 0.
        Bundle bundle = msg.getData();
        String message = bundle.getString("text");
        // The text is kept on the activity and then shown from there; the progress dialog is
        // closed only after the message dialog has been shown.
        activity.message = message;
        int requestFocus = bundle.getInt("requestFocus");
        activity.focusField(requestFocus);
        activity.tools.showMessageDialog(activity.dialog, activity.message);
        activity.progressDialog.dismiss();
    }

    /**
     * 获得信用支付结果.
     * @param msg
     */
    private void processShowResult(Message msg) {
        Bundle bundle = msg.getData();
        // A missing result reads as -1 and a missing isShowAuth as false, and both are passed on
        // to the activity's result dialog.
        int resultCode = bundle.getInt("iResult", -1);
        boolean isShowAuth = bundle.getBoolean("isShowAuth", false);
        activity.showResultDialog(resultCode, isShowAuth);
    }

}
