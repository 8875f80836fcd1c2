/*
 * Shuts down the shared HTTP client's connections, clears the static reference, and then finishes
 * the host Activity.
 */
package cn.pp.creditpayment.control;

import android.app.Activity;

import cn.pp.creditpayment.global.AppConfig;

class ShutdownThread extends Thread
{
	//ShutdownThread用于释放http连接资源并结束Activity

  final PaymentPlugin plugin;

  ShutdownThread(PaymentPlugin plugin1)
  {
    super();
    plugin = plugin1;
  }

  @Override
  public void run()
  {
    if(AppConfig.httpClient != null) {
      AppConfig.httpClient.getConnectionManager().shutdown();
      AppConfig.httpClient = null;
    }
    
    ((Activity)plugin.context).finish();
  }	
}
