package cn.pp.creditpayment.global;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Settings shared by the payment screens: what the merchant hands in, what the config asset and
 * the server answer, and the HTTP client that the requests share.
 */
public class AppConfig {

    public static String merchantId = "";
    public static String subMerchantId = "";
    public static String userId = "";
    public static int payType = 0;
    public static String messageOrderNo = "";
    public static String creditOrderNo = "";

    public static String serverAddress = "";
    public static String configKey = "pp_credit";
    public static String level = "";
    public static String bankNoList = "";
    public static String smsNumList = "";
    public static String serviceQq = "";
    public static String smsUri = "content://sms/";
    public static int programType = 1;
    public static String DB_TRADE_TYPE = "1";

    public static DefaultHttpClient httpClient;
}
