/*
 * Receives messages from BankcardPayThread on the handler's thread and turns them into UI. Message
 * 110004 carries a "text" string that is shown in a message dialog. Message 110006 carries the
 * payment result "iResult". Any other code sends the user to the failure activity. A result of 0
 * opens SuccessAct with the request, the response and the error list; any other result goes
 * through showResultDialog, whose button is handled by BankcardPayDialogClickListener.
 */
package cn.pp.creditpayment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class BankcardPayHandler extends Handler {

        final BankcardPayAct activity;

        BankcardPayHandler(BankcardPayAct act) {
            activity = act;
        }

       
		  /**
		   * Builds and shows a non-cancelable dialog for a failed or unexpected result, replacing
		   * any dialog already shown. The text and result code chosen here are handed to
		   * BankcardPayDialogClickListener, which treats "-1" as a request to open the failure
		   * activity.
		   */
		  private void showResultDialog(int ret){
	    		String tips = activity.responseMessage.getErrorMessage();
	    		String resultCode = "-1";
	    		switch(ret) {
	    		case 0:
	    			tips = "支付成功！";
	    			break;
	    		case -10:
	    			tips = "网络异常，请稍后再试。";
	    			break;
	    		case -11:
	    			tips = "插件错误，数据解析失败！";
	    			break;
	    		case -1:
	    			// For -1, if findResponseItem matches the error code in errorMessageList, the
	    			// dialog shows merchantId when it is non-empty, else the error message, and
	    			// the result code becomes the response's orderId instead of "-1". Otherwise
	    			// the error message is shown and the code stays "-1".
	    			if (activity.tools.findResponseItem(activity.responseMessage.getErrorCode(), activity.errorMessageList, activity.responseMessage)) {
	   	    			if (activity.responseMessage.merchantId != null && !activity.responseMessage.merchantId.equals(""))
	   	    				tips = activity.responseMessage.merchantId;
	   	    			else
	   	    				tips = activity.responseMessage.getErrorMessage();
	   	    			resultCode = activity.responseMessage.orderId;
	    			} else
	    				tips = activity.responseMessage.getErrorMessage();
	    			break;
	    		default:
	    			tips = "插件错误，请重新支付！";
	    			break;
	    		}
	    			
	    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    		builder.setCancelable(false);
	    		builder.setOnKeyListener(new BankcardPayKeyListener(this));
	    		builder.setMessage(tips);
	    		builder.setNeutralButton("确定", new BankcardPayDialogClickListener(this, resultCode, tips));
	    		
	    		// The old dialog is dismissed before the field is overwritten, because the
	    		// reference to it is lost afterwards.
	    		if(activity.dialog != null && activity.dialog.isShowing()){
					activity.dialog.dismiss();
				}
	    		activity.dialog = builder.create();
	    		
	    		if (activity.progressDialog != null && activity.progressDialog.isShowing()){
	    			activity.progressDialog.dismiss();
	    		}
	    		
	    		activity.dialog.show();
	    		
	    	}
	        
	        
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // msg.what selects the action; any code other than 110004 and 110006 is handled as a
            // plugin fault.
            switch (msg.what)
            {
            default:
                activity.progressDialog.dismiss();
                activity.tools.startInitialActivity("intent.action.result.failed", "插件异常！");
                return;

            case 110004:
                String tips = msg.getData().getString("text");
                activity.tools.showMessageDialog(activity.dialog, tips);
                activity.progressDialog.dismiss();
                break;
                
            case 110006:
                // iResult defaults to -1 when it is missing, and showResultDialog handles that
                // like a failed payment.
                int ret = msg.getData().getInt("iResult", -1);
                if(ret == 0){
                	// The phone is copied from the request to the response before both are
                	// serialized into the extras for SuccessAct.
                	activity.responseMessage.setPhone(activity.requestMessage.getPhone());
                	Intent intent = new Intent();
                	Bundle bundle = new Bundle();
                	bundle.putSerializable("bundle_check_phone_requestMessage", activity.requestMessage);
                	bundle.putSerializable("bundle_check_phone_responseMessage", activity.responseMessage);	
                	bundle.putSerializable("bundle_myPaypalm_errorMessageList", activity.errorMessageList);
                	intent.putExtras(bundle);
		    		intent.setClass(activity, SuccessAct.class);		    		
		    		activity.startActivityForResult(intent, 0);
		    		if ((activity.progressDialog != null) && activity.progressDialog.isShowing()){
		    			activity.progressDialog.dismiss();
		    		}
                }else{
                	showResultDialog(ret);
                }               
                break;
            }
            
        }
        
    }
