/*
 * Shows the payment success page and reports success by passing the success action and a message
 * with the paid amount to Tools.startInitialActivity. For credit payments (payType 2) with a
 * negative account amount, it shows a repay button and a debt notice with the amount coloured. The
 * back key, recreation from saved state and an OK result from the repay flow all end through
 * showSuccessMessage.
 */
package cn.pp.creditpayment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import cn.pp.creditpayment.global.AppConfig;
import cn.pp.creditpayment.global.PPCreditInterface_v1_1;
import cn.pp.creditpayment.global.PaymentData;
import cn.pp.creditpayment.global.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SuccessAct extends Activity {
	Tools tools;
	PaymentData responseMessage;
	ArrayList errorList;
	PaymentData requestMessage;
	Dialog dialog;

	/**
	 * The message depends on AppConfig.payType: 1 is quick payment, 2 credit payment, 3 phone-bill
	 * payment. Any other value returns without reporting, so the page stays open. The amount is
	 * appended as getPayAmt returns it, with a yuan suffix.
	 */
	final void showSuccessMessage() {
		String message = null;

		switch (AppConfig.payType) {
		case 1:
			message = "PP快捷支付付款成功！" + "支付金额：";
			break;
		case 2:
			message = "PP信用支付付款成功！" + "支付金额：";
			break;
		case 3:
			message = "PP话费支付付款成功！" + "支付金额：";
			break;
		default:
			return;
		}
		tools.startInitialActivity("intent.action.result.success", message + responseMessage.getPayAmt() + "元");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data sets payType to 2, so showSuccessMessage uses the credit text. For
		// this request code the outcome is read from the static lastResult, not resultCode: OK
		// reports success, UNKNOWN or 0 finishes, and other codes do nothing. Since the switch
		// compiles, OK and UNKNOWN are both nonzero.
		if (data != null) {
			AppConfig.payType = 2;
			switch (requestCode) {
			case 2097169:
				switch (PPCreditInterface_v1_1.lastResult) {
				case PPCreditInterface_v1_1.PP_RESULT_PAYCODE_OK:
					showSuccessMessage();
					break;
				case PPCreditInterface_v1_1.PP_RESULT_PAYCODE_UNKNOWN:
					finish();
					break;
				case 0:
					finish();
					break;
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Tools.getResourceId(this, "pp_success_page", 2));
		// 窗口大小为全屏
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// 获取验证成功返回的Message以及ErrorMesList
		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		requestMessage = (PaymentData) bundle.getSerializable("bundle_check_phone_requestMessage");
		responseMessage = (PaymentData) bundle.getSerializable("bundle_check_phone_responseMessage");
		errorList = (ArrayList) bundle.getSerializable("bundle_myPaypalm_errorMessageList");

		// 为页面控件绑定id
		Button submit = (Button) findViewById(Tools.getResourceId(this, "pp_confirm", 1));
		Button repayButton = (Button) findViewById(Tools.getResourceId(this, "pp_bt_refund", 1));
		tools = new Tools(this);
		tools.setupTitleBar(dialog, true, true, false);
		tools.showServiceInfo();
		tools.updatePaySuccessView(requestMessage, responseMessage, true, true, true);

		TextView debtMessage = (TextView) findViewById(Tools.getResourceId(this, "pp_tv_debt_message", 1));

		submit.setOnClickListener(new SuccessClickListener(this));
		repayButton.setOnClickListener(new SuccessSubmitClickListener(this, repayButton));

		// A recreated instance skips the per-type setup and reports success at once.
		if (savedInstanceState != null) {
			showSuccessMessage();
		} else {
			switch (AppConfig.payType) {
			case 1:
				submit.setText("确定");
				repayButton.setVisibility(View.GONE);
				debtMessage.setVisibility(View.GONE);
				break;
			case 2:
				// An empty amount or a value of at least 0 means no debt. Otherwise the amount is
				// negative: one that parses to -1250 gives abs(-1250 / 100) = 12.5, shown as
				// "12.50".
				if (responseMessage.getAccountAmount().equals("")
						|| Double.parseDouble(tools.removeComma(responseMessage.getAccountAmount())) >= 0) {
					repayButton.setVisibility(View.GONE);
					debtMessage.setText("您当前无欠款，下次支付可由PP钱包先替您付款");
				} else {
					submit.setText("返回商户");
					repayButton.setVisibility(View.VISIBLE);
					Double debt = Math.abs(Double.parseDouble(tools
							.removeComma(responseMessage.getAccountAmount())) / 100);
					DecimalFormat df = new DecimalFormat("0.00");
					String debtText = "您当前欠款" + df.format(debt) + "P币（1P币=1元）请在未来"
							+ responseMessage.getPayDays() + "天留意来自PP钱包的还款短信！";
					// The colour span runs from index 5, just past the five-character prefix, up
					// to the first 币, so with 12.50 it covers "12.50P".
					int index = debtText.indexOf("币");
					SpannableString sb = new SpannableString(debtText);
					sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ED5044")), 5, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
					debtMessage.setText(sb);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean ret = true;
		switch (e.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed and handled as leaving with the success result.
			showSuccessMessage();
			break;
		default:
			ret = super.onKeyDown(keyCode, e);
			break;
		}

		return ret;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isDestroy", true);
	}
}
