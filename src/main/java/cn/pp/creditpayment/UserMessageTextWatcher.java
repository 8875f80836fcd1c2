/*
 * Watches the phone input. Whenever its text no longer equals AppConfig.userId, it removes the
 * pending countdown runnable and enables the auth code control again. On every change it also lets
 * the activity reset its state through resetOnInputChange, using the phone field, the edited text
 * and the stored number. The before-change and on-change hooks do nothing.
 */
package cn.pp.creditpayment;

import android.text.Editable;
import android.text.TextWatcher;

import cn.pp.creditpayment.global.AppConfig;

class UserMessageTextWatcher implements TextWatcher {

    final UserMessageAct activity;

    UserMessageTextWatcher(UserMessageAct userMessageAct) {
        this.activity = userMessageAct;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // 判断用户ID是否更改，如果更改，重置
        if (!activity.phoneEdit.getText().toString().equals(AppConfig.userId)) {
            activity.handler.removeCallbacks(activity.countdownRunnable);
            activity.setAuthCodeEnabled(true);
        }
        // 重置
        activity.resetOnInputChange(activity.phoneEdit, editable, activity.phoneNumber);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
