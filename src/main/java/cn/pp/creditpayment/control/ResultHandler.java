/*
 * Receives the result code posted by the worker threads on the thread that created the plugin and
 * maps it to a user-facing message. It then either launches the payment Activity or ends the host
 * Activity through finishWithResult.
 */
package cn.pp.creditpayment.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.pp.creditpayment.global.AppConfig;

class ResultHandler extends Handler
{
	//ResultHandler主要用于处理PaymentPlugin线程运行结束后，主线程结束或开启软件支付Activity
  final PaymentPlugin plugin;

  ResultHandler(PaymentPlugin plugin1)
  {
    super();
    plugin = plugin1;
  }

	@Override
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);

		String resultMessage = "插件错误，请重新支付！";
	
		switch(msg.what) 
		{
			case -12:
				resultMessage = "网络未连接，请设置网络连接后重试。";
				break;
			case -11:
				resultMessage = "插件错误，数据解析失败！";
				break;
			case -10:
				resultMessage = "网络异常，请稍后再试。";
				break;
			case -6:
				resultMessage = "PP支付插件异常，请重新安装！";
				break;
			case -2:
				// Shows the server's resultinfo from the last rejected reply.
				resultMessage = plugin.responseMessage.getResultInfo();
				break;
			case 0:
				break;
			default:
				resultMessage = "插件错误，请重新支付！";
				break;
		}

		// A launch needs both code 0 and pending. A 0 that arrives when pending is false falls to
		// the else branch and finishes with the generic plugin error.
		if(plugin.pending && msg.what == 0)
		{
			Intent intent = new Intent();
			switch (AppConfig.payType) 
			{
				case 1:
				{
					intent.setClassName(plugin.context,"cn.pp.creditpayment.UserMessageAct");
				}
				break;

				case 2:
				{
					intent.setClassName(plugin.context,"cn.pp.creditpayment.CreditUserAct");
				}
				break;

				case 3:
					plugin.finishWithResult("暂不支持话费支付，请选择其他支付方式");
					return;

				default:
					plugin.finishWithResult("支付方式选择错误，请重新选择支付方式");
					return;
			}
			
			Bundle bundle = new Bundle();
			// The request, response and error list travel as serializable extras. pending is then
			// cleared, so any later code ends the Activity.
			bundle.putSerializable("bundle_check_phone_requestMessage", plugin.requestMessage);	 
		    bundle.putSerializable("bundle_check_phone_responseMessage", plugin.responseMessage);
		    bundle.putSerializable("bundle_myPaypalm_errorMessageList", plugin.errorMessageList);
		    
		    intent.putExtras(bundle);
		    ((Activity)plugin.context).startActivityForResult(intent,0);
		    plugin.activityStarted = true;
		    plugin.pending = false;
	    }
	    else
	    {
	    	plugin.finishWithResult(resultMessage);
	    }
	}
}
