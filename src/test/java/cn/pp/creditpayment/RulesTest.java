/*
 * Checks the SDK's input rules and small helpers without a server. The coverage includes ID, phone
 * and card number checks, text helpers, SMS code extraction, card expiry and security code checks,
 * the PIN pad, result codes, the card form's messages and the XML response parser. Activities are
 * built from hand-made intents that carry empty request and response PaymentData objects and an
 * empty error list, and each check is then called directly on the activity.
 */
package cn.pp.creditpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.TextView;

import cn.pp.creditpayment.control.ResponseParser;
import cn.pp.creditpayment.control.SmsObserver;
import cn.pp.creditpayment.global.ResponseData;
import cn.pp.creditpayment.global.PaymentData;
import cn.pp.creditpayment.global.Tools;
import cn.pp.creditpayment.util.TextHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Built on the Robolectric application context.
     */
    private final Tools tools = new Tools(RuntimeEnvironment.getApplication());

    @Test
    public void validateInputChecksIdPhoneAndCard() {
        // As the inputs show, the second argument picks the rule: 0 for ID numbers, 1 for phone
        // numbers and 4 for card numbers. A result of 0 means valid and -1 invalid.
        assertEquals(0, tools.validateInput("11010519491231002X", 0));
        assertEquals(0, tools.validateInput("11010519491231002x", 0));
        // The same digits with a different last character fail, so the final character is checked
        // against the rest. A ten-character number fails on length.
        assertEquals(-1, tools.validateInput("110105194912310021", 0));
        assertEquals(-1, tools.validateInput("1101051949", 0));
        assertEquals(0, tools.validateInput("13800138000", 1));
        // A phone number starting with 12 fails, as does one with only ten digits.
        assertEquals(-1, tools.validateInput("12800138000", 1));
        assertEquals(-1, tools.validateInput("1380013800", 1));
        assertEquals(0, tools.validateInput("6222020200112345679", 4));
        // Changing only the last digit of a valid card number makes it fail; a six-digit number
        // fails as well.
        assertEquals(-1, tools.validateInput("6222020200112345676", 4));
        assertEquals(-1, tools.validateInput("622202", 4));
    }

    @Test
    public void textHelperParsesAndJoins() {
        // Reads the number inside full-width brackets; text without brackets gives 0.
        assertEquals(12, TextHelper.parseBracketNumber("重新获取验证码（12）"));
        assertEquals(0, TextHelper.parseBracketNumber("获取验证码"));
        assertEquals("a\nb", TextHelper.joinLines(new String[] {"a", "b"}));
        assertEquals("", TextHelper.joinLines(null));
    }

    @Test
    public void smsObserverTakesSixDigitsBeforeFourAndOnlyOnce() {
        SmsObserver observer = new SmsObserver(new Handler(), RuntimeEnvironment.getApplication());
        ArrayList<String> codes = new ArrayList<>();
        observer.setCallback(codes::add);
        observer.deliverCode("您的验证码是123456，请勿泄露");
        observer.deliverCode("您的验证码是7788");
        // Once a six-digit code has been delivered, the observer ignores later messages, so the
        // four-digit message adds nothing.
        assertEquals(1, codes.size());
        assertEquals("123456", codes.get(0));
        SmsObserver other = new SmsObserver(new Handler(), RuntimeEnvironment.getApplication());
        other.setCallback(codes::add);
        // A fresh observer takes a four-digit code when the message has no six-digit one.
        other.deliverCode("验证码 7788");
        assertEquals("7788", codes.get(1));
    }

    private static BankcardPayAct cardScreen(String cardType) {
        PaymentData response = new PaymentData();
        // The card type goes on the response: the tests use 1 for the expiry screen and 0 for the
        // PIN pad.
        response.setCardType(cardType);
        response.setBankName("招商银行");
        Intent intent = new Intent();
        intent.putExtra("bundle_check_phone_requestMessage", new PaymentData());
        intent.putExtra("bundle_check_phone_responseMessage", response);
        intent.putExtra("bundle_myPaypalm_errorMessageList", new ArrayList());
        intent.putExtra("show_pay_card", "**1234");
        return Robolectric.buildActivity(BankcardPayAct.class, intent).setup().get();
    }

    @Test
    public void expiryChecksRejectEmptyShortPastAndBadMonth() {
        BankcardPayAct act = cardScreen("1");
        String now = new SimpleDateFormat("MMyy").format(new Date());
        // Builds the current month as MMyy and the same month one year later, so the test works
        // whatever day it runs.
        String nextYear = now.substring(0, 2) + String.format("%02d", Integer.parseInt(now.substring(2)) + 1);
        // Rejected in turn are an empty expiry, a three-character expiry, a month long past, month
        // 13, and a two-digit security code paired with a valid expiry.
        assertFalse(act.validateInput("", "123", new Bundle(), act.handler.obtainMessage()));
        assertFalse(act.validateInput("091", "123", new Bundle(), act.handler.obtainMessage()));
        assertFalse(act.validateInput("0914", "123", new Bundle(), act.handler.obtainMessage()));
        assertFalse(act.validateInput("1399", "123", new Bundle(), act.handler.obtainMessage()));
        assertFalse(act.validateInput(nextYear, "12", new Bundle(), act.handler.obtainMessage()));
        // The current month still counts as valid.
        assertTrue(act.validateInput(now, "123", new Bundle(), act.handler.obtainMessage()));
        assertTrue(act.validateInput(nextYear, "123", new Bundle(), act.handler.obtainMessage()));
    }

    @Test
    public void pinPadTakesSixDigitsAndDeletes() {
        BankcardPayAct act = cardScreen("0");
        TextView password = act.passwordText;
        act.payHelper.show(password);
        GridView grid = (GridView) act.findViewById(PaymentStartTest.id(act, "pp_gv_keyboard"));
        // The first grid item may be the Del key; if so, the first digit key is at position 1.
        int digit = ((Map) grid.getAdapter().getItem(0)).get("key").equals("Del") ? 1 : 0;
        // Seven presses are made, but only six keys are kept.
        for (int i = 0; i < 7; i++) {
            grid.performItemClick(null, digit, 0);
        }
        assertEquals(6, act.payHelper.encryptedKeys.size());
        assertEquals(6, act.payHelper.getPin().length);
        // The field shows one space and one dot for each stored key.
        assertEquals(" • • • • • •", password.getText().toString());
        // The test expects position 5 to delete the last key.
        grid.performItemClick(null, 5, 0);
        assertEquals(5, act.payHelper.encryptedKeys.size());
        assertEquals(" • • • • •", password.getText().toString());
    }

    @Test
    public void resultActionsMapToMerchantCodes() {
        String[] actions = {"intent.action.result.success", "intent.action.result.failed", "intent.action.result.cancel", "other"};
        // Expected result codes in the same order as the actions: success 1, failed -2, cancel -4,
        // and -3 for any other action.
        int[] codes = {1, -2, -4, -3};
        for (int i = 0; i < actions.length; i++) {
            Intent intent = new Intent(actions[i]).setClassName("org.cocos2dx.ttdfjtwo", InitialAct.class.getName());
            // Only create is needed, because the activity handles the action and finishes at once.
            InitialAct act = Robolectric.buildActivity(InitialAct.class, intent).create().get();
            assertTrue(act.isFinishing());
            assertEquals(codes[i], org.robolectric.Shadows.shadowOf(act).getResultCode());
        }
    }

    /** Fills the card form, runs its check and returns the message it shows, or null. */
    private static String formCheck(String card, String id, String name, String phone, boolean agreed) {
        Intent intent = new Intent();
        intent.putExtra("bundle_check_phone_requestMessage", new PaymentData());
        intent.putExtra("bundle_check_phone_responseMessage", new PaymentData());
        intent.putExtra("bundle_myPaypalm_errorMessageList", new ArrayList());
        UserMessageAct form = Robolectric.buildActivity(UserMessageAct.class, intent).setup().get();
        form.cardNumberEdit.setText(card);
        form.idNumberEdit.setText(id);
        form.realNameEdit.setText(name);
        form.phoneEdit.setText(phone);
        ((android.widget.CheckBox) form.findViewById(PaymentStartTest.id(form, "pp_cb_bankcard_agreement"))).setChecked(agreed);
        boolean ok = form.validateInput();
        // Idling lets posted UI work run; the message field is read only when the check failed.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return ok ? null : form.message;
    }

    @Test
    public void cardFormChecksEmptyFieldsNameAndAgreement() {
        String card = "6222020200112345679", id = "11010519491231002X", phone = "13900139000";
        // The expected messages, in order, cover every field empty, only the ID empty, a bad card
        // number, a one-character name, a name with Latin letters, and the agreement not ticked.
        // With all fields filled and the agreement ticked, the check returns null.
        assertEquals("各项信息均不能为空，请完成输入！", formCheck("", "", "", "", true));
        assertEquals("身份证号不能为空,请输入开户身份证号！", formCheck(card, "", "张三", phone, true));
        assertEquals("银行卡号错误,请重新输入", formCheck("6222020200112345676", id, "张三", phone, true));
        assertEquals("姓名长度应为2-4个汉字", formCheck(card, id, "张", phone, true));
        assertEquals("您输入的银行卡持卡人姓名有误，请重新输入！", formCheck(card, id, "张San", phone, true));
        assertTrue(formCheck(card, id, "张三", phone, false).startsWith("勾选我已阅读并同意"));
        assertEquals(null, formCheck(card, id, "张三", phone, true));
    }

    @Test
    public void errorListKeepsTheWholeTextAroundAnEntity() throws Exception {
        javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ResponseParser parser = new ResponseParser();
        // SAX may report the text around &amp; in several characters calls, so the parser must
        // join the pieces before trimming.
        factory.newSAXParser().parse(new org.xml.sax.InputSource(new java.io.StringReader(
                "<list><item code=\"2P5002\"><message> 卡号 &amp; 姓名有误 </message><handler>0</handler></item></list>")), parser);
        ResponseData item = (ResponseData) parser.getItems().get(0);
        assertEquals("卡号 & 姓名有误", item.resultMessage);
        assertEquals("0", item.resultData);
    }
}
