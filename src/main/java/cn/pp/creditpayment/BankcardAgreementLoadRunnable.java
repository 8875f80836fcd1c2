/*
 * Runs on the thread of the agreement's handler, where it loads the agreement's url into its
 * WebView; BankcardAgreementLoadThread posts it there.
 */
package cn.pp.creditpayment;

class BankcardAgreementLoadRunnable implements Runnable {

        final BankcardAgreementLoadThread thread;

        BankcardAgreementLoadRunnable(BankcardAgreementLoadThread loadThread) {
            thread = loadThread;
        }

        
        public void run() {
            thread.agreement.webView.loadUrl(thread.agreement.url);
        }
        
    }
