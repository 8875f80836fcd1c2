/*
 * Collects and checks the payer's phone number for credit payment, then asks PaymentFlow to send
 * an SMS authorisation code to it. onCreate reads the request, response and error list from the
 * launching intent before initViews builds the widgets and the PaymentFlow from them, so that
 * order must hold. The send button is enabled only when the number has exactly 11 characters,
 * checked in onCreate and onResume, and it is disabled as a send starts. Any recreation from saved
 * state ends the flow with a failure result, and pausing or stopping unregisters the SMS observer
 * and closes the dialog.
 */
package cn.pp.creditpayment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pp.creditpayment.control.PaymentFlow;
import cn.pp.creditpayment.control.SmsObserver;
import cn.pp.creditpayment.global.PaymentData;
import cn.pp.creditpayment.global.Tools;
import cn.pp.creditpayment.util.LoadingDialogHelper;

import java.util.ArrayList;

public class CreditUserAct extends Activity implements View.OnClickListener {

	PaymentData requestMessage;
	private PaymentData responseMessage;
	private ArrayList errorList;
	private int authButtonId;
	private int agreementLinkId;
	private PaymentFlow payTask;
	Html.ImageGetter imageGetter;
	Tools tools;
	public SmsObserver observer;
	private Dialog dialog;
	private TextView agreementText;
	private boolean destroyed = false;
	private CheckBox agreementCheck;
	private String phone = "";
	EditText phoneEdit;
	private boolean smsSent = false;
	private ProgressDialog progressDialog;
	private boolean timerRunning = false;
	private boolean codeVerified = false;
	private boolean paused = false;
	Button authCodeButton;

	public CreditUserAct() {
		imageGetter = new CreditUserImageGetter(this);
	}

	/**
	 * The third argument of getResourceId picks the resource kind as it is used here: 1 for view
	 * ids, 3 for strings, 4 for the drawable, and 2 for the layout in onCreate. responseMessage
	 * must already be set, because its prompt text is read below.
	 */
	private void initViews() {
		tools = new Tools(this);

		authButtonId = Tools.getResourceId(this, "pp_bt_user_message_getAuthCode", 1);
		authCodeButton = (Button) findViewById(authButtonId);

		agreementLinkId = Tools.getResourceId(this, "pp_tv_bankcard_agreement", 1);
		agreementText = (TextView) findViewById(agreementLinkId);
		agreementCheck = (CheckBox) findViewById(Tools.getResourceId(this, "pp_cb_bankcard_agreement", 1));
		phoneEdit = (EditText) findViewById(Tools.getResourceId(this, "pp_ed_user_message_phone_number", 1));

		tools.bindBackButton(dialog, true, false);
		tools.bindBackButtonVisible(responseMessage, false, true, true);
		tools.showServiceInfo();

		TextView hintsText = (TextView) findViewById(Tools.getResourceId(this, "pp_hints", 1));
		// The prompt is split on literal "<br/>" markers, so "A<br/>B" becomes two lines, each
		// shown after the pp_dian image.
		String[] names = responseMessage.getCreditPromptInfo().split("<br/>");
		int drawableId = Tools.getResourceId(this, "pp_dian", 4);
		LoadingDialogHelper.setLinesWithImage(hintsText, names, drawableId, imageGetter);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setOnDismissListener(new CreditUserDismissListener(this));
		authCodeButton.setText(getText(Tools.getResourceId(this, "pp_get_authcode", 3)));

		// PaymentFlow gets the current values of the three boolean flags, and Java passes
		// primitives by value, so later changes to these fields are not seen by it.
		payTask = new PaymentFlow(this, requestMessage, responseMessage, errorList, tools, dialog,
				progressDialog, authCodeButton, observer, false, smsSent, timerRunning, codeVerified);
	}

	private void bindListeners() {
		agreementText.setOnClickListener(this);
		authCodeButton.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new CreditUserTextWatcher(this));
	}

	/**
	 * Each step checks for null, so this can run from both onPause and onStop, and before an
	 * observer or dialog exists.
	 */
	public void releaseResources() {
		if (observer != null) {
			this.getContentResolver().unregisterContentObserver(observer);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * The checks run in order and stop at the first failure, which shows a dialog: empty number,
	 * then a number that Tools.validateInput rejects with a nonzero result, then an unticked
	 * agreement box. For example "" gives the empty-number message and returns false even with the
	 * box ticked. The text read is kept in phone for the send call.
	 */
	public boolean validateInput() {

		boolean validate = false;
		phone = phoneEdit.getText().toString();
		if (phone.equals("")) {
			tools.showMessageDialog(dialog, "手机号不能为空，请输入手机号码！");
		} else if (tools.validateInput(phone, 1) != 0) {
			tools.showMessageDialog(dialog, "手机号码不正确，请检查！");
		} else {
			if (!agreementCheck.isChecked()) {
				tools.showMessageDialog(dialog, "勾选" + getText(Tools.getResourceId(this, "pp_read_agree", 3)) + getText(Tools.getResourceId(this, "pp_creditpayment_agreement", 3)).toString() + "才能继续支付");
			} else {
				validate = true;
			}
		}
		return validate;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == agreementLinkId) {
			Intent intent = new Intent();
			intent.setClass(this, BankcardAgreement.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == authButtonId) {
			// The button is re-enabled on failure so the user can retry. On success it is disabled
			// before the send starts, so a second tap fires no click.
			if (!validateInput()) {
				authCodeButton.setEnabled(true);
			} else {
				authCodeButton.setEnabled(false);
				payTask.startSendAuthCode(phone);
				payTask.setCallback(new CreditUserEmptyListener(this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Tools.getResourceId(this, "pp_credit_user", 2));
		// 窗口大小为全屏
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		requestMessage = (PaymentData) bundle.getSerializable("bundle_check_phone_requestMessage");
		responseMessage = (PaymentData) bundle.getSerializable("bundle_check_phone_responseMessage");
		errorList = (ArrayList) bundle.getSerializable("bundle_myPaypalm_errorMessageList");

		initViews();
		bindListeners();

		// onSaveInstanceState always stores true under this key, so any recreation after a save
		// ends the payment with a failure result. initViews has already run by this point.
		if (savedInstanceState != null) {
			destroyed = savedInstanceState.getBoolean("isDestroy", false);
			if (destroyed) {
				tools.startInitialActivity("intent.action.result.failed", "插件错误，请重新支付！");
				return;
			}
		}

		// The button starts disabled unless the field already holds exactly 11 characters.
		if (phoneEdit.getText().toString().length() != 11) {
			authCodeButton.setEnabled(false);
		}

		// A missing or empty phone in the response leaves the field empty and editable.
		if (responseMessage.getPhone() == null || responseMessage.getPhone().equals("")) {
			return;
		} else {
			phoneEdit.setText(responseMessage.getPhone());
			phone = phoneEdit.getText().toString();
			phoneEdit.setSelection(phone.length());
			// 输入校验
			if (tools.validateInput(phone, 1) != 0) {
				requestMessage.setPhone("");
				phoneEdit.setText("");
			} else {
				requestMessage.setPhone(responseMessage.getPhone());
				authCodeButton.setEnabled(true);
				phoneEdit.setFocusable(false);
				phoneEdit.setEnabled(false);
			}
		}
	}

	/**
	 * 监听Back按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean ret = true;
		switch (e.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed here, and Tools decides whether to confirm or finish.
			tools.confirmExitOrFinish(dialog, true, -2);
			break;
		default:
			ret = super.onKeyDown(keyCode, e);
			break;
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseResources();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the button after a pause using the same 11-character rule as onCreate.
		if (phoneEdit.getText().toString().length() == 11) {
			authCodeButton.setEnabled(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isDestroy", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		releaseResources();
	}
}
