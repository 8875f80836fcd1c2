/*
 * A background thread whose only work is to post a BankcardAgreementLoadRunnable to the
 * agreement's handler, so the WebView load happens on the handler's thread rather than on this
 * one.
 */
package cn.pp.creditpayment;

class BankcardAgreementLoadThread extends Thread {

        final BankcardAgreement agreement;

        BankcardAgreementLoadThread(BankcardAgreement bankcardagreement) {
            agreement = bankcardagreement;
        }

        
        public void run() {
            super.run();
            agreement.handler.post(new BankcardAgreementLoadRunnable(this));
        }
        
    }
