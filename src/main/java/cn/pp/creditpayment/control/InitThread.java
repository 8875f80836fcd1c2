/*
 * Runs PaymentPlugin.initialize off the calling thread and passes its result code to the plugin's
 * resultHandler. If the plugin is not pending once initialize returns, it instead ends the host
 * Activity with the payment-code error and a fixed message.
 */
package cn.pp.creditpayment.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.pp.creditpayment.global.PPCreditInterface_v1_1;

class InitThread extends Thread
{
  final PaymentPlugin plugin;
  
  InitThread(PaymentPlugin plugin1)
  {
    super();
    plugin = plugin1;
  }

  @Override
  public void run()
  {
    int rs = plugin.initialize();
    
    if(!plugin.pending) {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      
      bundle.putString("pp_result", "插件错误，请重新支付！");
      intent.putExtras(bundle);
      
      ((Activity)plugin.context).setResult(PPCreditInterface_v1_1.PP_RESULT_PAYCODE_ERROR, intent);
      ((Activity)plugin.context).finish();
    }
    else plugin.resultHandler.sendEmptyMessage(rs);
  }  
}
