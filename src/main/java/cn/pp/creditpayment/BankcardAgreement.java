/*
 * Shows an agreement page in a WebView that fills the window. onCreate sets up the back button and
 * a JavaScript-enabled WebView with AgreementWebViewClient, chooses url from
 * AppConfig.programType, and only after that starts BankcardAgreementLoadThread with this
 * activity.
 */
package cn.pp.creditpayment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;

import cn.pp.creditpayment.global.AppConfig;
import cn.pp.creditpayment.global.Tools;

public class BankcardAgreement extends Activity{
	
	WebView webView;
	
	Handler handler = new Handler();
	String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Tools.getResourceId(BankcardAgreement.this,"pp_bankcard_agreement",2));
		this.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		Tools tools= new Tools(BankcardAgreement.this);
		tools.bindBackButtonVisible(null,false,false,true);
		webView = (WebView) this.findViewById(Tools.getResourceId(BankcardAgreement.this,"pp_webview_agreement",1));
		webView.getSettings().setJavaScriptEnabled(true);//设置webview支持javascript
		webView.setWebViewClient(new AgreementWebViewClient(BankcardAgreement.this));
		webView.requestFocus();
		
		// 去掉服务地址末尾25个字符，得到站点根地址
		String baseUrl = AppConfig.serverAddress.substring(0,AppConfig.serverAddress.length()-25);
		
		// Program type 1 picks the bank-card agreement, 2 the credit agreement and 3 the site root
		// itself; any other value leaves url at its initial value.
		switch(AppConfig.programType){
		case 1:
			url = baseUrl + "/FS/static/htm/ag_bank.htm";
			break;
		case 2:
			url = baseUrl + "/FS/static/htm/ag_credit.htm";
			break;
		case 3:
			url = baseUrl;
			
			break;
		}
		new BankcardAgreementLoadThread(BankcardAgreement.this).start();
		
	}
}
