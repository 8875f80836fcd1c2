/*
 * Offers a paid top-up when the credit limit is not enough. initViews fills the order view, labels
 * the pay button with the amount and, when the account amount is negative, shows a second button
 * that also pays off the debt; both buttons go to their listeners and to one TopUpFlow holding the
 * same PaymentData. onActivityResult reacts to request 2097169 by reading
 * PPCreditInterface_v1_1.lastResult, and onCreate stores AppConfig.creditOrderNo as the callback
 * data last.
 */
package cn.pp.creditpayment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pp.creditpayment.global.AppConfig;
import cn.pp.creditpayment.global.PPCreditInterface_v1_1;
import cn.pp.creditpayment.global.PaymentData;
import cn.pp.creditpayment.global.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CreditTopUp extends Activity {
	PaymentData requestMessage,responseMessage;//请求与响应消息
	private ArrayList errorMessageList;//错误信息列表
	private Dialog dialog;
	private int confirmButtonId,refundButtonId;
	Button payButton,refundButton;
	Tools tools;
	/**
	 * Created in initViews; onActivityResult calls startPayment on it once the top-up returns OK.
	 */
	cn.pp.creditpayment.control.TopUpFlow topUpController;

	/**
	 * 初始化参
	 */
	private void initViews(){
		tools = new Tools(CreditTopUp.this);
		tools.bindBackButton(dialog,false,false);
		tools.updateOrderView(responseMessage,true,false,true);//更新订单信息
		tools.showServiceInfo();
		this.confirmButtonId = Tools.getResourceId(CreditTopUp.this,"pp_confirm",1);
		this.payButton = (Button)this.findViewById(confirmButtonId);
		this.refundButtonId = Tools.getResourceId(CreditTopUp.this,"pp_bt_refund",1);
		this.refundButton = (Button)this.findViewById(refundButtonId);
		TextView hintText = (TextView)findViewById(Tools.getResourceId(CreditTopUp.this,"pp_topup_hints",1));
		LinearLayout refundIcon = (LinearLayout)findViewById(Tools.getResourceId(CreditTopUp.this,"pp_iv_refund",1));
		payButton.setText("支付"+this.responseMessage.getPayAmt()+"元");
		// accountAmount holds the balance; a negative value after removing commas means debt, and an
		// empty string skips parsing.
		if(!responseMessage.getAccountAmount().equals("")&&Double.parseDouble(tools.removeComma(responseMessage.getAccountAmount()))<0){
			this.refundButton.setVisibility(View.VISIBLE);
			refundIcon.setVisibility(View.VISIBLE);
			// The amount is divided by 100 and made positive: "-12,345" becomes -12345, then
			// 123.45, shown as "123.45".
			double balance = Math.abs(Double.parseDouble(tools.removeComma(responseMessage.getAccountAmount()))/100);
			String pointBalance = new DecimalFormat("0.00").format(balance);
			
			hintText.setText("您当前欠款"+pointBalance+"P币（1P币=1元）信用额度不足，请付款完成此次购买");
			refundButton.setText("支付"+this.responseMessage.getPayAmt()+"元+还清欠款"+pointBalance+"元");
		}else{
			this.refundButton.setVisibility(View.GONE);
			refundIcon.setVisibility(View.GONE);
			hintText.setText("您当前信用额度不足，请付款完成此次购买");
			payButton.setText("支付"+this.responseMessage.getPayAmt()+"元");
		}
		// The flow receives both buttons and the error list, so it is built after their views are
		// found.
		this.topUpController= new cn.pp.creditpayment.control.TopUpFlow(CreditTopUp.this,requestMessage,responseMessage,errorMessageList,tools,dialog,payButton,refundButton);
	}
	/**
	 * 绑定事件监听器
	 */
	private void bindListeners(){
		// Pay and pay-plus-debt use separate listeners, each given this activity.
		payButton.setOnClickListener(new CreditTopUpClickListener(this));
		refundButton.setOnClickListener(new CreditTopUpConfirmListener(this));
	}
	/**
	 * 返回异步回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent is ignored entirely, leaving payType unchanged.
		if(data != null){
			// Any returned result switches payType back to 2 before handling, whatever the request
			// code, since the top-up ran as a pay type 1 payment.
			AppConfig.payType = 2;
			switch(requestCode){
			case 2097169:
				// Unknown and 0 close the plug-in, OK runs the top-up payment, and any other
				// result leaves the screen as it is.
				switch(PPCreditInterface_v1_1.lastResult){
				case PPCreditInterface_v1_1.PP_RESULT_PAYCODE_UNKNOWN:
					this.finish();//直接关闭插件
					break;
				case 0:
					this.finish();//直接关闭插件
					break;
				case PPCreditInterface_v1_1.PP_RESULT_PAYCODE_OK:
					this.topUpController.startPayment();
					break;
				}
				break;
			}
		}
	}
	/**
	 *  打开页面、重新启动
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Tools.getResourceId(CreditTopUp.this,"pp_topup",2));//设置显示指定的完全布局内容
		this.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);//设置布局充满整个窗口
		new Bundle();//实例一个Bundle对象
		Intent intent = getIntent();		
		Bundle bundle = intent.getExtras();
		requestMessage = (PaymentData)bundle.getSerializable("bundle_check_phone_requestMessage");
		responseMessage = (PaymentData)bundle.getSerializable("bundle_check_phone_responseMessage");	
		errorMessageList=(ArrayList)bundle.getSerializable("bundle_myPaypalm_errorMessageList");
		//初始化参数
		initViews();
		//绑定事件监听器
		bindListeners();
		// Runs after initViews has passed requestMessage to TopUpFlow, so it relies on the
		// controller sharing this object and reading the callback data when it pays.
		requestMessage.setCallbackData(AppConfig.creditOrderNo);
	}
}
