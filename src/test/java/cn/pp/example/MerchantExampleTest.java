/*
 * Runs the example merchant through a credit payment that the user cancels, and checks what the
 * merchant screen then shows. The server is started inside the test and stopped in a finally
 * block, so it stops even when an assertion fails. The back key on the user screen opens a dialog,
 * and its positive button cancels. The intent the user screen then starts is given to the credit
 * entry through newIntent, and the entry's result is handed to the merchant with receiveResult.
 */
package cn.pp.example;

import static cn.pp.creditpayment.PaymentStartTest.awaitNext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import cn.pp.creditpayment.CreditUserAct;
import cn.pp.creditpayment.PPCreditInitialV1_1;
import cn.pp.server.PaymentServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the example merchant: a credit payment of a server-held order that the user cancels. */
@RunWith(RobolectricTestRunner.class)
public class MerchantExampleTest {

    @Test
    public void merchantGetsTheCancelBack() throws Exception {
        PaymentServerStub server = new PaymentServerStub();
        server.addOrder("PP0001", "示例商户", "游戏道具", "10.00", "13800138000");
        server.addUser("13800138000", 0, 50000, false);
        server.start();
        try {
            Intent start = new Intent().putExtra("order", "PP0001").putExtra("user", "13800138000");
            MerchantAct merchant = Robolectric.buildActivity(MerchantAct.class, start).setup().get();
            ((android.widget.LinearLayout) merchant.resultText.getParent()).getChildAt(0).performClick();
            // The click on child 0, the credit payment button, started the credit entry activity.
            Intent pay = shadowOf(merchant).getNextStartedActivity();
            ActivityController<PPCreditInitialV1_1> entry = Robolectric.buildActivity(PPCreditInitialV1_1.class, pay).setup();
            CreditUserAct user = Robolectric.buildActivity(CreditUserAct.class, awaitNext(entry.get())).setup().get();
            user.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            entry.newIntent(awaitNext(user));
            shadowOf(merchant).receiveResult(pay, shadowOf(entry.get()).getResultCode(), shadowOf(entry.get()).getResultIntent());
            System.out.println(merchant.resultText.getText());
            // -4 is the cancel code that RulesTest also maps. It is followed by the message from
            // the result intent.
            assertEquals("结果 -4：取消PP支付！", merchant.resultText.getText().toString());
        } finally {
            server.stop();
        }
    }
}
