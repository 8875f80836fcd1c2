package cn.pp.creditpayment.control;

/**
 * 获取验证码结果回调接口.
 */
public interface PaymentCallback {

    /**
     * get authcode result callback method.
     *
     * @param authCode the auth code
     */
    void onAuthCodeResult(String authCode);
}
