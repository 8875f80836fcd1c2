/*
 * Runs the bank-card payment screens end to end against a local payment server. Each case starts
 * either from the example merchant's quick payment button or from a credit top-up, fills in the
 * card form, passes any SMS or bank code check, pays, and then checks that the server marked the
 * order paid and that the entry activity returned OK. The helpers chain in a fixed order: start
 * builds the entry activity, fillForm or formAskingForCode work on the form it opens,
 * openCardScreen moves on to the card screen, and payByCreditCard or succeeds finish through the
 * success screen.
 */
package cn.pp.creditpayment;

import static cn.pp.creditpayment.PaymentStartTest.await;
import static cn.pp.creditpayment.PaymentStartTest.awaitNext;
import static cn.pp.creditpayment.PaymentStartTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import cn.pp.creditpayment.global.PPCreditInterface_v1_1;
import cn.pp.example.MerchantAct;
import cn.pp.server.PaymentServerStub;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BankcardPaymentTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh server holding
     * only the data that startServer and the test itself add.
     */
    private final PaymentServerStub server = new PaymentServerStub();

    @Before
    public void startServer() throws Exception {
        server.addOrder("PP0002", "示例商户", "游戏道具", "6.00", "13900139000");
        server.addUser("13900139000", 0, 50000, false);
        // Two cards are registered to the same holder and phone: the first carries a six-digit
        // PIN, and the second carries the expiry and security code that payByCreditCard types in.
        server.addCard("6222020200112345679", "11010519491231002X", "张三", "13900139000", "工商银行", "0", "123456", "", "");
        server.addCard("4512345678901234", "11010519491231002X", "张三", "13900139000", "招商银行", "1", "", "1230", "321");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the card form that the entry activity starts and fills it in. */
    private UserMessageAct fillForm(ActivityController<InitialAct> entry, String cardNum, String idNumber) {
        // The entry activity must have started the form. getNextStartedActivity removes the intent
        // it returns, so that intent goes straight into the new activity.
        UserMessageAct form = Robolectric.buildActivity(UserMessageAct.class, awaitNext(entry.get())).setup().get();
        form.cardNumberEdit.setText(cardNum);
        form.idNumberEdit.setText(idNumber);
        form.realNameEdit.setText("张三");
        form.phoneEdit.setText("13900139000");
        ((CheckBox) form.findViewById(id(form, "pp_cb_bankcard_agreement"))).setChecked(true);
        return form;
    }

    /** Fills the form, sends it on and waits for the code field that the card's checks show. */
    private UserMessageAct formAskingForCode(ActivityController<InitialAct> entry, String cardNum) {
        UserMessageAct form = fillForm(entry, cardNum, "11010519491231002X");
        form.nextButton.performClick();
        // The form does not move on but shows its code button, because the test's card settings
        // ask for a code. Waiting until the progress dialog has also closed makes sure the
        // server's answer has been handled.
        await(false, () -> form.authCodeButton.getVisibility() == View.VISIBLE && !form.progressDialog.isShowing());
        return form;
    }

    /** Sends the form on and returns the card payment screen it opens. */
    private BankcardPayAct openCardScreen(UserMessageAct form) {
        form.nextButton.performClick();
        // The assert fails at once if the server's answer led to any screen other than the card
        // payment screen.
        Intent next = awaitNext(form);
        assertEquals(BankcardPayAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BankcardPayAct.class, next).setup().get();
    }

    /** Binds the card on the user screen and returns the card payment screen. */
    private BankcardPayAct bindCard(ActivityController<InitialAct> entry, String cardNum) {
        // This ID number is the one the cards are registered with, so the bind goes through.
        return openCardScreen(fillForm(entry, cardNum, "11010519491231002X"));
    }

    /** Starts a card payment of the order from the example merchant's 快捷支付 button. */
    private ActivityController<InitialAct> start(String order) {
        // The merchant's root layout holds the quick payment button at child 1. Clicking it starts
        // the SDK entry activity, and the intent it started is then used to build that activity.
        MerchantAct merchant = Robolectric.buildActivity(MerchantAct.class,
                new Intent().putExtra("order", order).putExtra("user", "13900139000")).setup().get();
        ((ViewGroup) ((ViewGroup) merchant.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        return Robolectric.buildActivity(InitialAct.class, shadowOf(merchant).getNextStartedActivity()).setup();
    }

    /** Pays a credit card on the card screen and hands the success back to the entry activity. */
    private void payByCreditCard(ActivityController<InitialAct> entry, BankcardPayAct pay, String order) {
        // These match the expiry and security code of the second card in startServer.
        pay.validityEdit.setText("1230");
        pay.securityCodeEdit.setText("321");
        pay.confirmButton.performClick();
        succeeds(entry, pay, order);
    }

    /** Takes the success screen that the activity starts back to the entry activity. */
    private void succeeds(ActivityController<InitialAct> entry, Activity from, String order) {
        // The success screen must be started before the server is asked whether the order is paid.
        // The entry activity's result is read only after confirmSuccess has delivered the done
        // intent to it.
        Intent next = awaitNext(from);
        assertEquals(SuccessAct.class.getName(), next.getComponent().getClassName());
        assertTrue(server.isPaid(order));
        PaymentStartTest.confirmSuccess(next, entry);
        assertEquals(PPCreditInterface_v1_1.PP_RESULT_PAYCODE_OK, shadowOf(entry.get()).getResultCode());
    }

    @Test
    public void blackListedUserTopsUpByCardThenPaysOnCredit() {
        server.addOrder("PP0001", "示例商户", "游戏道具", "10.00", "13900139000");
        // The same phone is added again with the last flag true. The credit flow below then leads
        // to a top-up screen rather than straight to success.
        server.addUser("13900139000", 0, 50000, true);
        ActivityController<PPCreditInitialV1_1> credit = Robolectric.buildActivity(PPCreditInitialV1_1.class,
                PaymentStartTest.startIntent("PP0001", "13900139000")).setup();
        CreditUserAct user = Robolectric.buildActivity(CreditUserAct.class, awaitNext(credit.get())).setup().get();
        CreditAuthCode auth = PaymentStartTest.openAuthScreen(user);
        // Keeps only the digits of the last SMS the server sent to this phone.
        auth.authCodeEdit.setText(server.outbox.get("13900139000").replaceAll("\\D", ""));
        auth.confirmButton.performClick();
        Intent next = awaitNext(auth);
        assertEquals(CreditTopUp.class.getName(), next.getComponent().getClassName());
        CreditTopUp topUp = Robolectric.buildActivity(CreditTopUp.class, next).setup().get();
        topUp.payButton.performClick();
        // The top-up starts the card entry activity. That intent's pp_bundle_orders extra names
        // the order the card payment pays, and succeeds checks that order.
        Intent cardPayment = awaitNext(topUp);
        ActivityController<InitialAct> entry = Robolectric.buildActivity(InitialAct.class, cardPayment).setup();
        payByCreditCard(entry, bindCard(entry, "4512345678901234"), cardPayment.getStringExtra("pp_bundle_orders"));
        // Hands the card flow's result back to the top-up screen as if the card entry had
        // returned. The top-up then goes on to the credit success screen.
        shadowOf(topUp).receiveResult(cardPayment, shadowOf(entry.get()).getResultCode(), shadowOf(entry.get()).getResultIntent());
        Intent success = awaitNext(topUp);
        assertTrue(server.isPaid("PP0001"));
        Intent done = PaymentStartTest.confirmSuccess(success, credit);
        // Confirming on the success screen must lead back to the credit entry activity, which then
        // returns OK.
        assertEquals(PPCreditInitialV1_1.class.getName(), done.getComponent().getClassName());
        assertEquals(PPCreditInterface_v1_1.PP_RESULT_PAYCODE_OK, shadowOf(credit.get()).getResultCode());
    }

    @Test
    public void debitCardPaysWithPinPad() {
        ActivityController<InitialAct> entry = start("PP0002");
        BankcardPayAct pay = bindCard(entry, "6222020200112345679");
        // Touching the password field, here with a null event, opens the PIN pad.
        pay.onTouch(pay.passwordText, null);
        GridView grid = (GridView) pay.findViewById(id(pay, "pp_gv_keyboard"));
        // Each digit is found by the key value of its grid item on every press, so the test does
        // not depend on where digits sit in the grid.
        for (char digit : "123456".toCharArray()) {
            for (int i = 0; i < grid.getCount(); i++) {
                if (((Map) grid.getAdapter().getItem(i)).get("key").equals(String.valueOf(digit))) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        pay.confirmButton.performClick();
        succeeds(entry, pay, "PP0002");
    }

    @Test
    public void creditCardPaysAndIsTheUsersCardOnTheNextOrder() {
        ActivityController<InitialAct> entry = start("PP0002");
        payByCreditCard(entry, bindCard(entry, "4512345678901234"), "PP0002");
        server.addOrder("PP0003", "示例商户", "游戏道具", "8.00", "13900139000");
        // Clearing the opcode log means the check at the end sees only the requests of the second
        // payment.
        server.opcodes.clear();
        ActivityController<InitialAct> again = start("PP0003");
        UserMessageAct form = Robolectric.buildActivity(UserMessageAct.class, awaitNext(again.get())).setup().get();
        // The second payment's form opens already filled with the card number and holder name from
        // the first.
        assertEquals("4512345678901234", form.cardNumberEdit.getText().toString());
        assertEquals("张三", form.realNameEdit.getText().toString());
        payByCreditCard(again, openCardScreen(form), "PP0003");
        // The second payment must send neither of these two opcodes.
        assertTrue(!server.opcodes.contains("281004") && !server.opcodes.contains("140004"));
    }

    @Test
    public void wrongIdAtBindIsShownFocusedAndCorrected() {
        ActivityController<InitialAct> entry = start("PP0002");
        // The ID number differs from the one the card is registered with, and the alert must carry
        // the text for an ID that does not match the card's account.
        UserMessageAct form = fillForm(entry, "4512345678901234", "110105194912310038");
        form.nextButton.performClick();
        // Waits past the progress dialog for the alert that replaces it.
        await(false, () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("身份证号与银行卡开户信息不符", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Dismissing the alert moves focus to the ID field. The form must stay open and the order
        // unpaid so that the user can correct the ID.
        await(false, () -> form.idNumberEdit.isFocused());
        assertTrue(!form.isFinishing() && !server.isPaid("PP0002"));
        form.idNumberEdit.setText("11010519491231002X");
        payByCreditCard(entry, openCardScreen(form), "PP0002");
    }

    @Test
    public void cardWithSmsCheckPaysAfterTheCodeAndTheConfirm() {
        // Adding the same card number again returns its record. With needAuth and payMethod set to
        // 1, the test expects an SMS code field and then a confirm dialog instead of the card
        // screen.
        PaymentServerStub.Card card = server.addCard("6222020200112345679", "11010519491231002X", "张三", "13900139000",
                "工商银行", "0", "123456", "", "");
        card.needAuth = "1";
        card.payMethod = "1";
        ActivityController<InitialAct> entry = start("PP0002");
        UserMessageAct form = formAskingForCode(entry, "6222020200112345679");
        form.authCodeButton.performClick();
        // The progress dialog closes once the server has answered the code request.
        await(false, () -> !form.progressDialog.isShowing());
        form.authCodeEdit.setText(server.outbox.get("13900139000").replaceAll("\\D", ""));
        form.nextButton.performClick();
        await(false, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您即将支付"));
        // This flow confirms with the negative button of the dialog. Success then starts from the
        // form itself, not from a card screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        succeeds(entry, form, "PP0002");
    }

    @Test
    public void bankSmsCheckRefusesAWrongCodeAndTakesTheRightOne() {
        PaymentServerStub.Card card = server.addCard("4512345678901234", "11010519491231002X", "张三", "13900139000",
                "招商银行", "1", "", "1230", "321");
        card.bankCheck = "1";
        card.smsCheck = "2";
        ActivityController<InitialAct> entry = start("PP0002");
        UserMessageAct form = formAskingForCode(entry, "4512345678901234");
        // With these checks set, the form announces in an alert that a code was sent before the
        // code is used.
        await(false, () -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("已将验证码发送到"));
        String code = server.outbox.get("13900139000").replaceAll("\\D", "");
        // Picks a code that differs from the one sent: 000000, unless the sent code is 000000, in
        // which case 111111.
        form.authCodeEdit.setText(code.equals("000000") ? "111111" : "000000");
        form.nextButton.performClick();
        await(false, () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("短信验证码错误，请重新输入！", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // After the neutral button the form must stay open and the order unpaid, so that the right
        // code can still be entered.
        assertTrue(!form.isFinishing() && !server.isPaid("PP0002"));
        form.authCodeEdit.setText(code);
        payByCreditCard(entry, openCardScreen(form), "PP0002");
    }
}
