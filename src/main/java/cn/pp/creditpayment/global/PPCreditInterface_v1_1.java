/*
 * Static launchers for the payment screens. Each fills a Bundle with the caller's values under
 * fixed pp_bundle_ keys, names the target activity class and starts it for result from the caller.
 * The caller must be an Activity, or the cast throws ClassCastException. The PP_RESULT constants
 * and the shared static lastResult, which starts at 0, give result codes callers can compare
 * against.
 */
package cn.pp.creditpayment.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PPCreditInterface_v1_1 {

    public static final String PP_RESULT_BUNDLE_KEY = "pp_result";
    public static final int PP_RESULT_PAYCODE_OK = 1;
    public static final int PP_RESULT_PAYCODE_ERROR = -2;
    public static final int PP_RESULT_PAYCODE_UNKNOWN = -3;
    public static final int PP_RESULT_PAYCODE_CANCEL = -4;
    public static int lastResult = 0;

    public static void startPayByType(Context context, String orderNum,
                                      String merchantClientId, String extraParams, String sign,
                                      int payType, String key, int requestCode) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // payType 1 opens InitialAct and 2 opens PPCreditInitialV1_1; any other value returns
        // before anything is launched.
        switch (payType) {
            case 1:
                intent.setClassName(context, "cn.pp.creditpayment.InitialAct");
                break;
            case 2:
                intent.setClassName(context, "cn.pp.creditpayment.PPCreditInitialV1_1");
                break;
            default:
                return;
        }
        // Keys differ from the parameter names: merchantClientId is stored as pp_bundle_phone,
        // extraParams as pp_bundle_merchant_id and sign as pp_bundle_submer_id.
        bundle.putString("pp_bundle_orders", orderNum);
        bundle.putString("pp_bundle_phone", merchantClientId);
        bundle.putString("pp_bundle_merchant_id", extraParams);
        bundle.putString("pp_bundle_submer_id", sign);
        bundle.putInt("pp_bundle_pay_type", payType);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startPayByType with payType 2, except that it never returns early, because the
     * target class and the stored pay type are fixed.
     */
    public static void startPPCreditPayment_v1_1(Context context, String orderNum,
                                                 String merchantClientId, String extraParams, String sign,
                                                 String key, int requestCode) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClassName(context, "cn.pp.creditpayment.PPCreditInitialV1_1");
        bundle.putString("pp_bundle_orders", orderNum);
        bundle.putString("pp_bundle_phone", merchantClientId);
        bundle.putString("pp_bundle_merchant_id", extraParams);
        bundle.putString("pp_bundle_submer_id", sign);
        bundle.putInt("pp_bundle_pay_type", 2);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

}
