package cn.pp.creditpayment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the real-name field and resets the prefilled and auth-code state when it changes.
 */
class RealNameWatcher implements TextWatcher {

    final UserMessageAct activity;

    RealNameWatcher(UserMessageAct userMessageAct) {
        this.activity = userMessageAct;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.resetOnInputChange(activity.realNameEdit, editable, activity.realName);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
