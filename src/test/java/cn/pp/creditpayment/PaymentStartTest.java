/*
 * Tests the credit payment path from its entry activity against a local payment server, and holds
 * the waiting and navigation helpers the other test classes import. Activities run on
 * Robolectric's main looper while the server answers on other threads. await therefore spins the
 * looper and sleeps in real time until a condition holds, and awaitNext and awaitNextAfter use it
 * to capture the next started intent. Each test builds the next screen from the intent the
 * previous screen started. confirmSuccess closes the flow by passing the success screen's result
 * intent to the entry activity.
 */
package cn.pp.creditpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.pp.creditpayment.control.SmsObserver;
import cn.pp.creditpayment.global.AppConfig;
import cn.pp.creditpayment.global.PPCreditInterface_v1_1;
import cn.pp.server.PaymentServerStub;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PaymentStartTest {

    private final PaymentServerStub server = new PaymentServerStub();

    @Before
    public void startServer() throws Exception {
        // The order belongs to the phone that startIntent sends by default.
        server.addOrder("PP0001", "示例商户", "游戏道具", "10.00", "13800138000");
        server.addUser("13800138000", 0, 50000, false);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, with its delayed messages when asked, until done holds. The server
     * answers on worker threads, so the wait is in real time.
     */
    public static void await(boolean delayed, BooleanSupplier done) {
        // Gives up after 20 seconds of wall time. Each round idles the looper, checks the
        // condition, then sleeps 20 ms so that worker threads can post their answers.
        long end = System.currentTimeMillis() + 20000;
        do {
            if (delayed) {
                // Moves the looper clock on by 500 ms per round, so messages posted with a delay
                // also run.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("nothing happened");
    }

    /** Waits until the activity has started another one or finished. */
    public static Intent awaitNext(Activity activity) {
        // getNextStartedActivity removes the intent it returns. The array lets the lambda keep the
        // intent from the same call that found it.
        Intent[] next = new Intent[1];
        // Returns null if the activity finishes without starting anything; the wrong-order test
        // relies on this.
        await(false, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || activity.isFinishing());
        return next[0];
    }

    static Intent startIntent(String order, String phone) {
        // Overrides the default phone extra with the given one and points the intent at the credit
        // entry activity.
        Intent intent = startIntent(order);
        intent.putExtra("pp_bundle_phone", phone);
        return intent.setClassName("org.cocos2dx.ttdfjtwo", PPCreditInitialV1_1.class.getName());
    }

    private static Intent startIntent(String order) {
        Intent intent = new Intent();
        intent.putExtra("pp_bundle_orders", order);
        intent.putExtra("pp_bundle_phone", "13800138000");
        intent.putExtra("pp_bundle_merchant_id", "M001");
        intent.putExtra("pp_bundle_submer_id", "");
        intent.putExtra("pp_bundle_pay_type", 2);
        return intent;
    }

    @Test
    public void creditPaymentSucceedsAndReturnsOk() {
        ActivityController<PPCreditInitialV1_1> entry = Robolectric.buildActivity(PPCreditInitialV1_1.class,
                startIntent("PP0001").setClassName("org.cocos2dx.ttdfjtwo", PPCreditInitialV1_1.class.getName())).setup();
        CreditUserAct user = Robolectric.buildActivity(CreditUserAct.class, awaitNext(entry.get())).setup().get();
        CreditAuthCode auth = openAuthScreen(user);
        // Keeps only the digits of the SMS the server sent, which gives the right code.
        auth.authCodeEdit.setText(server.outbox.get("13800138000").replaceAll("\\D", ""));
        auth.confirmButton.performClick();
        Intent next = awaitNext(auth);
        assertEquals(SuccessAct.class.getName(), next.getComponent().getClassName());
        assertTrue(server.isPaid("PP0001"));
        confirmSuccess(next, entry);
        assertEquals(PPCreditInterface_v1_1.PP_RESULT_PAYCODE_OK, shadowOf(entry.get()).getResultCode());
    }

    @Test
    public void wrongSmsCodeShowsTheErrorListTextAndStays() {
        ActivityController<PPCreditInitialV1_1> entry = Robolectric.buildActivity(PPCreditInitialV1_1.class,
                startIntent("PP0001", "13800138000")).setup();
        CreditUserAct user = openUserScreen(entry);
        CreditAuthCode auth = openAuthScreen(user);
        // The code arrives by SMS and fills the field; the server never issues one with a leading zero.
        auth.getAuthCodeButton.performClick();
        // Clicking registers an SMS observer on the SMS content URI. The wait makes sure it exists
        // before a message is delivered to it directly.
        ShadowContentResolver sms = shadowOf(auth.getContentResolver());
        await(false, () -> !sms.getContentObservers(Uri.parse(AppConfig.smsUri)).isEmpty());
        ((SmsObserver) sms.getContentObservers(Uri.parse(AppConfig.smsUri)).iterator().next()).deliverCode("您的验证码是012345");
        // The observer's code reaches the field through the main looper.
        await(false, () -> auth.authCodeEdit.length() > 0);
        assertEquals("012345", auth.authCodeEdit.getText().toString());
        auth.confirmButton.performClick();
        // Waits until the server's error alert has replaced the progress dialog.
        await(false, () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("短信验证码错误，请重新输入！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The screen must stay open so that the code can be entered again.
        assertTrue(!server.isPaid("PP0001") && !auth.isFinishing());
    }

    /** Asks for the SMS code on the user screen and opens the screen that takes it. */
    public static CreditAuthCode openAuthScreen(CreditUserAct user) {
        ((android.widget.CheckBox) user.findViewById(id(user, "pp_cb_bankcard_agreement"))).setChecked(true);
        user.authCodeButton.performClick();
        // Unlike awaitNext, awaitNextAfter also runs delayed messages and waits only for a started
        // activity, not for the screen to finish.
        Intent next = awaitNextAfter(user);
        assertEquals(CreditAuthCode.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CreditAuthCode.class, next).setup().get();
    }

    /** Confirms on the success screen and hands what it sends on to the entry activity. */
    public static Intent confirmSuccess(Intent success, ActivityController<? extends Activity> entry) {
        SuccessAct act = Robolectric.buildActivity(SuccessAct.class, success).setup().get();
        act.findViewById(id(act, "pp_confirm")).performClick();
        Intent done = awaitNext(act);
        // newIntent hands the done intent to the live entry activity, which then sets the result
        // that callers check.
        entry.newIntent(done);
        return done;
    }

    public static int id(Activity activity, String name) {
        // Looks up a view id by its resource name in the app's package; getIdentifier returns 0
        // for an unknown name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Like awaitNext, and lets delayed messages run. */
    public static Intent awaitNextAfter(Activity activity) {
        Intent[] next = new Intent[1];
        await(true, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private CreditUserAct openUserScreen(ActivityController<PPCreditInitialV1_1> entry) {
        return Robolectric.buildActivity(CreditUserAct.class, awaitNext(entry.get())).setup().get();
    }

    @Test
    public void agreementPageLoadsItsAddress() {
        ActivityController<PPCreditInitialV1_1> entry = Robolectric.buildActivity(PPCreditInitialV1_1.class,
                startIntent("PP0001").setClassName("org.cocos2dx.ttdfjtwo", PPCreditInitialV1_1.class.getName())).setup();
        CreditUserAct user = openUserScreen(entry);
        user.findViewById(id(user, "pp_tv_bankcard_agreement")).performClick();
        BankcardAgreement agreement = Robolectric.buildActivity(BankcardAgreement.class, awaitNext(user)).setup().get();
        // The page loads asynchronously, so the test waits until some address has been loaded
        // before comparing it with the agreement page on the local server.
        await(false, () -> shadowOf(agreement.webView).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:18080/FS/static/htm/ag_bank.htm", shadowOf(agreement.webView).getLastLoadedUrl());
    }

    @Test
    public void wrongOrderReturnsTheServersText() {
        ActivityController<PPCreditInitialV1_1> c = Robolectric.buildActivity(PPCreditInitialV1_1.class,
                startIntent("NOPE").setClassName("org.cocos2dx.ttdfjtwo", PPCreditInitialV1_1.class.getName())).setup();
        // Returns null here, because the entry activity finishes with an error instead of starting
        // the user screen.
        awaitNext(c.get());
        assertTrue(c.get().isFinishing());
        assertEquals(PPCreditInterface_v1_1.PP_RESULT_PAYCODE_ERROR, shadowOf(c.get()).getResultCode());
        // The server's message for an unknown order is returned under pp_result.
        assertEquals("订单不存在", shadowOf(c.get()).getResultIntent().getStringExtra("pp_result"));
    }
}
