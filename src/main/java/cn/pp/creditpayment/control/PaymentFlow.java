/*
 * Coordinates the credit payment flow for a host activity. Worker threads call queryStatus and the
 * Tools requests, and PaymentHandler turns the codes they post into dialogs, countdowns and screen
 * changes. The request and response PaymentData, the flags needCreditAgain, blackListed and
 * inquired, and the SMS observer are read and written by both the workers and the handler without
 * locking. PaymentThread refuses to pay while inquired is false, and only a parsed queryStatus
 * reply or a true needSearch sets that flag. So startSendAuthCode, which runs queryStatus, must
 * come before startPayment. Results end either in showResultDialog through postResult or in
 * another activity.
 */
package cn.pp.creditpayment.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import cn.pp.creditpayment.global.PaymentData;
import cn.pp.creditpayment.global.Tools;
import cn.pp.creditpayment.util.TextHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用支付介入流程类.
 */
public class PaymentFlow {

    Context context;                 //上下文
    PaymentData requestMessage;      //请求对象
    PaymentData responseMessage;     //响应对象
    ArrayList errorMessageList;      //错误码集合
    SmsObserver smsObserver;         //短信接收器
    ProgressDialog progressDialog;   //进度对话框
    Dialog dialog;          //提示对话框
    /**
     * Set by queryStatus when the user status is 0 or the error is 2P5034. PaymentThread keeps
     * polling queryStatus while this stays true.
     */
    boolean needCreditAgain;    //是否需要再次信用
    Button authButton;           //验证码按钮
    /**
     * When true, a received code goes to callback instead of startPayment, and the countdown
     * starts after an SMS is sent. When false, a late 110005 opens CreditAuthCode.
     */
    boolean useCallback = false;  //是否使用回调
    Tools tools;            //工具类

    /**
     * Captured from the button at construction and restored by startCountdown when no time is
     * left.
     */
    private String buttonDefaultText = "";               //验证码按钮默认文字
    /**
     * Set by queryStatus for user status 6 or merchant status 1, and also by the constructor. It
     * sends PaymentThread straight to CreditTopUp.
     */
    boolean blackListed = false;     //是否是黑名单
    /**
     * Set once queryStatus parses a reply; PaymentThread refuses to pay until it is true.
     */
    boolean inquired = false;         //是否查询过获取用户信息

    /**
     * Must be set through setCallback when useCallback is true, because PaymentHandler calls it
     * without a null check.
     */
    PaymentCallback callback;        //回调对象

    /**
     * The handler is created together with the flow, so it delivers on the looper of the
     * constructing thread, and that thread must have one.
     */
    Handler handler = new PaymentHandler(this);     // 主线程handler

    /**
     * 验证码按钮倒计时任务.
     */
    Runnable countdownTask = new CountdownTask(this);

    /**
     * 查询用户账户信息.
     */
    final int queryStatus() {
        // Returns 0 on success, -1 for a server error code, -5 for user status 5, -10 when no
        // usable reply came, and -11 when the JSON cannot be built or parsed or a required amount
        // is empty.
        int iResult = 0;
        requestMessage.setOpcode("201004");
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("opcode", requestMessage.getOpcode());
            requestJson.put("userid", requestMessage.getUserPhone());
        } catch (JSONException e) {
            e.printStackTrace();
            return -11;
        }
        String fullJsonStr = requestJson.toString();
        String json = tools.sendRequestData(fullJsonStr);
        // An empty reply, or the text 请求失败! from sendRequestData, counts as a network failure and
        // gives -10.
        if (!json.equals("") && !json.equals("请求失败!")) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                responseMessage.setErrorCode(jsonObject.getString("tranresult"));
                responseMessage.setErrorMessage(jsonObject.getString("resultinfo"));
                // inquired is set as soon as the reply parses, even when the error code that
                // follows reports a failure.
                this.inquired = true;
                if (responseMessage.getErrorCode().equals("000000")) {
                    needCreditAgain = false;
                    responseMessage.setAccountAmount(jsonObject.getString("acctamt"));
                    // The creditbalance value is stored with setSmsCode and checked below through
                    // getSmsCode.
                    responseMessage.setSmsCode(jsonObject.getString("creditbalance"));
                    responseMessage.setCreditAmount(jsonObject.getString("creditamt"));
                    responseMessage.setUsingAmount(jsonObject.getString("usingamt"));
                    responseMessage.setLeastAmount(jsonObject.getString("leastamt"));
                    responseMessage.setDueDate(jsonObject.getString("duedate"));
                    responseMessage.setStatus(jsonObject.getString("userstat"));
                    responseMessage.setMerchantStatus(jsonObject.getString("merstat"));
                    // If any of these four amounts is empty, the result is -11; leastamt and
                    // duedate are not checked. A missing key throws JSONException, which also ends
                    // in -11.
                    if (responseMessage.getAccountAmount().equals("") || responseMessage.getSmsCode().equals("")
                        || responseMessage.getCreditAmount().equals("")
                        || responseMessage.getUsingAmount().equals("")) {
                        iResult = -11;
                    } else if (responseMessage.getStatus().equals("0")) {
                        // Status 0 keeps the result at 0 but makes PaymentThread query again.
                        needCreditAgain = true;
                    } else if (responseMessage.getStatus().equals("5")) {
                        iResult = -5;
                    } else {
                        // For any other status the result stays 0. Status 6 or merchant status 1
                        // marks the user as black-listed, and neither condition clears the flag
                        // here.
                        if (responseMessage.getStatus().equals("6")) {
                            blackListed = true;
                        }
                        if (responseMessage.getMerchantStatus().equals("1")) {
                            blackListed = true;
                        }
                    }
                } else if (responseMessage.getErrorCode().equals("2P5034") && !needCreditAgain) {
                    needCreditAgain = true;
                } else {
                    iResult = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                iResult = -11;
            }
        } else {
            iResult = -10;
        }
        return iResult;
    }

    /**
     * 发送包含文字的消息.
     *
     * @param bundle
     * @param message
     * @param msgString
     */
    final void sendMessageWithText(Bundle bundle, Message message,
                                   String msgString, int requestFocus) {
        // The caller chooses message.what. The text goes in under the key text, which
        // PaymentHandler reads for 110004.
        bundle.putString("text", msgString);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 构造函数.
     *
     * @param context          上下文
     * @param requestMessage   请求对象
     * @param responseMessage  响应对象
     * @param errorMessageList 错误码
     * @param tools            工具类
     * @param dialog           弹出信息对话框
     * @param progressDialog   等待对话框
     * @param smsObserver      短信观察者
     * @param button           验证码按钮对象
     */
    public PaymentFlow(Context context, PaymentData requestMessage,
                       PaymentData responseMessage, ArrayList errorMessageList,
                       Tools tools, Dialog dialog, ProgressDialog progressDialog,
                       Button button, SmsObserver smsObserver, boolean useCallback,
                       boolean needCreditAgain, boolean blackListed, boolean needSearch) {
        this.context = context;
        this.requestMessage = requestMessage;
        this.responseMessage = responseMessage;
        this.errorMessageList = errorMessageList;
        this.tools = tools;
        this.smsObserver = smsObserver;
        this.needCreditAgain = needCreditAgain;
        this.useCallback = useCallback;
        this.authButton = button;
        this.blackListed = blackListed;
        // needSearch seeds inquired, so a caller that has already queried can pay without the
        // send-code step.
        this.inquired = needSearch;

        this.dialog = dialog;
        this.progressDialog = progressDialog;
        // The button's current text is kept as the default to restore after a countdown, so the
        // button must not be null.
        buttonDefaultText = button.getText().toString();
    }

    /**
     * 点击支付.
     *
     * @param authCode 验证码
     */
    public void startPayment(String authCode) {
        // The verifying dialog is shown on the calling thread before the worker starts, and the
        // worker reports back only through handler messages or by starting activities.
        tools.showVerifyingDialog(dialog, progressDialog);
        PaymentThread thread = new PaymentThread(this, authCode);
        thread.start();
    }


    /**
     * 发送验证码.
     */
    public void startSendAuthCode(String content) {
        // content is the user phone, which SendAuthCodeThread stores on the request before it
        // queries status.
        tools.showVerifyingDialog(dialog, progressDialog);
        SendAuthCodeThread thread = new SendAuthCodeThread(this, content);
        thread.start();
    }


    /**
     * 设置验证码回调接口对象.
     *
     * @param callback 验证码回调接口
     */
    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends a message containing an error code to the main thread.
     *
     * @param errorCode Error code
     */
    public void postResult(int errorCode) {
        // Packs errorCode as iResult under code 110003, which PaymentHandler passes to
        // showResultDialog. Worker threads can call this because it only sends a message.
        Bundle bundle = new Bundle();
        Message msg = handler.obtainMessage();
        bundle.putInt("iResult", errorCode);
        msg.setData(bundle);
        msg.what = 110003;
        handler.sendMessage(msg);
    }

    void startCountdown() {
        // The button starts at 60, and the number in its brackets is parsed back from that text. A
        // positive count disables the button and schedules CountdownTask one second later.
        authButton.setText("重新获取验证码（60）");
        int timeLeft = TextHelper.parseBracketNumber(authButton.getText().toString());
        if (timeLeft <= 0) {
            authButton.setText(buttonDefaultText);
            authButton.setEnabled(true);
            handler.removeCallbacks(countdownTask);
        } else {
            authButton.setEnabled(false);
            // Pending ticks are removed first, so a repeated call restarts from 60 with one chain
            // of ticks instead of two.
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000l);
        }
    }

    /**
     * 显示信用支付结果.
     *
     * @param errorCode 支付错误码
     */
    void showResultDialog(int errorCode) {
        responseMessage.getErrorMessage();
        // resultCode stays "-1" in every case except a matched -1 error, and ResultDialogListener
        // sends a "-1" code to the failure screen together with the message.
        String resultCode = "-1";
        String message = "";
        switch (errorCode) {
            case 0:
                message = "支付成功！";
                // A 0 result with status still 0 comes from PaymentThread giving up its polling
                // while credit was pending, so the message asks the user to retry.
                if (responseMessage.getStatus().equals("0")) {
                    message = "正在授信，请重试！";
                }
                break;
            case -1:
                // When findResponseItem returns true for the error code, merchantId is shown as
                // the message, falling back to the error message when empty, and orderId becomes
                // the result code.
                if (tools.findResponseItem(responseMessage.getErrorCode(), errorMessageList, responseMessage)) {
                    message = responseMessage.merchantId;

                    if (message == null || message.equals("")) {
                        message = responseMessage.getErrorMessage();
                    }
                    resultCode = responseMessage.orderId;
                } else {
                    message = responseMessage.getErrorMessage();
                    resultCode = "-1";
                }

                break;
            case -5:
                // -5 comes from queryStatus for user status 5.
                message = "用户 " + responseMessage.getUserPhone() + " 已冻结，不能继续支付！";
                resultCode = "-1";
                break;
            case -10:
                message = "网络异常，请稍后再试。";
                break;
            case -11:
                message = "插件错误，数据解析失败！";
                break;
            default:    //其他
                message = "插件错误，请重新支付！";
                break;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) stops the back key from cancelling the dialog, and KeyBlockListener
        // consumes the search key, so the user has to press the button.
        builder.setMessage(message).setNeutralButton("确定", new ResultDialogListener(this, resultCode, message)).setOnKeyListener(new KeyBlockListener(this)).setCancelable(false);
        // The cast requires context to be an Activity, and no dialog is shown while it is
        // finishing.
        if (!((Activity) context).isFinishing()) {
            tools.showDialogSafely(builder, dialog, progressDialog);
        }
    }


    /**
     * 注销短信观察者并关闭提示对话框.
     */
    final void cleanup() {
        // Runs after the flow hands off to another screen. Unregistering the observer stops
        // incoming SMS from feeding this flow, and the message dialog is closed.
        if (smsObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(smsObserver);
        }

        if (dialog != null) {
            this.dialog.dismiss();
        }
    }


}
