package cn.pp.creditpayment.global;

import java.io.Serializable;

/**
 * Working state for one payment. The three buffers are fixed at 4096 bytes each.
 */
public class PaymentData implements Serializable {

    public byte[] recvBuffer = new byte[4096];
    public byte[] sendBuffer = new byte[4096];

    public byte[] cryptBuffer = new byte[4096];

    public String merchantId;
    String version;
    String charset;
    String signature;
    String timestamp;
    String notifyUrl;
    String returnUrl;
    String reserved;

    String productName;
    String productDesc;
    String attach;

    String cardNo;
    String cardExpiry;
    String cardCvv;
    String cardHolder;
    String cardBin;
    String cardIdType;
    String bankCode;
    String bankName;
    String cardType;

    public String orderId;
    String orderNo;
    String tradeNo;
    String traceNo;
    String batchNo;
    String terminalId;
    String originOrderNo;
    String refundNo;
    String tradeChannel;
    String channel;
    String tradeStatus;
    String tradeRemark;
    String bankNo;
    String orderAmount;
    String refundAmount;
    String settleDate;
    String subject;
    String body;
    String payUrl;
    String qrCode;
    String ipAddress;
    String expireTime;
    String createTime;
    String merchantName;
    String deviceId;
    String deviceType;
    String userAgent;
    String payerName;
    String payerIdCard;
    String payerZip;
    String payerCity;
    String payerEmail;
    String phoneNo;

    String issuer;
    String extraInfo;

    String customerEmail;
    String customerId;

    String payerAddress;

    byte[] signData;

    String errorMsg;
    String smsCode;
    String status;
    String token;

    String remark;

    String sessionId;
    String callbackData;
    String bankBranch;

    String opcode = "";
    String imei = "";
    String imsi = "";
    String deviceName = "";
    String subMerId = "";
    String systemCode = "";
    String macAddr = "";
    String cpuSerial = "";
    String userId = "";
    String sn = "";
    String tranResult = "";
    String resultInfo = "";
    String configInfo = "";
    String smsWaitSeconds = "";
    String creditPayDays = "";
    String creditPromptInfo = "";
    String merName = "";
    String orderDesc = "";
    String tranType = "";
    String payObject = "";
    String payTime = "";
    String payAmt = "";
    String curCode = "";
    String alg = "";
    String hash = "";
    String zip = "";
    String phone = "";
    String smsRequired = "";
    String smsToken = "";
    String sendFlag = "";
    String txnCode = "";
    String rememberFlag = "";
    String cvv = "";
    String validity = "";
    String tradeType = "";
    byte[] pin;

    /**
     * Plain accessors with no validation or copying. A byte[] passed to setSignData is stored by
     * reference, so later changes to that array show through.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public byte[] getSignData() {
        return signData;
    }

    public String getSignature() {
        return signature;
    }

    public void setPayerZip(String payerZip) {
        this.payerZip = payerZip;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setPayerCity(String payerCity) {
        this.payerCity = payerCity;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getProductName() {
        return productName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getPayerIdCard() {
        return payerIdCard;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getCardExpiry() {
        return cardExpiry;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getCardCvv() {
        return cardCvv;
    }

    public void setCardIdType(String cardIdType) {
        this.cardIdType = cardIdType;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setTradeRemark(String tradeRemark) {
        this.tradeRemark = tradeRemark;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setTradeChannel(String tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    public String getChannel() {
        return channel;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getVersion() {
        return version;
    }

    public void setCardCvv(String cardCvv) {
        this.cardCvv = cardCvv;
    }

    public String getCharset() {
        return charset;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCallbackData() {
        return callbackData;
    }

    public void setCardExpiry(String cardExpiry) {
        this.cardExpiry = cardExpiry;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setBankBranch(String can_issue_bank) {
        this.bankBranch = can_issue_bank;
    }

    public void setPayerEmail(String home_email) {
        this.payerEmail = home_email;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCharset(String charset) {
        this.charset = charset;

    }

    public void setCallbackData(String callback_data) {
        this.callbackData = callback_data;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String type) {
        this.cardType = type;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setIpAddress(String ip) {
        this.ipAddress = ip;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setSettleDate(String timeEnd) {
        this.settleDate = timeEnd;
    }

    public String getRemark() {
        return remark;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getReserved() {
        return reserved;
    }

    public void setOriginOrderNo(String originOrderNo) {
        this.originOrderNo = originOrderNo;
    }

    public String getOriginOrderNo() {
        return originOrderNo;
    }

    public void setCardBin(String cardBin) {
        this.cardBin = cardBin;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCardBin() {
        return cardBin;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getCardIdType() {
        return cardIdType;
    }

    public void setPayerIdCard(String payerIdCard) {
        this.payerIdCard = payerIdCard;
    }

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSubMerId() {
        return subMerId;
    }

    public void setSubMerId(String subMerId) {
        this.subMerId = subMerId;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getCpuSerial() {
        return cpuSerial;
    }

    public void setCpuSerial(String cpuSerial) {
        this.cpuSerial = cpuSerial;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTranResult() {
        return tranResult;
    }

    public void setTranResult(String tranResult) {
        this.tranResult = tranResult;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public void setSmsWaitSeconds(String smsWaitSeconds) {
        this.smsWaitSeconds = smsWaitSeconds;
    }

    public void setCreditPayDays(String creditPayDays) {
        this.creditPayDays = creditPayDays;
    }

    public String getCreditPromptInfo() {
        return creditPromptInfo;
    }

    public void setCreditPromptInfo(String creditPromptInfo) {
        this.creditPromptInfo = creditPromptInfo;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public void setPayObject(String payObject) {
        this.payObject = payObject;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public void setCurCode(String curCode) {
        this.curCode = curCode;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmsRequired() {
        return smsRequired;
    }

    public void setSmsRequired(String smsRequired) {
        this.smsRequired = smsRequired;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public void setSendFlag(String sendFlag) {
        this.sendFlag = sendFlag;
    }

    public void setTxnCode(String txnCode) {
        this.txnCode = txnCode;
    }

    public void setRememberFlag(String rememberFlag) {
        this.rememberFlag = rememberFlag;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setPin(byte[] pin) {
        this.pin = pin;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getAmount() {
        return payAmt;
    }

    public String getFee() {
        return phoneNo;
    }

    public String getPayType() {
        return refundAmount;
    }

    public String getErrorCode() {
        return customerId;
    }

    public String getErrorMessage() {
        return customerEmail;
    }

    public String getErrorFields() {
        return cardExpiry;
    }

}
