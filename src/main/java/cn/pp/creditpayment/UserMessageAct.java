/*
 * Collects bank card number, ID number, cardholder name, phone and an optional SMS code for
 * binding a card to a payment, then drives a chain of JSON requests through Tools.sendRequestData.
 * Click handlers start thread objects for the checks. The request methods fill the shared
 * requestMessage and responseMessage objects and report back by posting what codes 110002, 110003,
 * 110004 and 110018 to handler. The flags prefilled, authCodeRequired, smsPending, directSubmit
 * and authCodeCancelled carry state between validation, the sign-state query, SMS verification and
 * card display. The request helpers share one result scheme: 0 success, -1 server-reported
 * failure, -10 empty or failed transport, -11 unparseable reply.
 */
package cn.pp.creditpayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pp.creditpayment.control.SmsObserver;
import cn.pp.creditpayment.global.AppConfig;
import cn.pp.creditpayment.global.PaymentData;
import cn.pp.creditpayment.global.Tools;
import cn.pp.creditpayment.util.TextHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageAct extends Activity implements View.OnClickListener{

	/**
	 * Unregistered before the agreement screen opens, before each new code request and in onStop,
	 * each time only when non-null.
	 */
	public SmsObserver smsObserver;
	/**
	 * Assigned on each confirm tap that is not blocked by a cancel; handleVerifyResponse calls its
	 * run method directly on the current thread.
	 */
	private UserMessageFlowThread verifyThread;
	
	EditText cardNumberEdit, realNameEdit, idNumberEdit, phoneEdit, authCodeEdit;
	Button nextButton, authCodeButton;
	private TextView agreementText;
	private int confirmButtonId, authCodeButtonId, agreementTextId;
	private CheckBox agreementCheckBox;
	ProgressDialog progressDialog;
	Dialog dialog;
	
	/**
	 * Working copies of the inputs: validateInput refreshes them only while prefilled is false,
	 * and showMaskedCard replaces card and name from the response while it is true.
	 */
	String cardNumber = "", phoneNumber = "", idNumber = "", realName = "";
	private String smsCode = "";
	String message = "";
	ArrayList errorMessageList;
	
	PaymentData requestMessage;
	PaymentData responseMessage;
	Tools tools;
	/**
	 * Set when the code screen returns a cancel; a confirm tap then only shows message until
	 * resetOnInputChange clears it.
	 */
	boolean authCodeCancelled = false;
	/**
	 * True when prefillFields filled card, ID and name from the server; validateInput then checks
	 * only the SMS code.
	 */
	boolean prefilled = false;
	private boolean authCodeRequired=false;
	/**
	 * Set after a successful sign-state query or code send; while set, resetOnInputChange clears
	 * the code field and hides the code controls.
	 */
	boolean smsPending = false;
	/**
	 * Once set, onNextStep skips both the SMS branch and showMaskedCard after a successful
	 * sign-state query.
	 */
	boolean directSubmit=false;
	
	private boolean wasDestroyed = false;
	private LinearLayout agreementLayout;
	/**
	 * Countdown tick for the get-code button; startCountdown removes any pending copy before
	 * posting, so only one chain runs.
	 */
	Runnable countdownRunnable = new UserMessageCountdownRunnable(this);
	
	//消息处理器
	Handler handler = new UserMessageHandler(this);
	/**
	 * @desc 发送短信校验
	 * @param reqflag
	 * @return 0 成功，-1 业务失败，-10 网络异常，-11 解析失败
	 */
	int sendSmsVerify(String reqflag) {
		
		
		// Stays 0 only when the reply parses and tranresult is "000000"; secondreqflag is then
		// kept, and verifySmsStep sends reqflag "2" when it equals "1".
		int result=0;
		requestMessage.setReqFlag(reqflag);
		requestMessage.setOpcode("190004");
		// Single-quoted template filled with %s; each value passes through escapeJsonValue so a
		// quote inside it is written as an escape, and a null value prints as the text null.
		String strJson="{'opcode':'%s','reqflag':'%s','authcode':'%s'}";
		String postData = String.format(strJson, 
					  requestMessage.getOpcode(),
					  escapeJsonValue(requestMessage.getReqFlag()),
					  escapeJsonValue(requestMessage.getAuthCode()));
		String strResult=tools.sendRequestData(postData);
		// An empty reply or the literal failure text from sendRequestData counts as transport
		// failure (-10), and responseMessage is left unchanged.
		if(strResult.equals("")||strResult.equals("请求失败!")){
			result=-10;
		}else{
			try {
				JSONObject jsonObject=new JSONObject(strResult);
				// Error code and message are stored before any other key is read, so a reply
				// missing a later key still leaves them set while the method returns -11.
				responseMessage.setErrorCode(jsonObject.getString("tranresult"));
				responseMessage.setErrorMessage(jsonObject.getString("resultinfo"));
				if(responseMessage.getErrorCode().equals("000000")){
					//成功
					responseMessage.setSecondReqFlag(jsonObject.getString("secondreqflag"));
				}else if(responseMessage.getErrorCode().equals("2P5025")){
					result=-1;
					// For 2P5025 the server's per-field result flags are kept as error fields
					// alongside the -1 result.
					responseMessage.setErrorFields(jsonObject.getString("verifyresultflag"));
				}else {
					result=-1;	
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result=-11;
			}
		}
		
		return result;
	}

	/**
	 * @desc 转义请求报文中字符串值的特殊字符
	 * @param value 原始值
	 * @return 转义后的值
	 */
	private static String escapeJsonValue(String value) {
		// Null passes straight through; String.format then writes it as null.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '"':
				sb.append("\\\"");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Codes match the focus values validateInput sends: 1 card, 2 ID, 3 name, 4 phone, 5 SMS code;
	 * 10 from the agreement check and any other value move no focus.
	 */
	void focusField(int requestFocus) {
		switch (requestFocus) {
		case 1:
			cardNumberEdit.requestFocus();
			break;
		case 2:
			idNumberEdit.requestFocus();
			break;
		case 3:
			realNameEdit.requestFocus();
			break;
		case 4:
			phoneEdit.requestFocus();
			break;
		case 5:
			authCodeEdit.requestFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * @desc 发送请求结果
	 * @param iResult 结果
	 */
	final void sendResult(int iResult, boolean isShowAuth) {
		
		// The keys iResult and isShowAuth travel under what 110003; isShowAuth is true only when
		// handleVerifyResponse sees 2P5028 or 2P5025.
		Bundle bundle = new Bundle();
		Message msg = handler.obtainMessage();
		
		bundle.putInt("iResult", iResult);
		bundle.putBoolean("isShowAuth", isShowAuth);
		msg.setData(bundle);
		msg.what = 110003;
		handler.sendMessage(msg);
	}

	/**
	 * @desc 发生错误，发送消息给用户
	 * @param bundle 捆绑
	 * @param msg 消息对象
	 * @param message 表示消息内容
	 * @param requestFocus 获取焦点的位置
	 */
	final void sendErrorMessage(Bundle bundle, Message msg, String message,
			int requestFocus) {
		
		// The caller supplies msg already tagged what 110004; a Message can be sent only once, so
		// validateInput returns right after each call.
		bundle.putString("text", message);
		bundle.putInt("requestFocus", requestFocus);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * @desc 输入变化时重置预置信息与验证码状态
	 * @param s 改变后的文本
	 * @param presetText 预置文本
	 */
	final void resetOnInputChange(EditText edit, Editable s, String presetText ) {	
		
		// Any edit re-arms the confirm flow after a cancelled code screen.
		authCodeCancelled=false;
		//如果预置过文本，而且改变后文本与改变前的文本不一致，或者已发送过短信校验（发送短信校验码成功后）
		if((prefilled&&!s.toString().equals(presetText))||smsPending){
			
			// Example: a prefilled card edited to a different number clears card, ID, name and
			// code fields; an edit that leaves the field empty clears nothing, but flags and views
			// still reset.
			if(s.length()>0){
				if(prefilled){
					cardNumberEdit.setText("");
					idNumberEdit.setText("");
					realNameEdit.setText("");
				}
				authCodeEdit.setText("");
			}
			//重新置假
			prefilled=false;
			// With both flags down, validateInput again checks every field and skips the SMS code.
			authCodeRequired=false;
			smsPending=false;
			// The agreement row hidden by prefillFields returns because validateInput requires the
			// box again.
			agreementLayout.setVisibility(View.VISIBLE);
			authCodeEdit.setVisibility(View.GONE);
			authCodeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * @desc 绑定事件
	 */
	private void bindListeners(){
		agreementText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		authCodeButton.setOnClickListener(this);
		
		phoneEdit.addTextChangedListener(new UserMessageTextWatcher(this));
		cardNumberEdit.addTextChangedListener(new PhoneWatcher(this));
		idNumberEdit.addTextChangedListener(new IdNumberWatcher(this));
		realNameEdit.addTextChangedListener(new RealNameWatcher(this));
		
	}
	/**
	 * @desc 发送请求之后的处理结果
	 * @param verifyResult
	 */
	final void handleVerifyResponse(int verifyResult) {
		
		// Every call first drops the code requirement; only the third branch sets it again.
		authCodeRequired=false;
		requestMessage.setProductName("1");
		// 2P5028 and 2P5025 both set smsPending and ask for the code controls to be hidden.
		if(responseMessage.getErrorCode().equals("2P5028")){
			smsPending=true;
			sendResult(verifyResult, true);
		}else if(responseMessage.getErrorCode().equals("2P5025")){
			//需要校验验证码
			smsPending=true;
			sendResult(verifyResult, true);
		}else if(verifyResult!=-1||requestMessage.getReqFlag().equals("2")){
			// A failed request, or a typed code that was refused, is shown; the field stays and
			// the code typed next is read.
			authCodeRequired=true;
			sendResult(verifyResult, false);
		}else{
			// A refused first send (reqflag "1") is not shown: the flow reruns with directSubmit
			// set, which skips the SMS branch in onNextStep.
			smsPending=false;
			directSubmit=true;
			// run, not start: the flow executes on the calling thread and this method returns only
			// after it finishes.
			verifyThread.run();
		}
	}

	/**
	 * @desc 展示结果
	 * @param iResult 结果
	 * @param isShowAuth 是否隐藏验证码输入
	 */
	final void showResultDialog(int iResult, boolean isShowAuth) {
		
		// dialogType defaults to "-1" and is handed with the final text to
		// UserMessageErrorClickListener.
		String dialogType="-1";
		message=responseMessage.getErrorMessage();
		if (isShowAuth) {
			authCodeEdit.setVisibility(View.GONE);
			authCodeButton.setVisibility(View.GONE);
		}
		switch (iResult) {
		case 0:
			// Success still produces a dialog; hasCard "5" swaps the server text for a frozen-card
			// notice with dialog type "0".
			if(responseMessage.getHasCard().equals("5")){
				message = "添加银行卡已成功，但银行卡"+responseMessage.getCardNumber()+" 已冻结，请使用其他银行卡支付！";
				dialogType="0";
			}
			break;
		case -1:
			// On a match in errorMessageList the text comes from merchantId, falling back to the
			// server message when empty, and the dialog type from orderId.
			if(tools.findResponseItem(responseMessage.getErrorCode(),errorMessageList,responseMessage)){
				message=responseMessage.merchantId;
				if(message==null||message.equals("")){
					message=responseMessage.getErrorMessage();
				}
				dialogType=responseMessage.orderId;
			}
			else
			{ 
				message=responseMessage.getErrorMessage();
				dialogType="-1";
				break;
			}
			break;
		// Transport and parse failures use fixed texts; any code outside 0, -1, -10 and -11 gets
		// the generic plugin error.
		case -10:
			message = "网络异常，请稍后再试。";
			break;
		case -11:
			message = "插件错误，数据解析失败！";
			break;
		default:
			message = "插件错误，请重新支付！";
			break;
		}
		final String messageStr = message;
		// Not cancelable, so the dialog closes through the neutral button listener or the key
		// listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setNeutralButton("确定",
				new UserMessageErrorClickListener(this,dialogType,messageStr)).setOnKeyListener(
				new UserMessageKeyListener(this)).setCancelable(false);
		tools.showDialogSafely(builder, dialog, progressDialog);
	}

	/**
	 * @desc 初始化数据和对象
	 */
	private void initViews(){
		// Tools is built first because later steps here call its instance methods. Resource ids
		// are looked up by name; the number picks the kind, used here as 1 for views, 2 for the
		// layout and 3 for strings.
		tools = new Tools(this);
		
		((TextView) this.findViewById(Tools.getResourceId(this, "pp_payAmt",1)))
			.setText(responseMessage.getPayAmt()+"元");
		
		agreementLayout=((LinearLayout)this.findViewById(Tools.getResourceId(this, "pp_layout_agreement",1)));
		authCodeButtonId=Tools.getResourceId(this, "pp_bt_user_message_getAuthCode",1);
		confirmButtonId=Tools.getResourceId(this, "pp_confirm",1);
		
		// 银行卡号输入框
		cardNumberEdit = ((EditText) this.findViewById(Tools.getResourceId(this, "pp_ed_user_message_bankcard_card_number",1)));	
		// 预留手机号码输入框	
		phoneEdit = ((EditText) this
				.findViewById(Tools.getResourceId(this, "pp_ed_user_message_phone_number",1)));
		// 持卡人身份证号输入框	
		idNumberEdit = ((EditText) this.findViewById(Tools.getResourceId(this, "pp_ed_user_message_IDnumber",1)));
		
		// 持卡人真实姓名输入框
		realNameEdit = ((EditText) this.findViewById(Tools.getResourceId(this, "pp_ed_user_message_realName",1)));
				
		// 验证码输入框	
		authCodeEdit = ((EditText) this.findViewById(Tools.getResourceId(this, "pp_ed_user_message_authCode",1)));
	
		// 下一步按钮：按钮
		nextButton = ((Button) this.findViewById(confirmButtonId));
		nextButton.setText("下一步");
		// 获取验证码： 按钮
		authCodeButton = ((Button) this.findViewById(authCodeButtonId));
		// Code field and button start hidden; the SMS branch of onNextStep is what asks for them.
		authCodeEdit.setVisibility(View.GONE);
		authCodeButton.setVisibility(View.GONE);
		//添加银行卡协议：TextView   bankcard_agreement
		agreementTextId=Tools.getResourceId(this, "pp_tv_bankcard_agreement",1);
		agreementText = (TextView)this.findViewById(agreementTextId);
		tools.bindBackButton(dialog, true, false);
		tools.showServiceInfo();
		//添加银行卡协议：CheckBox
		agreementCheckBox=(CheckBox)this.findViewById(Tools.getResourceId(this, "pp_cb_bankcard_agreement",1));
		// Back and outside taps cannot cancel the progress dialog; DismissListener restores the
		// buttons whenever it is dismissed.
		progressDialog=new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		//dialog消失后 将‘下一步’按钮设为可点，免得消失后 按钮仍为不可点
		progressDialog.setOnDismissListener(new DismissListener(UserMessageAct.this));
	}
	private void prefillFields() {
		// Phone comes from the request when present and non-empty, replacing any value
		// restoreInputs wrote from AppConfig.
		if (requestMessage.getUserPhone()!= null && !requestMessage.getUserPhone().equals("")) {
			phoneEdit.setText(requestMessage.getUserPhone());
			phoneNumber = phoneEdit.getText().toString();
			phoneEdit.setSelection(phoneNumber.length());
		}
		// Card, ID and name are filled only for a stored card (non-null card index and hasCard
		// "1"); the read-back strings become the working copies that validateInput then leaves as
		// they are.
		if (responseMessage.getCardIndex() != null
				&& responseMessage.getHasCard().equals("1")) {
			cardNumberEdit.setText(responseMessage.getCardNumber());
			idNumberEdit.setText(responseMessage.getIdNumber());
			realNameEdit.setText(responseMessage.getCardHolder());
			
			//预置文本标志
			prefilled = true;
			
			cardNumber = cardNumberEdit.getText().toString();
			idNumber = idNumberEdit.getText().toString();
			realName = realNameEdit.getText().toString();
			
			cardNumberEdit.setSelection(cardNumber.length());
			idNumberEdit.setSelection(idNumberEdit.length());
			realNameEdit.setSelection(realNameEdit.length());
			
			authCodeEdit.requestFocus();
			//隐藏添加银行卡协议
			agreementLayout.setVisibility(View.GONE);
		}
	}
	
	final void startCountdown() {
		// The label is set and its bracketed number parsed back; with 60 the button is disabled
		// and the first tick runs one second later.
		authCodeButton.setText("获取验证码（60）");
		int countTime = TextHelper.parseBracketNumber(authCodeButton.getText()
				.toString());
		// A count of zero or less re-enables the button only for a phone that passes check type 1.
		if (countTime <= 0) {
			int verifyResult = tools.validateInput(phoneEdit.getText()
					.toString(), 1);
			if (verifyResult == 0) {
				setAuthCodeEnabled(true);
			}
		} else {
			setAuthCodeEnabled(false);
			
			// Removing any pending tick first keeps repeated calls from running two countdowns at
			// once.
			handler.removeCallbacks(countdownRunnable);
			//延迟一秒
			handler.postDelayed(countdownRunnable, 1000);
		}
	}

	/**
	* @desc 验证用户输入 
	* @return 输入是否有效
	 */
	final boolean validateInput() {
		
		// A fresh what-110004 message and bundle per run; the first failing check sends them and
		// returns false.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		msg.what = 110004;
		int i = 0;
		int length;
		boolean ok = true;
		
		
		// The SMS code is read only when required; otherwise smsCode keeps its earlier value and
		// is not checked.
		if (authCodeRequired) {
			smsCode = this.authCodeEdit.getText().toString();
		}
		//未预置信息时校验全部输入
		if (!prefilled) {
			cardNumber = cardNumberEdit.getText().toString();
			phoneNumber = phoneEdit.getText().toString();
			idNumber = idNumberEdit.getText().toString();
			realName = realNameEdit.getText().toString();
			
			// Checks run in a fixed order and stop at the first failure; all four empty gives one
			// combined message focused on the card field.
			if (cardNumber.equals("") && phoneNumber.equals("") &&idNumber.equals("") && realName.equals("")) {
				sendErrorMessage(bundle, msg,
						"各项信息均不能为空，请完成输入！", 1);
				return false;
			}
			if (cardNumber.equals("")) {
				sendErrorMessage(bundle, msg, "银行卡号不能为空，请输入银行卡号！", 1);
				return false;
			}
			if (idNumber.equals("")) {
				sendErrorMessage(bundle, msg, "身份证号不能为空,请输入开户身份证号！", 2);
				return false;
			}
			if (realName.equals("")) {
				sendErrorMessage(bundle, msg, "姓名不能为空，请输入开户姓名！", 3);
				return false;
			}
			if (phoneNumber.equals("")) {
				sendErrorMessage(bundle, msg, "手机号不能为空，请输入手机号码！", 4);
				return false;
			}
			if (authCodeRequired && smsCode.equals("")) {
				sendErrorMessage(bundle, msg, "短信验证码不能为空，请输入短信验证码！", 5);
				return false;
			}
			//帐户验证
			int verifyResult = tools.validateInput(cardNumber, 4);
			// Tools check types used here: 4 card number, 0 ID number, 1 phone; zero means valid.
			if (verifyResult != 0) {
				sendErrorMessage(bundle, msg, "银行卡号错误,请重新输入",1);
				return false;
			}			
			//身份证号验证
			//末位非数字时统一替换为x
			String lastChar = idNumber.substring(
					idNumber.length() - 1, idNumber.length());
			// The empty check above guarantees a last character. Any non-digit there becomes
			// lowercase x, e.g. a trailing X ends as x, both for the ID check and in the value
			// sent later.
			if (lastChar.matches("[^0-9]")) {
				idNumber = idNumber.substring(0, idNumber.length() - 1)
						+ "x";
			}
			verifyResult = tools.validateInput(idNumber, 0);
			if (verifyResult != 0) {
				sendErrorMessage(bundle, msg, "身份证号错误,请重新输入",2);
				return false;
			}
			length=realName.length();
			// Only the lower bound of two characters is enforced here.
			if(length<2){
				sendErrorMessage(bundle, msg, "姓名长度应为2-4个汉字", 3);
				return false;
			}
			ok=true;
			// Each character must lie in 0x4E00 to 0x9FFE of the CJK unified ideographs; e.g. 张三
			// passes, Zhang fails at Z.
			for (i = 0; i < length; i++) {
				char c = realName.charAt(i);
				if (c < 0x4e00 || c >= 0x9fff) {
					ok = false;
					break;
				}
			}
			if(!ok){
				sendErrorMessage(bundle, msg, "您输入的银行卡持卡人姓名有误，请重新输入！", 3);
				return false;
			}
			
			//手机号验证
			verifyResult = tools.validateInput(phoneNumber, 1);
			if (verifyResult != 0) {
				sendErrorMessage(bundle, msg, "手机号码不正确，请检查！",4);
				return false;
			}
			
			// The agreement check uses focus 10, which focusField ignores.
			if(!agreementCheckBox.isChecked()){
				sendErrorMessage(bundle, msg, "勾选" + getText(Tools.getResourceId(this, "pp_read_agree",3))+getText(Tools.getResourceId(this, "pp_bankcard_agreement",3)).toString() + "才能继续支付", 10);
				return false;
				
			}
			
		} else {
			// With prefilled data only the SMS code can be missing.
			if(authCodeRequired&&smsCode.equals("")){
				sendErrorMessage(bundle, msg, "短信验证码不能为空，请输入短信验证码！", 5);
				return false;
			}
		}
		
		//短信验证码验证
		if (authCodeRequired&&smsCode.length() != 4 && smsCode.length() != 6) {
			// Codes of length 4 or 6 pass; e.g. 12345 fails.
			sendErrorMessage(bundle, msg, "短信验证码不正确，短信验证码应为4位数字！", 5);
			return false;
		}
		
		// ok can only be true here, since each failure returned early.
		return ok;
	}

	final boolean submitCardInfo() {
		// 成功标志
		boolean ok = false;
		// The card query runs first; a nonzero code is reported and no bind request is made.
		int iQueryResult = tools.queryBankCards(requestMessage, responseMessage);
		if (iQueryResult != 0) {
			sendResult(iQueryResult, false);
		} else {
			requestMessage.setCardNumber(cardNumber);
			requestMessage.setIdNumber(idNumber);
			requestMessage.setCardHolder(realName);
			// Bank type is set empty and card type as "0" for the bind request.
			requestMessage.setBankType("");//银行卡类型
			requestMessage.setCardType("0");
			requestMessage.setAuthCode("");
			// True only when both the query and the bind request return 0; failures are reported
			// through sendResult before false is returned.
			int bindResult = bindCardRequest();
			if (bindResult != 0) {
				sendResult(bindResult, false);
			} else {
				ok = true;
			}
		}
		return ok;
	}

	/**
	* @desc 下一步
	 */
	final void onNextStep() {
		// Sign-state query result; a nonzero code is reported and nothing else runs.
		int iSignResult = tools.querySignState(requestMessage, responseMessage);
		if (iSignResult == 0) {
			smsPending=true;
			if(!directSubmit){
				// An SMS or bank check other than "0" brings up the code controls; when both are
				// "0" the card is shown masked instead.
				if(!responseMessage.getNeedAuth().equals("0")||
				   !responseMessage.getBankCheck().equals("0")){
				
					authCodeRequired=true;
					// handler.post moves the view change onto the handler's thread instead of the
					// caller's.
					handler.post(new UserMessageShowFieldsTask(this));
					if(responseMessage.getSmsCheck().equals("2")&&
							responseMessage.getBankCheck().equals("1")){	
						//发短信校验
						requestMessage.setAuthCode("");
						// The SMS send needs SMS check "2" and bank check "1"; it sends an
						// empty auth code.
						int verifyResult=sendSmsVerify("1");

						// Success sends empty message 110002; any failure goes to
						// handleVerifyResponse, which may rerun the whole flow.
						if(verifyResult==0){
							authCodeRequired=true;
							smsPending=true;
							handler.sendEmptyMessage(110002);		
						}else{
							handleVerifyResponse(verifyResult);
						}
					}	
					
				}else{
					showMaskedCard();	
				}
			}
		}else{
			sendResult(iSignResult, false);
		}
	}
	/**
	* @desc 短信校验
	* @return 校验是否通过
	 */
	final boolean verifySmsStep() {

		// 设置用户输入的验证
		requestMessage.setAuthCode(smsCode);
		// The typed code is checked with the server first when needAuth is not "0"; a failure is
		// reported and ends the step.
		if (!responseMessage.getNeedAuth().equals("0")) {
			int verifyResult = tools.verifyAuthCode(requestMessage, responseMessage);
			if (verifyResult != 0) {
				sendResult(verifyResult, false);
				return false;
			}
		}

		// Example: bankCheck "1" and a secondreqflag of "1" from the first send give reqflag "2"
		// with the typed code; otherwise reqflag "1" is sent with an empty code.
		if (responseMessage.getSmsCheck().equals("2")) {
			String reqFlag="1";	
			if(responseMessage.getBankCheck().equals("1")&&
					responseMessage.getSecondReqFlag().equals("1")){
				reqFlag="2";
			}else{
				requestMessage.setAuthCode("");
			}
			int verifyResult = sendSmsVerify(reqFlag);
			//短信验证
			if(verifyResult!=0){
				// A failed send is routed through handleVerifyResponse, so this returns false even
				// when that method reruns the flow.
				handleVerifyResponse(verifyResult);
				return false;
			}
		}
	
	return true;
}
	
	/**
	* @desc 绑定银行卡
	* @return 0 成功，-1 业务失败，-10 网络异常，-11 解析失败
	 */
	private int bindCardRequest() {
		// Same result codes as sendSmsVerify; on success card index, bank name, needbind, bank
		// type and card type are stored, and any missing key gives -11.
		int result=0;
		// Opcode 281004; banktype is read from RefundNo, which nothing sets, and cardtype from
		// CardType, which submitCardInfo set to "0".
		requestMessage.setOpcode("281004");
		String strJson="{'opcode':'%s','userid':'%s','banktype':'%s','cardtype':'%s','cardnum':'%s','id':'%s','accname':'%s'}";	
		String postData = String.format(strJson, 
			  requestMessage.getOpcode(),
			  escapeJsonValue(requestMessage.getUserPhone()),
			  escapeJsonValue(requestMessage.getRefundNo()),
			  escapeJsonValue(requestMessage.getCardType()),
			  escapeJsonValue(requestMessage.getCardNumber()),				
			  escapeJsonValue(requestMessage.getIdNumber()),					
			  escapeJsonValue(requestMessage.getCardHolder()));
		String strResult=tools.sendRequestData(postData);
		if(strResult.equals("")||strResult.equals("请求失败!")){
			result=-10;
		}else{
			try {
				JSONObject jsonObject=new JSONObject(strResult);
				responseMessage.setErrorCode(jsonObject.getString("tranresult"));
				responseMessage.setErrorMessage(jsonObject.getString("resultinfo"));	
				if(responseMessage.getErrorCode().equals("000000")){
					//成功
					responseMessage.setCardIndex(jsonObject.getString("cardindex"));
					responseMessage.setBankName(jsonObject.getString("bankname"));
					// showMaskedCard sends addCardRequest when needbind is "1".
					responseMessage.setNeedBind(jsonObject.getString("needbind"));
					responseMessage.setBankType(jsonObject.getString("banktype"));
					responseMessage.setCardType(jsonObject.getString("cardtype"));	
					
				}else {
					result=-1;	
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result=-11;
				}
			}	
		return result;
	}

	/**
	 * Adds the card with opcode 140004, sending the request's auth code; on success stores card
	 * index, bank name and bank type. Called only from showMaskedCard while needbind is "1".
	 */
	private int addCardRequest()
	{
		// 添加银行卡请求 成功标志
			int iResult=0;
			// 添加银行卡请求参数
			requestMessage.setOpcode("140004");
			String strJson="{'opcode':'%s','banktype':'%s','cardtype':'%s','cardnum':'%s','id':'%s','accname':'%s','authcode':'%s'}";
			String postData = String.format(strJson, 
					  requestMessage.getOpcode(),
					  escapeJsonValue(requestMessage.getRefundNo()),
					  escapeJsonValue(requestMessage.getCardType()),
					  escapeJsonValue(requestMessage.getCardNumber()),				
					  escapeJsonValue(requestMessage.getIdNumber()),					
					  escapeJsonValue(requestMessage.getCardHolder()),
					  escapeJsonValue(requestMessage.getAuthCode()));
			String strResult=tools.sendRequestData(postData);
			if(strResult.equals("")||strResult.equals("请求失败!")){
				iResult=-10;
			}else{
				try {
					JSONObject jsonObject=new JSONObject(strResult);
					responseMessage.setErrorCode(jsonObject.getString("tranresult"));
					responseMessage.setErrorMessage(jsonObject.getString("resultinfo"));	
					if(responseMessage.getErrorCode().equals("000000")){
						//成功
						responseMessage.setCardIndex(jsonObject.getString("cardindex"));
						responseMessage.setBankName(jsonObject.getString("bankname"));
						responseMessage.setBankType(jsonObject.getString("banktype"));					
					}else {
						iResult=-1;	
					}
				} catch (JSONException e) {
					e.printStackTrace();
					iResult=-11;
				}
			}	
		
		return iResult;
	}

	/**
	 * Status query carrying only the opcode; it records error code and message and returns 0 only
	 * for "000000".
	 */
	private int queryStatusRequest()
	{
		//查询银行卡绑定状态
		int iResult=0;
		requestMessage.setOpcode("561004");
		String strJson="{'opcode':'%s'}";
		String postData = String.format(strJson,requestMessage.getOpcode());
		String strResult=tools.sendRequestData(postData);
		if(strResult.equals("")||strResult.equals("请求失败!")){
			iResult=-10;
		}else{
			try {
				JSONObject jsonObject=new JSONObject(strResult);
				responseMessage.setErrorCode(jsonObject.getString("tranresult"));
				responseMessage.setErrorMessage(jsonObject.getString("resultinfo"));	
				if(responseMessage.getErrorCode().equals("000000")){
					//成功
				}else {
					iResult=-1;	
				}
			} catch (JSONException e) {
				e.printStackTrace();
				iResult=-11;
			}
		}
		
		return iResult;
	}
	/**
	* @desc 充值
	* @return 0 成功，-1 业务失败，-10 网络异常，-11 解析失败
	 */
	final int payRequest() {

		// cvn2 and date come from signature and timestamp, which showMaskedCard sets empty;
		// cardindex, paymethod and paychannel are copied there from the response.
		int iResult=0;
		requestMessage.setOpcode("390004");
		String strJson="{'opcode':'%s','cardindex':'%s','cvn2':'%s','date':'%s','paymethod':'%s','paychannel':'%s'}";
		String postData = String.format(strJson,
				  requestMessage.getOpcode(),
				  escapeJsonValue(requestMessage.getCardIndex()),
				  escapeJsonValue(requestMessage.getSignature()),
				  escapeJsonValue(requestMessage.getTimestamp()),
				  escapeJsonValue(requestMessage.getPayMethod()),
				  escapeJsonValue(requestMessage.getPayChannel()));
		String strResult=tools.sendRequestData(postData);
		if(strResult.equals("")||strResult.equals("请求失败!")){
			iResult=-10;
		}else{
			try {
				JSONObject jsonObject=new JSONObject(strResult);
				responseMessage.setErrorCode(jsonObject.getString("tranresult"));
				responseMessage.setErrorMessage(jsonObject.getString("resultinfo"));	
				if(responseMessage.getErrorCode().equals("000000")){
				}else {
					iResult=-1;	
				}
			} catch (JSONException e) {
				e.printStackTrace();
				iResult=-11;
			}
		}	
		return iResult;
	}
	
	/**
	 * @desc 显示脱敏后的支付卡信息
	 */
	final void showMaskedCard() {
		
		String bankType=null;	
		// 成功标志
		int iResult=0;		
		//查询银行绑定状态
		iResult = queryStatusRequest();

		// A failed status query is reported and nothing is shown.
		if (iResult != 0) {
			sendResult(iResult, false);
		} else {
			// Only typed-in cards with needbind "1" are added; needbind is then set to "0" so a
			// second pass does not add the card again.
			if(!prefilled&&responseMessage.getNeedBind().equals("1")){
				//需要添加银行卡的请求
				iResult = addCardRequest();
				if(iResult!=0){
					sendResult(iResult, false);
					return;
				}else{
					responseMessage.setNeedBind("0");
				}
			}

			// Prefilled cards take number and name from the response.
			if (prefilled) {
				cardNumber = responseMessage.getCardNumber();
				realName = responseMessage.getCardHolder();
			}
			StringBuffer temp = new StringBuffer();
			int i = 0;
			for (i = 0; i < realName.length() - 1; i++) {
				temp.append("*");
			}
			temp.append(realName.substring(realName.length() - 1, realName.length()));
			temp.toString();

			i = cardNumber.length();
			if(responseMessage.getBankName()!=null){
				bankType = responseMessage.getBankName();		
			}
			temp = new StringBuffer();
			// Needs a card number of at least four characters; e.g. 6222021234567890 becomes
			// **7890.
			temp.append("**").append(cardNumber.substring(i-4, i));

			// 发送信息
			requestMessage.setCardIndex(responseMessage.getCardIndex());
			// These fields feed payRequest: card index, payment method and channel from the
			// response, empty cvn2 and date.
			requestMessage.setSignature("");
			requestMessage.setTimestamp("");
			requestMessage.setPayMethod(responseMessage.getPayMethod());
			requestMessage.setPayChannel(responseMessage.getPayChannel());
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage();
			String payCard = temp.toString();
			bundle.putString("show_pay_card", payCard);
			msg.setData(bundle);
			msg.what = 110018;// 显示支付卡信息的what
			handler.sendMessage(msg);
		}
	}

	/**
	* @desc 显示之前输入的信息
	 */
	public void restoreInputs() {
		// The saved phone is applied first; prefillFields may then overwrite it with UserPhone.
		if (AppConfig.userId != null) {
			if (!AppConfig.userId.equals("")) {
				phoneEdit.setText(AppConfig.userId);
			}
		}
		prefillFields();
	}

	/**
	* @desc 设置获取验证码按钮是否可用
	* @param enabled
	 */
	public void setAuthCodeEnabled(boolean enabled) {
		// Enabling sets the label to the pp_get_authcode_again string that DismissListener
		// compares against; disabling leaves the label as it is.
		if (enabled) {
			authCodeButton.setText(getText(Tools
					.getResourceId(this,
							"pp_get_authcode_again",3)));
			authCodeButton.setEnabled(true);
		} else {
			authCodeButton.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 2 with data is handled; requestCode is not checked.
		if(data!=null){
			switch (resultCode) {
			case 2:
				Bundle bundle = data.getExtras();
				boolean switchPay = bundle.getBoolean("authcode", false);
				// authcode false means the code flow was cancelled: the code UI is reset and the
				// returned message is kept for the next confirm tap.
				if (!switchPay) {
					authCodeCancelled = true;
					authCodeRequired=false;
					smsPending=false;
					authCodeEdit.setText("");
					authCodeEdit.setVisibility(View.GONE);
					authCodeButton.setVisibility(View.GONE);
					message = bundle.getString("message");
				}
				// Focus moves in both cases using the returned back value, with focusField's
				// codes.
				focusField(bundle.getInt("back"));
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onClick(View v) {

		// Each branch matches a view id looked up in initViews.
		if (v.getId() == agreementTextId) {
				Intent intent = new Intent();
				intent.setClass(this, BankcardAgreement.class);
				startActivityForResult(intent,0);
				//解除短信信息读取
				if(smsObserver!=null)
					getContentResolver().unregisterContentObserver(smsObserver);
			
		} else if (v.getId() == authCodeButtonId) {
			// 获取验证码
			authCodeButton.setEnabled(false);
			tools.showVerifyingDialog(dialog,progressDialog);
			//解除短信信息读取
			if(smsObserver!=null)
				getContentResolver().unregisterContentObserver(smsObserver);
			// The phone check runs on its own thread; the get-code button stays disabled here
			// until DismissListener or setAuthCodeEnabled turns it back on.
			new UserMessagePhoneCheckThread(UserMessageAct.this).start();
			
		} else if (v.getId() == confirmButtonId) {
			// 下一步按钮
			nextButton.setEnabled(false);
			// Next stays disabled for the run; dismissing progressDialog re-enables it through
			// DismissListener.
			progressDialog.setMessage("正在进行信息校验，请稍后...");
            tools.showVerifyingDialog(dialog,progressDialog);
			// 验证码流程已取消时直接提示
			if (authCodeCancelled) {
				// A cancelled code flow shows the stored message and dismisses progress at once,
				// with no requests made.
				tools.showMessageDialog(dialog, message);
				progressDialog.dismiss();
			} else {
				// 启动校验流程线程
				verifyThread=new UserMessageFlowThread(UserMessageAct.this);
				// A new flow thread per tap; its reference is kept for handleVerifyResponse.
				verifyThread.start();
				
			}
		} 
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 加载交易界面
		setContentView(Tools.getResourceId(this, "pp_user_message",2));
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Bundle extras = getIntent().getExtras();
		// Request, response and error list arrive as serializable extras under these keys and are
		// shared by every request method.
		requestMessage = (PaymentData) extras
				.getSerializable("bundle_check_phone_requestMessage");
		responseMessage = (PaymentData) extras
				.getSerializable("bundle_check_phone_responseMessage");
		errorMessageList = (ArrayList) extras
				.getSerializable("bundle_myPaypalm_errorMessageList");

		// Views are bound before values are restored and watchers come last, so the programmatic
		// prefill fires no watcher.
		initViews();
		restoreInputs();
		bindListeners();
		
		authCodeButton.setEnabled(true);

		
		// onSaveInstanceState always stores isDestroy true, so any recreation from saved state
		// ends the payment with a failure.
		if (bundle != null) {	
			wasDestroyed = bundle.getBoolean("isDestroy", false);
			if (wasDestroyed) {
				tools.startInitialActivity("intent.action.result.failed","插件错误，请重新支付！");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed and routed to the exit confirmation; other keys keep default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			tools.confirmExitOrFinish(dialog, true, -4);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Puts the cursor at the end of the code field on every resume.
		if(!authCodeEdit.getText().equals("")){
			authCodeEdit.setSelection(authCodeEdit.getText().length());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Marker read by onCreate after recreation.
		bundle.putBoolean("isDestroy", true);
	}
	@Override
	protected void onStop() {	
		super.onStop();
		// Stops SMS observation whenever the activity leaves the screen.
		if(smsObserver!=null)
			getContentResolver().unregisterContentObserver(smsObserver);
	}
}
