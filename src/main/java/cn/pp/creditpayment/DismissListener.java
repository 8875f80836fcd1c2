/*
 * Re-enables the next button when the progress dialog closes. It also makes the get-code button
 * clickable again, but only once the countdown has finished and the phone field holds a valid
 * number.
 */
package cn.pp.creditpayment;

import android.content.DialogInterface;

import cn.pp.creditpayment.global.Tools;

/**
	 * @desc 消失监听
	 */
class DismissListener implements DialogInterface.OnDismissListener{
	/**
	 * @desc 外部类 对象，主要是为了用匿名时提供外部类对象
	 */
	final UserMessageAct owner;

	DismissListener(UserMessageAct activity) {
		owner = activity;
	}

	/**
	 * @desc 对话框消失时调用
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The label equals the pp_get_authcode_again string only after setAuthCodeEnabled(true)
		// set it, so while a countdown runs the get-code button stays off.
		owner.nextButton.setEnabled(true);
		//倒计时结束且手机号有效时，恢复获取验证码按钮可点
		if(owner.authCodeButton.getText().toString().equals(owner.getText(Tools.getResourceId(
				owner, "pp_get_authcode_again",3)))){
			if(!owner.phoneEdit.getText().toString().equals("")&&
					owner.tools.validateInput(owner.phoneEdit.getText()
							.toString(), 1)==0){	
				owner.authCodeButton.setClickable(true);
				owner.authCodeButton.setEnabled(true);
			}
			
		}
	}
}
