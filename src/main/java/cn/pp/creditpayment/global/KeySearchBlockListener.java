/*
 * Dialog key listener that consumes the search key by returning true for KEYCODE_SEARCH; every
 * other key returns false and keeps its default handling.
 */
package cn.pp.creditpayment.global;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeySearchBlockListener implements DialogInterface.OnKeyListener {
    final Tools tools;

    KeySearchBlockListener(Tools tools) {
        this.tools = tools;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
