/*
 * Key listener for user-message dialogs: it consumes only the search key and returns false for
 * every other key, leaving those to the dialog.
 */
package cn.pp.creditpayment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UserMessageKeyListener implements DialogInterface.OnKeyListener {

        final UserMessageAct activity;

        UserMessageKeyListener(UserMessageAct userMessageAct) {
            activity = userMessageAct;
        }

        
        public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent) {
        	return keyCode == android.view.KeyEvent.KEYCODE_SEARCH;
        }
    }
