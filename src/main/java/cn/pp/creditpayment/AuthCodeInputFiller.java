/*
 * Fills the auth code field of the handler's activity with a code delivered through the
 * CodeListener callback, then puts the cursor after the code's last character.
 */
package cn.pp.creditpayment;

import cn.pp.creditpayment.control.CodeListener;

class AuthCodeInputFiller implements CodeListener {

    final UserMessageHandler handler;

    AuthCodeInputFiller(UserMessageHandler msgHandler) {
        this.handler = msgHandler;
    }

    @Override
    public void onCodeReceived(String code) {
        handler.activity.authCodeEdit.setText(code);
        handler.activity.authCodeEdit.setSelection(handler.activity.authCodeEdit.getText().toString().length());
    }
}
