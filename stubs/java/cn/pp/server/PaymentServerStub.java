/*
 * Stand-in for the payment server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * keeps orders, users, bound cards and SMS codes in memory and answers the SDK's opcodes from them.
 * No real money moves. Amounts of orders are in yuan, balances and limits in fen, as the SDK reads
 * them.
 */
package cn.pp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentServerStub {

    public static final int PORT = 18080;

    /** An order: merchant name, description, amount in yuan, user id, and whether it is paid. */
    public static class Order {
        String merName, desc, amount, userId;
        boolean paid, topUp;
    }

    /** A user by phone: status, balance and limit in fen, black list flag, bound card. */
    public static class User {
        String stat = "1";
        boolean blackList;
        long balance;
        long creditLimit;
        String cardNum, idNumber, name, bankName, cardType;
    }

    /**
     * A card as its bank holds it; type "1" is a credit card, "0" a debit card paid by PIN. The
     * checks are what 120004 answers for it: needauth and bankcheck other than "0" ask for an SMS
     * code (130004 for needauth), smscheck "2" with bankcheck "1" has the bank send and check it
     * (190004), and paymethod picks 1 confirm and pay, 2 pay at once, or 3 and 4 the card screen.
     */
    public static class Card {
        String idNumber, name, phone, bankName, type, pin, validity, cvv;
        boolean bound;
        public String needAuth = "0", bankCheck = "0", smsCheck = "0", payMethod = "3";
    }

    /** Key of the SDK's PIN, validity and CVV encoding. */
    static final byte[] CRYPT_KEY = "PPcreditKEYpin".getBytes();

    final Map<String, Card> cards = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** The last SMS code issued to each phone, as the phone would receive it. */
    public final Map<String, String> outbox = new HashMap<>();
    /** The opcodes asked for, in order. */
    public final List<String> opcodes = new ArrayList<>();
    private final Random random = new Random();
    /** The order last queried and the card last checked, which 390004 and 190004 refer to. */
    private String currentOrder, currentCard;
    private HttpServer server;
    private int serial;

    public void addOrder(String orderNo, String merName, String desc, String amount, String userId) {
        Order order = new Order();
        order.merName = merName;
        order.desc = desc;
        order.amount = amount;
        order.userId = userId;
        orders.put(orderNo, order);
    }

    public User addUser(String phone, long balance, long creditLimit, boolean blackList) {
        User user = new User();
        user.balance = balance;
        user.creditLimit = creditLimit;
        user.blackList = blackList;
        users.put(phone, user);
        return user;
    }

    public Card addCard(String cardNum, String idNumber, String name, String phone, String bankName,
                        String type, String pin, String validity, String cvv) {
        Card card = new Card();
        card.idNumber = idNumber;
        card.name = name;
        card.phone = phone;
        card.bankName = bankName;
        card.type = type;
        card.pin = pin;
        card.validity = validity;
        card.cvv = cvv;
        cards.put(cardNum, card);
        return card;
    }

    private static String decode(String hex, boolean byPosition) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            int b = Integer.parseInt(hex.substring(i, i + 2), 16);
            int k = i / 2;
            sb.append((char) (b ^ CRYPT_KEY[byPosition ? k : k % CRYPT_KEY.length]));
        }
        return sb.toString();
    }

    public boolean isPaid(String orderNo) {
        return orders.get(orderNo).paid;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        try {
            reply = answer(new JSONObject(body)).toString();
        } catch (JSONException e) {
            reply = "{\"tranresult\":\"2P9999\",\"resultinfo\":\"报文格式错误\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject result(String code, String info) throws JSONException {
        return new JSONObject().put("tranresult", code).put("resultinfo", info);
    }

    private static long fen(String yuan) {
        return new BigDecimal(yuan.replace(",", "")).movePointRight(2).longValue();
    }

    /** The phone of an SMS request: its phone, else its user id. */
    private static String phoneOf(JSONObject req) {
        return req.optString("phone").equals("") ? req.optString("userid") : req.optString("phone");
    }

    /** Issues a new SMS code to the phone and puts the message in its outbox. */
    private void sendCode(String phone) {
        String code = String.format("%06d", 100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        outbox.put(phone, "您的PP支付验证码是" + code);
    }

    /** Marks a card-paid order paid; a top-up order adds its amount to the user's balance. */
    private void pay(Order order) {
        order.paid = true;
        if (order.topUp) {
            users.get(order.userId).balance += fen(order.amount);
        }
    }

    synchronized JSONObject answer(JSONObject req) throws JSONException {
        String opcode = req.getString("opcode");
        opcodes.add(opcode);
        JSONObject ok = result("000000", "成功");
        switch (opcode) {
            case "100004":
                return ok.put("alg", "xor").put("hash", Integer.toHexString(req.optString("key").hashCode())).put("zip", "");
            case "520004":
                return ok.put("sn", "SN" + (++serial));
            case "530004":
                if (!req.optString("sn").startsWith("SN")) {
                    return result("2P0001", "激活码无效");
                }
                return ok.put("level", "1").put("banknolist", "").put("smsnumlist", "").put("configinfo",
                        new JSONObject().put("service_qq", "800000000").put("sms_wait_seconds", "60")
                                .put("credit_pay_days", "30").put("credit_prompt_info", "先消费<br/>后付款").toString());
            case "260004": {
                Order order = orders.get(req.optString("orderno"));
                if (order == null) {
                    return result("2P1001", "订单不存在");
                }
                currentOrder = req.optString("orderno");
                if (order.paid) {
                    return result("2P1002", "订单已支付");
                }
                return ok.put("mername", order.merName).put("orderdesc", order.desc).put("trantype", "1")
                        .put("payobject", order.merName).put("paytime", "").put("payamt", order.amount)
                        .put("curcode", "CNY").put("userid", order.userId);
            }
            case "110004": {
                User user = users.get(req.optString("userid"));
                if (user == null) {
                    return result("2P3002", "商户用户ID非法");
                }
                ok.put("phone", req.getString("userid")).put("hascard", user.cardNum == null ? "0" : "1");
                if (user.cardNum != null) {
                    ok.put("cardindex", user.cardNum).put("cardnum", user.cardNum).put("id", user.idNumber)
                            .put("accname", user.name).put("bankname", user.bankName).put("cardtype", user.cardType);
                }
                return ok;
            }
            case "201004": {
                User user = users.get(req.optString("userid"));
                if (user == null) {
                    return result("2P5034", "用户未授信");
                }
                return ok.put("acctamt", String.valueOf(user.balance)).put("creditbalance", String.valueOf(user.creditLimit))
                        .put("creditamt", String.valueOf(user.creditLimit))
                        .put("usingamt", String.valueOf(user.creditLimit + Math.min(user.balance, 0)))
                        .put("leastamt", String.valueOf(Math.max(-user.balance, 0))).put("duedate", "30")
                        .put("userstat", user.stat).put("merstat", user.blackList ? "1" : "0");
            }
            case "150004": {
                sendCode(phoneOf(req));
                return ok.put("waitseconds", "1");
            }
            case "130004": {
                String phone = phoneOf(req);
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(req.optString("authcode"))) {
                    return result("2P5002", "短信验证码错误");
                }
                smsCodes.remove(phone);
                return ok;
            }
            case "160004": {
                User user = users.get(req.optString("userid"));
                Order order = orders.get(req.optString("orderno"));
                if (user == null || order == null) {
                    return result("2P1001", "订单不存在");
                }
                long amount = fen(order.amount);
                if ((user.blackList ? 0 : user.creditLimit) + user.balance < amount) {
                    return result("2P5010", "信用额度不足");
                }
                if (!order.paid) {
                    user.balance -= amount;
                    order.paid = true;
                }
                return ok.put("acctamt", String.valueOf(user.balance)).put("paydays", "30");
            }
            case "281004":
            case "140004": {
                String cardNum = req.optString("cardnum");
                Card card = cards.get(cardNum);
                if (card == null) {
                    return result("0P2009", "银行卡号有误，请核对后重新输入");
                }
                if (!card.idNumber.equalsIgnoreCase(req.optString("id"))) {
                    return result("0S8303", "身份证号与银行卡开户信息不符");
                }
                if (!card.name.equals(req.optString("accname"))) {
                    return result("0S8303", "姓名与银行卡开户信息不符");
                }
                if (opcode.equals("140004")) {
                    card.bound = true;
                    User user = users.get(orders.get(currentOrder).userId);
                    user.cardNum = cardNum;
                    user.idNumber = card.idNumber;
                    user.name = card.name;
                    user.bankName = card.bankName;
                    user.cardType = card.type;
                }
                return ok.put("cardindex", cardNum).put("bankname", card.bankName).put("needbind", card.bound ? "0" : "1")
                        .put("banktype", "").put("cardtype", card.type);
            }
            case "120004": {
                // A stored card is asked for by its user, with no card number.
                User user = users.get(req.optString("userid"));
                currentCard = req.optString("cardnum").equals("") && user != null ? user.cardNum : req.optString("cardnum");
                Card card = cards.get(currentCard);
                if (card == null) {
                    return result("0P2009", "银行卡号有误，请核对后重新输入");
                }
                if (!card.phone.equals(req.optString("phone"))) {
                    return result("2P5020", "手机号与银行预留手机号不一致");
                }
                return ok.put("needauth", card.needAuth).put("bankcheck", card.bankCheck).put("smscheck", card.smsCheck)
                        .put("paymethod", card.payMethod).put("paychannel", "1").put("phone", card.phone)
                        .put("smsrequired", card.smsCheck.equals("2") ? "1" : "0").put("smstoken", "");
            }
            case "561004":
                return ok;
            case "190004": {
                Card card = cards.get(currentCard);
                if (card == null) {
                    return result("0P2001", "银行卡未绑定");
                }
                // A sent code asks for the second request, which carries the code back.
                if (req.optString("reqflag").equals("1")) {
                    sendCode(card.phone);
                    return ok.put("secondreqflag", "1");
                } else if (!req.optString("authcode").equals(smsCodes.get(card.phone))) {
                    return result("2P5002", "短信验证码错误");
                }
                return ok.put("secondreqflag", "0");
            }
            case "390004": {
                Card card = cards.get(req.optString("cardindex"));
                Order order = orders.get(currentOrder);
                if (card == null || !card.bound || order == null) {
                    return result("0P2001", "银行卡未绑定");
                }
                pay(order);
                return ok;
            }
            case "570004": {
                Card card = cards.get(req.optString("cardindex"));
                Order order = orders.get(req.optString("orderno"));
                if (card == null || !card.bound || order == null) {
                    return result("0P2001", "银行卡未绑定");
                }
                boolean passed = card.type.equals("1")
                        ? decode(req.optString("validity"), false).equals(card.validity) && decode(req.optString("cvv"), false).equals(card.cvv)
                        : decode(req.optString("pin"), true).equals(card.pin);
                if (!passed) {
                    return result("0P1022", card.type.equals("1") ? "有效期或安全码错误" : "支付密码错误");
                }
                pay(order);
                return ok;
            }
            case "345004": {
                if (!users.containsKey(req.optString("userid"))) {
                    return result("2P3002", "商户用户ID非法");
                }
                String orderNo = "R" + (++serial);
                addOrder(orderNo, "PP钱包", "充值", new BigDecimal(req.getString("payamt")).movePointLeft(2).toPlainString(),
                        req.getString("userid"));
                orders.get(orderNo).topUp = true;
                return ok.put("orderno", orderNo);
            }
            default:
                return result("2P9998", "不支持的交易");
        }
    }

    public static void main(String[] args) throws IOException {
        PaymentServerStub stub = new PaymentServerStub();
        stub.addOrder("PP0001", "示例商户", "游戏道具", "10.00", "13800138000");
        stub.addUser("13800138000", 0, 50000, false);
        stub.start();
    }
}
