/*
 * Shared helpers for the payment screens, all built around one Context that several methods cast
 * to Activity. Resource lookups, input checks and byte-stream readers stand alone. The dialog
 * helpers close the current dialog or progress dialog before they show a new one. Every server
 * call goes through sendRequestData, which posts to AppConfig.serverAddress on the shared
 * AppConfig.httpClient, so a client from createHttpClient must be stored there first. Each
 * per-opcode method builds its payload with json and passes it to request. It returns 0, -1, -10
 * or -11, and request fills the caller's response object.
 */
package cn.pp.creditpayment.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import cn.pp.creditpayment.InitialAct;
import cn.pp.creditpayment.PPCreditInitialV1_1;
import cn.pp.creditpayment.control.SmsObserver;
import cn.pp.creditpayment.control.TlsSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the payment screens: resources, dialogs, the title bar, input checks, the
 * config asset and the requests to the payment server.
 */
public class Tools {

    /** Key of the protocol's PIN, validity and CVV encoding; the server holds the same key. */
    static final byte[] CRYPT_KEY = "PPcreditKEYpin".getBytes();

    /**
     * Methods that cast this to Activity (find, confirmExitOrFinish, showDialogSafely) throw
     * ClassCastException when a plain Context is passed in.
     */
    private final Context context;

    public Tools(Context context) {
        this.context = context;
    }

    /**
     * Looks a resource up by name. Types: 1 id, 2 layout, 3 string, 4 drawable; any other type,
     * or an unknown name, gives 0.
     */
    public static int getResourceId(Context context, String name, int type) {
        // Index 0 is a filler so that the type number can index the array directly; the range
        // check above keeps it from being used.
        String[] types = {"", "id", "layout", "string", "drawable"};
        if (type < 1 || type > 4) {
            return 0;
        }
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(name, types[type], context.getPackageName());
    }

    public static void loadNativeLibrary(String path) {
        System.load(path);
    }

    private View find(String name) {
        // Returns null when no view in the activity matches the looked-up id, so callers must
        // check for null.
        return ((Activity) context).findViewById(getResourceId(context, name, 1));
    }

    private void setText(String name, CharSequence text) {
        TextView view = (TextView) find(name);
        // A missing view is skipped silently, so a layout without this id does not crash the
        // screen.
        if (view != null) {
            view.setText(text);
        }
    }

    /** Shows or hides the title bar's back button; a press goes back one screen. */
    public void bindBackButton(Dialog dialog, boolean visible, boolean autoDismiss) {
        View back = find("pp_title_back");
        if (back != null) {
            back.setVisibility(visible ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new DialogConfirmClickListener(this, dialog, autoDismiss));
        }
    }

    public void bindBackButtonVisible(PaymentData data, boolean autoDismiss, boolean showOrder, boolean visible) {
        View back = find("pp_title_back");
        if (back != null) {
            back.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Unlike bindBackButton, this listener is given no dialog.
            back.setOnClickListener(new DialogDismissClickListener(this, null, autoDismiss));
        }
        // The order view is only updated when data is present; it shows the amount.
        if (showOrder && data != null) {
            updateOrderView(data, true, false, true);
        }
    }

    public void setupTitleBar(Dialog dialog, boolean visible, boolean autoDismiss, boolean showBack) {
        // The back button shows only when both visible and showBack are true.
        bindBackButton(dialog, visible && showBack, autoDismiss);
    }

    public void showServiceInfo() {
        setText("pp_service_info", "客服QQ：" + AppConfig.serviceQq);
    }

    public void updateOrderView(PaymentData data, boolean showAmount, boolean showPhone, boolean showName) {
        if (showAmount) {
            // The amount gets the yuan suffix, so "12.50" shows as "12.50元". The other two flags
            // are not read here.
            setText("pp_order_amount", data.getPayAmt() + "元");
        }
    }

    public void updatePaySuccessView(PaymentData request, PaymentData response, boolean showAmount,
                                     boolean showPhone, boolean showName) {
        updateOrderView(response, showAmount, showPhone, showName);
    }

    /**
     * Mode 2 leaves the current screen; any other mode asks whether to cancel the payment.
     */
    public void confirmExitOrFinish(Dialog dialog, boolean cancelable, int mode) {
        // Mode 2 closes the screen at once, with no confirmation dialog.
        if (mode == 2) {
            ((Activity) context).finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定要取消PP支付吗？").setPositiveButton("确定", new CancelPayClickListener(this))
                .setNegativeButton("取消", new NoopDialogClickListener(this))
                .setOnKeyListener(new SearchKeyListener(this)).setCancelable(cancelable);
        // Any dialog still showing is closed first, inside showDialogSafely.
        showDialogSafely(builder, dialog, null);
    }

    public void showMessageDialog(Dialog dialog, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setNeutralButton("确定", new PassiveDialogClickListener(this))
                .setOnKeyListener(new KeySearchBlockListener(this));
        showDialogSafely(builder, dialog, null);
    }

    public void showMessageDialogWithListener(ProgressDialog progressDialog, String message,
                                              DialogInterface.OnDismissListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setNeutralButton("确定", new IdleDialogClickListener(this))
                .setOnDismissListener(listener);
        // Only the progress dialog is closed here. The listener runs once the new message dialog
        // is dismissed.
        showDialogSafely(builder, null, progressDialog);
    }

    public void showVerifyingDialog(Dialog dialog, ProgressDialog progressDialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Checking first avoids calling show on a progress dialog that is already up when two
        // requests start back to back.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showDialogSafely(AlertDialog.Builder builder, Dialog dialog, ProgressDialog progressDialog) {
        // Nothing is shown while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The new dialog is not returned or stored, so a caller's dialog field still points at the
        // old, dismissed one.
        builder.create().show();
    }

    /**
     * Hands the result action and message back to the entry activity of the current pay type,
     * which returns them to the merchant.
     */
    public void startInitialActivity(String action, String message) {
        // payType 2 routes to PPCreditInitialV1_1; every other value routes to InitialAct.
        Intent intent = new Intent(context, AppConfig.payType == 2 ? PPCreditInitialV1_1.class : InitialAct.class);
        intent.setAction(action);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the entry activity forward and
        // closes the screens above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("pp_result", message);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void registerSmsObserver(String uri, SmsObserver observer) {
        // The second argument is true, so changes under child paths of the uri also notify the
        // observer.
        context.getContentResolver().registerContentObserver(Uri.parse(uri), true, observer);
    }

    /**
     * Returns 0 when the text is valid. Types: 0 ID number (15 digits, or 17 digits and a check
     * character), 1 mobile phone number, 4 bank card number (Luhn check).
     */
    public int validateInput(String text, int type) {
        if (text == null) {
            return -1;
        }
        switch (type) {
            case 0:
                // A 15-digit number is accepted on its format alone, without a check character.
                if (text.matches("\\d{15}")) {
                    return 0;
                }
                if (!text.matches("\\d{17}[0-9xX]")) {
                    return -1;
                }
                // Each of the first 17 digits is multiplied by its weight and summed. The sum mod
                // 11 picks the expected check character from the string below. For example, a
                // remainder of 2 expects 'X', and a lowercase 'x' also passes.
                int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    sum += (text.charAt(i) - '0') * weights[i];
                }
                return "10X98765432".charAt(sum % 11) == Character.toUpperCase(text.charAt(17)) ? 0 : -1;
            case 1:
                // Eleven digits in all: a leading 1, a second digit from 3 to 9, then nine more.
                return text.matches("1[3-9]\\d{9}") ? 0 : -1;
            case 4:
                // Only 13 to 19 digits pass the format check; spaces or dashes make it fail.
                if (!text.matches("\\d{13,19}")) {
                    return -1;
                }
                int total = 0;
                for (int i = 0; i < text.length(); i++) {
                    // Digits are read from the right. Those at odd offsets are doubled, and 9 is
                    // taken off when the result exceeds 9: 7 becomes 14, then 5. For
                    // "4111111111111111" the total is 8 + 14 + 8 = 30, so it passes.
                    int digit = text.charAt(text.length() - 1 - i) - '0';
                    if (i % 2 == 1) {
                        digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
                    }
                    total += digit;
                }
                return total % 10 == 0 ? 0 : -1;
            // Types 2 and 3, and any other value, are never valid.
            default:
                return -1;
        }
    }

    public String removeComma(String text) {
        // For example, "1,000.00" becomes "1000.00".
        return text.replace(",", "");
    }

    /**
     * Finds the error item with this code; its message goes to merchantId and its handler code to
     * orderId.
     */
    public boolean findResponseItem(String code, ArrayList items, PaymentData data) {
        // Returning false leaves data untouched.
        if (code == null || items == null) {
            return false;
        }
        for (Object o : items) {
            // Every element must be a ResponseData, or the cast throws ClassCastException.
            ResponseData item = (ResponseData) o;
            // The first matching item wins; later items with the same code are ignored.
            if (code.equals(item.resultCode)) {
                data.merchantId = item.resultMessage;
                data.orderId = item.resultData;
                return true;
            }
        }
        return false;
    }

    public String getDeviceInfo(int type) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Type 1 reads the device id; any other type reads the subscriber id.
            String value = type == 1 ? tm.getDeviceId() : tm.getSubscriberId();
            return value == null ? "" : value;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getDeviceType() {
        return "android " + Build.VERSION.RELEASE;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public InputStream openDecryptedAsset(Context context, String name) throws IOException {
        // Returns the raw asset stream, and the caller owns and must close it.
        return context.getAssets().open(name);
    }

    public byte[] readStreamToBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The stream is closed once it is fully read, so the caller must not reuse it.
        is.close();
        return out.toByteArray();
    }

    /** Skips to offset, then reads a 4-byte big-endian length and that many bytes. */
    public byte[] readLengthPrefixedBytes(InputStream is, long offset) throws IOException {
        DataInputStream in = new DataInputStream(is);
        // The offset is cast to int, so it must be below 2^31.
        in.skipBytes((int) offset);
        // For example, with offset 8 and the next four bytes 00 00 00 10, exactly 16 bytes are
        // read after the length.
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    /** Encodes the newest digit of the PIN buffer for its position; n bytes are returned. */
    public byte[] encryptPassword(byte[] buffer, int n) {
        int last = buffer.length - 1;
        // Trailing zero bytes are treated as empty slots, so last ends on the most recently
        // entered digit. With a buffer of 1,2,3,0,0 it stops at index 2.
        while (last > 0 && buffer[last] == 0) {
            last--;
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The n bytes ending at last are taken. Each is XORed with the key byte at the same
            // index, so a digit's output depends on its position. With last 2 and n 2, positions 1
            // and 2 are used.
            int pos = last - n + 1 + i;
            out[i] = (byte) (buffer[pos] ^ CRYPT_KEY[pos]);
        }
        return out;
    }

    public String encryptString(String text) {
        StringBuilder sb = new StringBuilder();
        // getBytes uses the platform default charset, and the key repeats every CRYPT_KEY.length
        // bytes.
        byte[] bytes = text.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two lowercase hex characters, so a 3-byte text gives a 6-character
            // result.
            sb.append(String.format("%02x", (bytes[i] ^ CRYPT_KEY[i % CRYPT_KEY.length]) & 0xff));
        }
        return sb.toString();
    }

    public DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        // Connecting may take up to 20 seconds, and each read may wait up to 30 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", TlsSocketFactory.getInstance(), 443));
        // The thread-safe connection manager lets the worker threads share this one client.
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    /** Posts the JSON to the server; "" on a transport error, "请求失败!" on a non-200 reply. */
    public String sendRequestData(String json) {
        try {
            HttpPost post = new HttpPost(AppConfig.serverAddress);
            post.setEntity(new StringEntity(json, "UTF-8"));
            // A null AppConfig.httpClient throws here. The catch below turns that into "" as well,
            // the same as a transport error.
            HttpResponse response = AppConfig.httpClient.execute(post);
            // The body is read before the status is checked, so the entity is consumed even on a
            // non-200 reply.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            return response.getStatusLine().getStatusCode() == 200 ? body : "请求失败!";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String requestInitialData() {
        // Asks the server for the initial data keyed by AppConfig.configKey.
        return sendRequestData(String.format("{'opcode':'100004','key':'%s'}", AppConfig.configKey));
    }

    /** Fills the response from a successful reply. */
    interface ReplyReader {
        void read(JSONObject reply) throws JSONException;
    }

    /**
     * Sends the request and stores tranresult and resultinfo; on "000000" the reader takes the
     * rest. Returns 0, -1 rejected, -10 no reply, -11 bad JSON.
     */
    private int request(JSONObject json, PaymentData response, ReplyReader reader) {
        String text = sendRequestData(json.toString());
        // Both failure values from sendRequestData map to -10.
        if (text.equals("") || text.equals("请求失败!")) {
            return -10;
        }
        try {
            JSONObject reply = new JSONObject(text);
            // A reply without tranresult or resultinfo throws JSONException and gives -11.
            response.setTranResult(reply.getString("tranresult"));
            response.setResultInfo(reply.getString("resultinfo"));
            // The same code and text are also copied into errorCode and errorMessage for callers
            // that read those, such as TopUpFlow.showResult.
            response.setErrorCode(response.getTranResult());
            response.setErrorMessage(response.getResultInfo());
            if (!response.getTranResult().equals("000000")) {
                return -1;
            }
            if (reader != null) {
                // A field missing from a successful reply makes the reader throw, which gives -11
                // even though tranresult is already stored as "000000".
                reader.read(reply);
            }
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return -11;
        }
    }

    /**
     * Arguments alternate key then value and must come in pairs; a null value is sent as "".
     */
    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so callers can build the payload inline without a try block.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * The user's bound card. A user id the server rejects (2P3002) still gives 0, and the caller
     * reads the code.
     */
    public int queryBankCards(PaymentData request, PaymentData response) {
        int rs = request(json("opcode", "110004", "userid", request.getUserId()), response, reply -> {
            // On success, the user id is also stored as the request's userPhone, which the later
            // opcodes send as userid.
            request.setUserPhone(request.getUserId());
            response.setPhone(reply.getString("phone"));
            response.setHasCard(reply.getString("hascard"));
            // Card details are read only when hascard is "1"; otherwise those response fields keep
            // their old values.
            if (reply.getString("hascard").equals("1")) {
                response.setCardIndex(reply.getString("cardindex"));
                response.setCardNumber(reply.getString("cardnum"));
                response.setIdNumber(reply.getString("id"));
                response.setCardHolder(reply.getString("accname"));
                response.setBankName(reply.getString("bankname"));
                response.setCardType(reply.getString("cardtype"));
            }
        });
        // Because the check is short-circuited, tranresult is only read when rs is -1, which means
        // request has just stored it.
        return rs == -1 && response.getTranResult().equals("2P3002") ? 0 : rs;
    }

    /** Which checks the bound card needs and how it pays. */
    public int querySignState(PaymentData request, PaymentData response) {
        return request(json("opcode", "120004", "userid", request.getUserPhone(),
                "cardnum", request.getCardNumber(), "phone", request.getPhone()), response, reply -> {
            // All eight fields are required; if any is missing the result is -11.
            response.setNeedAuth(reply.getString("needauth"));
            response.setBankCheck(reply.getString("bankcheck"));
            response.setSmsCheck(reply.getString("smscheck"));
            response.setPayMethod(reply.getString("paymethod"));
            response.setPayChannel(reply.getString("paychannel"));
            response.setReservedPhone(reply.getString("phone"));
            response.setSmsRequired(reply.getString("smsrequired"));
            response.setSmsToken(reply.getString("smstoken"));
        });
    }

    public int verifyAuthCode(PaymentData request, PaymentData response) {
        // No reader is passed, so only the result code and the stored tranresult and resultinfo
        // matter.
        return request(json("opcode", "130004", "userid", request.getUserPhone(), "phone", request.getPhone(),
                "authcode", request.getAuthCode()), response, null);
    }

    /** The seconds to wait for the SMS come back in waitSeconds. */
    public int sendSmsCodeRequest(PaymentData request, PaymentData response) {
        return request(json("opcode", "150004", "userid", request.getUserPhone(), "phone", request.getPhone(),
                "sendflag", request.sendFlag, "smstoken", request.getSmsToken()), response,
                reply -> response.setWaitSeconds(reply.getString("waitseconds")));
    }

    /**
     * Pays the credit order (the callback order in targetOrderNo after a top-up) from the credit
     * account; the new balance comes back in accountAmount.
     */
    public int queryAccountInfo(PaymentData request, PaymentData response) {
        // When the request has no target order, the order number from AppConfig.creditOrderNo is
        // used.
        String order = request.getTargetOrderNo() == null ? AppConfig.creditOrderNo : request.getTargetOrderNo();
        return request(json("opcode", "160004", "userid", request.getUserPhone(), "orderno", order), response, reply -> {
            response.setAccountAmount(reply.getString("acctamt"));
            response.setPayDays(reply.getString("paydays"));
        });
    }

    public int payWithCard(PaymentData request, PaymentData response) {
        StringBuilder pin = new StringBuilder();
        // Each PIN byte becomes two hex characters; a null pin is sent as "".
        if (request.pin != null) {
            for (byte b : request.pin) {
                pin.append(String.format("%02x", b & 0xff));
            }
        }
        // The opcode comes from request.txnCode, and the order number always comes from
        // AppConfig.messageOrderNo, not from the request.
        return request(json("opcode", request.txnCode, "userid", request.getUserPhone(), "cardindex", request.getCardIndex(),
                "orderno", AppConfig.messageOrderNo, "pin", pin.toString(), "remember", request.rememberFlag,
                "cvv", request.cvv, "validity", request.validity), response, null);
    }
}
