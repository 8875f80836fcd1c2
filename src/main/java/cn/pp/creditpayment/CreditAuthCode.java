/*
 * Collects an SMS code for the payment. onCreate reads the PaymentData pair, the error list and
 * three flags from the intent extras, and initViews passes all of them, with the progress dialog,
 * the get-code button and observer, into one PaymentFlow that does the sending and paying. The
 * get-code button asks that flow to send a code to the user phone; confirm checks the typed code
 * and hands it to startPayment.
 */
package cn.pp.creditpayment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pp.creditpayment.control.PaymentFlow;
import cn.pp.creditpayment.control.SmsObserver;
import cn.pp.creditpayment.global.PaymentData;
import cn.pp.creditpayment.global.Tools;

import java.util.ArrayList;

/**
 * SMS authentication step: sends a code to the phone held in requestMessage's userPhone, then
 * pays with the code the user entered.
 */
public class CreditAuthCode extends Activity implements View.OnClickListener {
	private PaymentData requestMessage,responseMessage;
	private ArrayList errorMessageList;
	private TextView phoneText;
	private Tools tools;
	private Dialog dialog;
	private int getAuthCodeButtonId,confirmButtonId;
	private ProgressDialog progressDialog;
	EditText authCodeEdit;
	Button confirmButton,getAuthCodeButton;
	public SmsObserver observer;// 短信验证码监听
	private PaymentFlow authController;
	/**
	 * Set from the saved isDestroy flag; the next three come from intent extras and default to
	 * false when absent.
	 */
	private boolean destroyed=false;
	private boolean needCreditAgain = false;
	private boolean blackList=false;
	private boolean getUserMessageInquires=false;
	/**
	 * 显示手机号码提示
	 */
	private void showPhoneHint(){
		// The phone string needs at least 11 characters or substring throws; 12345678901 is shown
		// as 123****8901.
		phoneText.setText("请输入手机"+requestMessage.getUserPhone().substring(0,3)+"****"+requestMessage.getUserPhone().substring(7,11)+"收到的短信验证码");
	}//showPhoneHint
	/**
	 * 绑定一些事件监听器
	 */
	private void bindListeners(){
		confirmButton.setOnClickListener(this);
		getAuthCodeButton.setOnClickListener(this);
	}//bindListeners
	/**
	 * 进度框关闭监听器
	 */
	DialogInterface.OnDismissListener dismissListener = new CreditAuthCodeDismissListener(this);
	/**
	 * 初始化参数
	 */
	private void initViews(){
		tools = new Tools(CreditAuthCode.this);
		getAuthCodeButtonId = Tools.getResourceId(CreditAuthCode.this,"pp_bt_user_message_getAuthCode",1);
		confirmButtonId = Tools.getResourceId(CreditAuthCode.this,"pp_confirm",1);
		confirmButton=(Button)findViewById(confirmButtonId);
		getAuthCodeButton = (Button)findViewById(getAuthCodeButtonId);
		authCodeEdit = (EditText)this.findViewById(Tools.getResourceId(CreditAuthCode.this,"pp_ed_user_message_authCode",1));
		phoneText = (TextView)findViewById(Tools.getResourceId(CreditAuthCode.this,"pp_phone",1));
		tools.bindBackButton(dialog,false,false);
		tools.showServiceInfo();
		this.progressDialog = new ProgressDialog(CreditAuthCode.this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnDismissListener(dismissListener);
		this.getAuthCodeButton.setText(getText(Tools.getResourceId(CreditAuthCode.this,"pp_get_authcode_again",3)));
		// Built last because it needs the dialog, the button and the extras read in onCreate; the
		// boolean flags are passed by value, so later changes to these fields are not seen by the
		// flow.
		authController = new PaymentFlow(CreditAuthCode.this,requestMessage,responseMessage,errorMessageList,tools,dialog,progressDialog,getAuthCodeButton,observer,true,needCreditAgain,blackList,getUserMessageInquires);
	}//initViews
	/**
	 * 验证短信验证码输入是否正确
	 * @return 验证结果
	 */
	private boolean validateAuthCode(){
		// Only the length is checked: 4 or 6 characters pass, anything else shows a message dialog
		// with dismissListener attached.
		boolean isValid=false;
		String authCode = authCodeEdit.getText().toString();
		if(authCode.equals("")){
			tools.showMessageDialogWithListener(progressDialog,"短信验证码不能为空，请输入短信验证码！",dismissListener);
		}else if(authCode.length()!=4&&authCode.length()!=6){
			tools.showMessageDialogWithListener(progressDialog,"短信验证码不正确，短信验证码应为4位数字！",dismissListener);
		}else {
			isValid=true;
		}
		return isValid;
	}//validateAuthCode
	/**
	 * 用户点击控件后处理方法
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == getAuthCodeButtonId){
			// This button was also handed to PaymentFlow in initViews; the callback to
			// CreditAuthCodeTextListener is set right after the send request starts.
			getAuthCodeButton.setEnabled(false);
			authController.startSendAuthCode(requestMessage.getUserPhone());//发送手机验证码
			authController.setCallback(new CreditAuthCodeTextListener(this));//收到验证码时回调
		}else if(view.getId() == confirmButtonId){
			// Disabled before validation; when the check fails, the message dialog is shown and
			// startPayment is not called.
			confirmButton.setEnabled(false);
			if(validateAuthCode()){
				authController.startPayment(authCodeEdit.getText().toString());
			}
		}
	}//onClick
	/**
	 *  打开页面、重新启动
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Tools.getResourceId(CreditAuthCode.this,"pp_credit_authcode",2));
		this.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		new Bundle();
		Intent intent = getIntent();		
		Bundle bundle = intent.getExtras();	
		requestMessage = (PaymentData)bundle.getSerializable("bundle_check_phone_requestMessage");
		responseMessage = (PaymentData)bundle.getSerializable("bundle_check_phone_responseMessage");	
		errorMessageList=(ArrayList)bundle.getSerializable("bundle_myPaypalm_errorMessageList");
		needCreditAgain = bundle.getBoolean("bundle_isNeedCreditAgain",false);
		blackList= bundle.getBoolean("bundle_isBlackList",false);
		getUserMessageInquires= bundle.getBoolean("bundle_isGetUserMessageInquires",false);
		initViews();//初始化各种视图变量
		bindListeners();//绑定一些事件监听器
		showPhoneHint();//显示手机号码提示
		// The isDestroy flag written in onSaveInstanceState marks a recreated activity; in that
		// case the payment ends with a failed result after the views are built.
		if(savedInstanceState!=null){
			destroyed=savedInstanceState.getBoolean("isDestroy",false);
			if(destroyed){
				tools.startInitialActivity("intent.action.result.failed","插件错误，请重新支付！");
			}
		}
		
	}//onCreate
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isDestroy", true);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Unregisters the SMS content observer each time the activity stops, if one is set.
		if (observer != null) {// 注销短信监听
			getContentResolver().unregisterContentObserver(observer);
		}
	}
}
