/*
 * Key listener for the payment result dialog: it consumes only the search key and returns false
 * for every other key, so those reach the dialog's normal handling.
 */
package cn.pp.creditpayment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BankcardPayKeyListener implements DialogInterface.OnKeyListener {

        final BankcardPayHandler handler;

        BankcardPayKeyListener(BankcardPayHandler bankcardPayHandler) {
            handler = bankcardPayHandler;
        }

        
        public boolean onKey(DialogInterface dialoginterface, int id, KeyEvent keyevent) {
            return id == android.view.KeyEvent.KEYCODE_SEARCH;
        }
    }
