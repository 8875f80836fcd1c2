package cn.pp.creditpayment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links of the agreement page inside the agreement's WebView.
 */
class AgreementWebViewClient extends WebViewClient {

    final BankcardAgreement agreement;

    AgreementWebViewClient(BankcardAgreement bankcardAgreement) {
        this.agreement = bankcardAgreement;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
