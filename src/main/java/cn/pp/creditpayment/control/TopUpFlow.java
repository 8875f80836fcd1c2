/*
 * Runs a payment or recharge request behind a non-cancelable progress dialog and shows the outcome
 * in an alert. startPayment and startRecharge show the progress dialog and start a worker thread.
 * postResult hands a code to TopUpHandler, which runs on the looper of the thread that built this
 * object. There showResult turns the code into text, replaces the current dialog and dismisses the
 * progress dialog, which re-enables the buttons through DismissListener.
 */
package cn.pp.creditpayment.control;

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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpFlow {
	
	Context context;
	PaymentData request;
	PaymentData response;
	ArrayList items;
	Tools tools;
	Dialog dialog;
	ProgressDialog progressDialog;
	public Handler handler = new TopUpHandler(this);
	
	public TopUpFlow(Context context, PaymentData request,
			PaymentData response, ArrayList items, Tools tools, Dialog dialog, Button payButton, Button refundButton) {
		super();
		this.context = context;
		this.request = request;
		this.response = response;
		this.items = items;
		this.tools = tools;
		this.dialog = dialog;
		
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setOnDismissListener(new DismissListener(this, payButton, refundButton));
	}

	/**
	 * Sends opcode 345004 with the user phone, amount and callback data, blocking on
	 * tools.sendRequestData. It returns 0 and saves orderno when tranresult is "000000", and -1
	 * for any other tranresult. It returns -10 when the response is empty or the failure text, and
	 * -11 when the JSON cannot be read or lacks a field.
	 */
	final int requestPayment() {
		int result = 0;
		
		request.setOpcode("345004");
		String strInput = String.format("{'opcode':'%s','userid':'%s','payamt':'%s','payorderno':'%s'}", 
				request.getOpcode(), request.getUserPhone(), request.getPayAmt(), request.getCallbackData());
		String strResponse = tools.sendRequestData(strInput);
		
		if (strResponse.equals("") || strResponse.equals("请求失败!")) {
			result = -10;
			return result;
		}
		
		try {
			JSONObject json = new JSONObject(strResponse);
			response.setErrorCode(json.getString("tranresult"));
			response.setErrorMessage(json.getString("resultinfo"));
			
			if (response.getErrorCode().equals("000000")) {
				result = 0;
				String orderno = json.getString("orderno");
				response.setTargetOrderNo(orderno);
			}
			else {
				result = -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -11;
		}

		return result;
	}
	
	final void showResult(int iResult) {
		String strErrorMsg = response.getErrorMessage();
		String strInfo = "-1";
		String strOrderId = null;
		
		switch (iResult) {
		case 0:
			strErrorMsg = "支付成功！";
			break;
		case -1:
			// For -1 the error code is looked up in items. When it is found, response.merchantId,
			// if non-empty, replaces the message, and response.orderId becomes the info passed to
			// FailDialogListener; otherwise strInfo stays "-1".
			if (tools.findResponseItem(response.getErrorCode(), items, response)) {
				strOrderId = response.merchantId;
				strErrorMsg = (strOrderId == null || strOrderId.equals("")) ? response.getErrorMessage() : strOrderId;
				strInfo = response.orderId;
			}
			else {
				strErrorMsg = response.getErrorMessage();
			}
			break;
		case -10:
			strErrorMsg = "网络异常，请稍后再试。";
			break;
		case -11:
			strErrorMsg = "插件错误，数据解析失败！";
			break;
		// Any code not listed gets a generic plugin error text.
		default:
			strErrorMsg = "插件错误，请重新支付！";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setOnKeyListener(new BackKeyListener(this));
		
		builder.setMessage(strErrorMsg);
		builder.setNeutralButton("确定", new FailDialogListener(this, strInfo, strErrorMsg));
		
		// The previous dialog is dismissed before the field is overwritten, since the reference to
		// it is lost afterwards.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		dialog = builder.create();
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		dialog.show();
	}
	
	public void startPayment() {
		progressDialog.setMessage("正在进行信用支付，请稍后...");
		tools.showVerifyingDialog(dialog, progressDialog);
		SuccessJumpThread thread = new SuccessJumpThread(this); 
		thread.start();
	}

	public void startRecharge(int money) {
		progressDialog.setMessage("正在发起充值请求，请稍后...");
		tools.showVerifyingDialog(dialog, progressDialog);
		RechargeThread thread = new RechargeThread(this, String.valueOf(money));
		thread.start();
	}

	public void postResult(int iResult) {
		Bundle bd = new Bundle();
		Message msg = handler.obtainMessage();
		bd.putInt("iResult", iResult);
		msg.setData(bd);
		// what 110003 makes TopUpHandler call showResult with this code on the handler's thread.
		msg.what = 110003;
		handler.sendMessage(msg);
	}
}
