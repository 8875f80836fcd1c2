package cn.pp.creditpayment;

import static cn.pp.creditpayment.PaymentStartTest.awaitNext;
import static cn.pp.creditpayment.PaymentStartTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import cn.pp.creditpayment.global.PPCreditInterface_v1_1;
import cn.pp.server.PaymentServerStub;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BankcardPaymentTest {

    private final PaymentServerStub server = new PaymentServerStub();

    @Before
    public void startServer() throws Exception {
        server.addOrder("PP0002", "示例商户", "游戏道具", "6.00", "13900139000");
        server.addUser("13900139000", 0, 50000, false);
        server.addCard("6222020200112345679", "11010519491231002X", "张三", "13900139000", "工商银行", "0", "123456", "", "");
        server.addCard("4512345678901234", "11010519491231002X", "张三", "13900139000", "招商银行", "1", "", "1230", "321");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Binds the card on the user screen and returns the card payment screen. */
    private BankcardPayAct bindCard(ActivityController<InitialAct> entry, String cardNum) {
        UserMessageAct form = Robolectric.buildActivity(UserMessageAct.class, awaitNext(entry.get())).setup().get();
        form.cardNumberEdit.setText(cardNum);
        form.idNumberEdit.setText("11010519491231002X");
        form.realNameEdit.setText("张三");
        form.phoneEdit.setText("13900139000");
        ((CheckBox) form.findViewById(id(form, "pp_cb_bankcard_agreement"))).setChecked(true);
        form.nextButton.performClick();
        Intent next = awaitNext(form);
        assertEquals(BankcardPayAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BankcardPayAct.class, next).setup().get();
    }

    private ActivityController<InitialAct> start() {
        Intent intent = new Intent().setClassName("org.cocos2dx.ttdfjtwo", InitialAct.class.getName());
        intent.putExtra("pp_bundle_orders", "PP0002");
        intent.putExtra("pp_bundle_phone", "13900139000");
        intent.putExtra("pp_bundle_merchant_id", "M001");
        intent.putExtra("pp_bundle_submer_id", "");
        intent.putExtra("pp_bundle_pay_type", 1);
        return Robolectric.buildActivity(InitialAct.class, intent).setup();
    }

    /** Pays on the card screen and hands the success back to the entry activity. */
    private void payAndFinish(ActivityController<InitialAct> entry, BankcardPayAct pay) {
        pay.confirmButton.performClick();
        Intent next = awaitNext(pay);
        assertEquals(SuccessAct.class.getName(), next.getComponent().getClassName());
        assertTrue(server.isPaid("PP0002"));
        PaymentStartTest.confirmSuccess(next, entry);
        assertEquals(PPCreditInterface_v1_1.PP_RESULT_PAYCODE_OK, shadowOf(entry.get()).getResultCode());
    }

    @Test
    public void blackListedUserTopsUpByCardThenPaysOnCredit() {
        server.addOrder("PP0001", "示例商户", "游戏道具", "10.00", "13900139000");
        server.addUser("13900139000", 0, 50000, true);
        ActivityController<PPCreditInitialV1_1> credit = Robolectric.buildActivity(PPCreditInitialV1_1.class,
                PaymentStartTest.startIntent("PP0001", "13900139000")).setup();
        CreditUserAct user = Robolectric.buildActivity(CreditUserAct.class, awaitNext(credit.get())).setup().get();
        CreditAuthCode auth = PaymentStartTest.openAuthScreen(user);
        auth.authCodeEdit.setText(server.outbox.get("13900139000").replaceAll("\\D", ""));
        auth.confirmButton.performClick();
        Intent next = awaitNext(auth);
        assertEquals(CreditTopUp.class.getName(), next.getComponent().getClassName());
        CreditTopUp topUp = Robolectric.buildActivity(CreditTopUp.class, next).setup().get();
        topUp.payButton.performClick();
        Intent cardPayment = awaitNext(topUp);
        ActivityController<InitialAct> entry = Robolectric.buildActivity(InitialAct.class, cardPayment).setup();
        BankcardPayAct pay = bindCard(entry, "4512345678901234");
        pay.validityEdit.setText("1230");
        pay.securityCodeEdit.setText("321");
        pay.confirmButton.performClick();
        PaymentStartTest.confirmSuccess(awaitNext(pay), entry);
        shadowOf(topUp).receiveResult(cardPayment, shadowOf(entry.get()).getResultCode(), shadowOf(entry.get()).getResultIntent());
        Intent success = awaitNext(topUp);
        assertTrue(server.isPaid("PP0001"));
        Intent done = PaymentStartTest.confirmSuccess(success, credit);
        assertEquals(PPCreditInitialV1_1.class.getName(), done.getComponent().getClassName());
        assertEquals(PPCreditInterface_v1_1.PP_RESULT_PAYCODE_OK, shadowOf(credit.get()).getResultCode());
    }

    @Test
    public void debitCardPaysWithPinPad() {
        ActivityController<InitialAct> entry = start();
        BankcardPayAct pay = bindCard(entry, "6222020200112345679");
        pay.onTouch(pay.passwordText, null);
        GridView grid = (GridView) pay.findViewById(id(pay, "pp_gv_keyboard"));
        for (char digit : "123456".toCharArray()) {
            for (int i = 0; i < grid.getCount(); i++) {
                if (((Map) grid.getAdapter().getItem(i)).get("key").equals(String.valueOf(digit))) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        payAndFinish(entry, pay);
    }

    @Test
    public void creditCardPaysWithValidityAndCvv() {
        ActivityController<InitialAct> entry = start();
        BankcardPayAct pay = bindCard(entry, "4512345678901234");
        pay.validityEdit.setText("1230");
        pay.securityCodeEdit.setText("321");
        payAndFinish(entry, pay);
    }
}
