/*
 * Runs the card payment step: onCreate takes the request and response PaymentData and the error
 * list from the intent extras, and initViews uses the response's card type to show either the
 * validity and security-code fields or the password field with its PasswordKeyboard. Tapping
 * confirm disables the button, shows a non-cancelable progress dialog and starts BankcardPayThread
 * with this activity. Error text reaches the screen through showError, which posts it to
 * BankcardPayHandler. Back first hides an open keyboard and only then asks to exit.
 */
package cn.pp.creditpayment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pp.creditpayment.global.PaymentData;
import cn.pp.creditpayment.global.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Card payment screen: credit cards (card type "1") enter a validity date and security code,
 * other cards enter a password on the custom keyboard.
 */
public class BankcardPayAct extends Activity implements View.OnClickListener,View.OnTouchListener {
	Tools tools;
	TextView passwordText;
	EditText validityEdit,securityCodeEdit;
	CheckBox nextAuthCheck;
	
	Button confirmButton;
	Dialog dialog;
	ArrayList errorMessageList;//错误信息列表
	PaymentData requestMessage;
	PaymentData responseMessage;
	ProgressDialog progressDialog;
	cn.pp.creditpayment.control.PasswordKeyboard payHelper;
	public RelativeLayout keyboardLayout;
	
	/**
	 * Created together with the activity, so it is bound to the thread that built it; showError
	 * delivers its messages here, with the text stored under the key "text".
	 */
	Handler handler = new BankcardPayHandler(BankcardPayAct.this);
	
	/**
	 * Resource ids are looked up by name at runtime and kept so onClick and onTouch can compare
	 * view ids against them.
	 */
	private int validityId,securityCodeId,passwordId,confirmButtonId;
	private ScrollView scrollView;
	private ImageView lineOne,lineTwo;
	private RelativeLayout linearLayout;
	
	/**
	 * 绑定事件监听器
	 */
	private void bindListeners(){
		confirmButton.setOnClickListener(this);//确定按钮点击事件
		passwordText.setOnTouchListener(this);
	}
	/**
	 * 弹出信息处理方法
	 * @param bundle
	 * @param message
	 * @param text 信息串
	 */
	final void showError(Bundle bundle,Message message, String text) {
		bundle.putString("text",text);
		message.setData(bundle);
		handler.sendMessage(message);
	}
	/**
	 * Set after the first automatic keyboard pop-up so that later focus gains do not open it
	 * again.
	 */
	private boolean autoShown = false;
	/**
	 * 初始化参
	 */
	private void initViews(String showCard){
		// Must run after onCreate has read responseMessage, since it reads the bank name and the
		// card type; a null card type would throw below.
		tools = new Tools(BankcardPayAct.this);
		payHelper= new cn.pp.creditpayment.control.PasswordKeyboard(BankcardPayAct.this,tools);
		tools.bindBackButtonVisible(null,false,false,true);
		tools.showServiceInfo();
		scrollView = (ScrollView)BankcardPayAct.this.findViewById(Tools.getResourceId(BankcardPayAct.this,"pp_scrollViewLayout",1));
		linearLayout = (RelativeLayout)BankcardPayAct.this.findViewById(Tools.getResourceId(BankcardPayAct.this,"pp_linearLayout",1));
		confirmButtonId = Tools.getResourceId(BankcardPayAct.this,"pp_confirm",1);
		validityId = Tools.getResourceId(BankcardPayAct.this,"pp_tv_checkout_counter_bankcard_validity",1);
		securityCodeId = Tools.getResourceId(BankcardPayAct.this,"pp_tv_checkout_counter_bankcard_security_code",1);
		passwordId = Tools.getResourceId(BankcardPayAct.this,"pp_ed_checkout_counter_bankcard_password",1);
		TextView bankNameText = (TextView) this.findViewById(Tools.getResourceId(BankcardPayAct.this,"pp_tv_checkout_counter_bankcard_name",1));
		TextView tv = (TextView) this.findViewById(Tools.getResourceId(BankcardPayAct.this,"pp_tv_checkout_counter_bankcard_number",1));
		bankNameText.setText(responseMessage.getBankName());
		if(showCard != null)
			tv.setText(showCard);
		
		validityEdit =(EditText)this.findViewById(validityId);
		securityCodeEdit= (EditText) this.findViewById(securityCodeId);
		passwordText = (TextView)this.findViewById(passwordId);
		lineOne=(ImageView)this.findViewById(Tools.getResourceId(BankcardPayAct.this,"line_one",1));
		lineTwo=(ImageView)this.findViewById(Tools.getResourceId(BankcardPayAct.this,"line_two",1));
		confirmButton = (Button) this.findViewById(confirmButtonId);
		confirmButton.setText("完成支付");
		keyboardLayout = (RelativeLayout)this.findViewById(Tools.getResourceId(BankcardPayAct.this,"pp_keyboardLayout",1));
		nextAuthCheck= (CheckBox) this.findViewById(Tools.getResourceId(BankcardPayAct.this,"pp_cb_nextAuth",1));
		LinearLayout ll =(LinearLayout)this.findViewById(Tools.getResourceId(BankcardPayAct.this,"pp_credit_pointout_Layout",1));
		//控制信用卡密码 附加信息 显示隐藏
		if(responseMessage.getCardType().equals("1")){
			//显示信用卡有效期、安全码控件
			validityEdit.setVisibility(View.VISIBLE);
			securityCodeEdit.setVisibility(View.VISIBLE);
			passwordText.setVisibility(View.GONE);
			nextAuthCheck.setVisibility(View.GONE);
			lineTwo.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
		}else{
			
			validityEdit.setVisibility(View.GONE);
			securityCodeEdit.setVisibility(View.GONE);
			passwordText.setVisibility(View.VISIBLE);
			
			// In password mode both divider images are hidden; in credit mode only lineTwo is,
			// leaving lineOne visible.
			lineOne.setVisibility(View.GONE);
			lineTwo.setVisibility(View.GONE);
			nextAuthCheck.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
		}
		// The dialog cannot be closed by back or outside taps, so only code dismisses it, which
		// then runs BankcardPayDismissListener.
		progressDialog = new ProgressDialog(BankcardPayAct.this);
		progressDialog.setMessage("正在支付，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnDismissListener(new BankcardPayDismissListener(this));
	}
	/**
	 * 验证有效期安全码输入是否正确
	*@param expiredDate 有效期
	*@param securityCode 安全码
	*@param bundle
	*@param message 
	*@return 验证结果
	 */
	final boolean validateInput(String expiredDate,String securityCode,Bundle bundle,Message message){
		// Checks stop at the first failure and report it through showError, so one message is sent
		// per call. The first two characters are the month and the rest the year: input 0926 gives
		// month 9, year 26, and is rejected only when the current two-digit year is above 26, or
		// equal to it with a current month above 9.
		boolean isValid=false;
		if(expiredDate.equals("")){
			showError(bundle,message,"有效期不能为空，请输入信用卡有效期！");
		}else if(securityCode.equals("")){
			showError(bundle,message,"安全码不能为空，请输入信用卡安全码！");
		}else if(expiredDate.length()<4){
			showError(bundle,message,"有效期位数不正确，请输入4位数字有效期，如09/14就输入0914！");
		}else if(securityCode.length()<3){
			showError(bundle,message,"安全码位数不正确，请输入信用卡背面3位数字安全码！");
		}else{
			// Only inputs of four or more characters reach here; a non-digit character makes
			// parseInt throw NumberFormatException, and a longer entry such as 09261 gives year
			// 261.
			int expiredMonth=Integer.parseInt(expiredDate.substring(0,2));
			int expiredYear=Integer.parseInt(expiredDate.substring(2));
			if(expiredMonth>=1&&expiredMonth<=12){
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMM");
				String today=sdf.format(new Date());
				// Only the last two digits of the current year are compared, matching the
				// two-digit year the user types.
				int todayYear=Integer.parseInt(today.substring(2,4));
				int todayMonth=Integer.parseInt(today.substring(4));
				if(expiredYear<todayYear){
					showError(bundle,message,"有效期已失效，请输入合理有效期！");
				}else if(expiredYear==todayYear&&expiredMonth<todayMonth){
					showError(bundle,message,"有效期已失效，请输入合理有效期！");
				}else{
					isValid=true;
				}
			}else{
				showError(bundle,message,"信用卡有效期错误,请重新输入");
			}
		}
		return isValid;
	}
	/**
	 * 显示密码输入键盘
	 */
	private void showKeyboard(){
		if(!keyboardLayout.isShown()){//判断是否显示
			keyboardLayout.setVisibility(View.VISIBLE);
			payHelper.show(passwordText);//显示密码输入
			this.scrollToView(scrollView, linearLayout);//使顶部信息滚动，显示支付银行信息
		}
	}//showKeyboard
	/**
	 * 使顶部信息滚动，显示支付银行信息
	 * @param scroll
	 * @param inner
	 */
	public void scrollToView(final View scroll, final View inner) {
		// A new Handler on the calling thread posts the scroll, so ScrollToBottomRunnable runs on
		// a later pass of that thread's message loop rather than inside this call.
		new Handler().post(new ScrollToBottomRunnable(this,scroll,inner));
	}//scrollToView	
	public boolean onTouch(View v, MotionEvent event) {
		// Only the password field is given this listener in bindListeners; returning true consumes
		// the touch, so the view's own touch handling does not run.
		if(v.getId() == passwordId){
			showKeyboard();
		}else{
			keyboardLayout.setVisibility(View.GONE);
		}
		return true;
	}
	@Override
	public void onClick(View view) {
		//点击完成按钮
		if(view.getId() == confirmButtonId){
			// Disabling before the thread starts keeps a second tap from launching another payment
			// while this one is running.
			confirmButton.setEnabled(false);
			// A dialog still showing is dismissed first, which also fires its dismiss listener,
			// before it is shown again.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			progressDialog.show();
			new BankcardPayThread(BankcardPayAct.this).start();
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Tools.getResourceId(BankcardPayAct.this,"pp_bankcard_pay",2));//设置显示指定的完全布局内容
		this.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);//设置布局充满整个窗口
		new Bundle();//实例一个Bundle对象
		Intent intent = getIntent();		
		Bundle bundle = intent.getExtras();
		
		requestMessage = (PaymentData)bundle.getSerializable("bundle_check_phone_requestMessage");
		responseMessage = (PaymentData)bundle.getSerializable("bundle_check_phone_responseMessage");	
		errorMessageList=(ArrayList)bundle.getSerializable("bundle_myPaypalm_errorMessageList");
		String showCard = bundle.getString("show_pay_card");
		//初始化参
		initViews(showCard);
		//绑定事件监听器
		bindListeners();
		
		// A non-null saved state means the system recreated the activity; the views are still
		// built above, then the payment is ended with a failed result.
		if(savedInstanceState!=null){
			tools.startInitialActivity("intent.action.result.failed","插件错误，请重新支付！");
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 保存销毁标记
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// CreditAuthCode reads this same isDestroy key; onCreate here only tests whether the saved
		// bundle is non-null.
		outState.putBoolean("isDestroy",true);
	}
	/**
	 * 键监听处理方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch(event.getKeyCode()){
		case KeyEvent.KEYCODE_BACK:
			// The first back press only closes an open keyboard; the exit confirmation through
			// tools appears once it is already hidden.
			if(keyboardLayout.isShown()){
				keyboardLayout.setVisibility(View.GONE);
			}else{
				tools.confirmExitOrFinish(dialog,false,2);
			}
			result=true;
			break;
		default:
			result=super.onKeyDown(keyCode,event);
			break;
		}
		return result;
	}
	
	/*
	 * 窗口获得焦点时，自动弹出密码键盘
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Auto-pops the keyboard only in password mode, when the card type is "0".
		if(hasFocus && 
			responseMessage.getCardType().equals("0") && !autoShown){
			// A card type other than "0" and "1" still shows the password field in initViews, but
			// the keyboard is not popped up automatically for it.
			showKeyboard();
			autoShown = true;
		}
	}

}
