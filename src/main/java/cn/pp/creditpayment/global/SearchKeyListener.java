/*
 * Dialog key listener that returns true only for KEYCODE_SEARCH, consuming that key and leaving
 * all others to default handling.
 */
package cn.pp.creditpayment.global;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
    final Tools tools;

    SearchKeyListener(Tools tools) {
        this.tools = tools;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
