/*
 * Mutable, Serializable record of many named text values, two byte-array fields and three fixed
 * 4096-byte work buffers. Its getters and setters only read and write fields. No accessor
 * validates, trims or converts anything, so amounts, counts and flags stay as text exactly as set.
 * Apart from the buffers, fields declared before opcode start as null, while opcode through
 * tradeType start as an empty string, which matters when code tests for a missing value. Three
 * getters read fields stored under other names: getAmount, getFee and getPayType.
 */
package cn.pp.creditpayment.global;

import java.io.Serializable;

public class PaymentData implements Serializable {

    /**
     * Allocated at 4096 bytes on every construction and exposed as a public array, so any writer
     * must stay within that length or hit ArrayIndexOutOfBoundsException; serialization writes all
     * 4096 bytes whether or not they hold data.
     */
    public byte[] recvBuffer = new byte[4096];
    public byte[] sendBuffer = new byte[4096];

    /**
     * A third, separate array: together with recvBuffer and sendBuffer, each instance carries 3 ×
     * 4096 = 12288 bytes of buffers before any field is set, and none of the three share storage.
     */
    public byte[] cryptBuffer = new byte[4096];

    /**
     * Public and also wrapped by getMerchantId and setMerchantId; both routes read and write the
     * same field, so the accessors add no checks.
     */
    public String merchantId;
    /**
     * From here down to leastAmount no field has an initializer, so each getter returns null until
     * its setter runs, unlike the empty-string group that starts at opcode.
     */
    String version;
    String merchantStatus;
    String signature;
    String timestamp;
    String payMethod;
    String payChannel;
    String reserved;

    String productName;
    String reqFlag;
    String attach;

    String secondReqFlag;
    String errorFields;
    String smsCheck;
    String cardHolder;
    String cardIndex;
    String needBind;
    String bankCheck;
    String bankName;
    /**
     * getPayType returns this field too, so setCardType changes both getCardType and getPayType at
     * once.
     */
    String cardType;

    /**
     * Public with no getter or setter in this class, and separate from orderNo and the other order
     * numbers, so setting any of those leaves orderId untouched.
     */
    public String orderId;
    String orderNo;
    String bankType;
    /**
     * Kept as text and never parsed here, like every count and amount in this class; a caller that
     * turns it into a number has to handle null and non-numeric values itself.
     */
    String waitSeconds;
    String batchNo;
    String terminalId;
    String originOrderNo;
    String refundNo;
    String tradeChannel;
    String usingAmount;
    String tradeStatus;
    String tradeRemark;
    String bankNo;
    String hasCard;
    String refundAmount;
    String cardNumber;
    String subject;
    String body;
    String payUrl;
    String userPhone;
    String authCode;
    String expireTime;
    String payDays;
    String merchantName;
    String targetOrderNo;
    String deviceType;
    String userAgent;
    String payerName;
    String needAuth;
    String payerZip;
    String payerCity;
    String dueDate;
    /**
     * getFee also returns this field, so setAccountAmount changes what both getAccountAmount and
     * getFee report.
     */
    String accountAmount;

    String idNumber;
    String extraInfo;

    /**
     * Separate from errorMsg, which has its own getter and setter; writing one of them leaves the
     * other unchanged.
     */
    String errorMessage;
    String errorCode;

    String payerAddress;

    /**
     * The setter keeps the caller's array itself and getSignData hands that same array back, so
     * later changes to it by either side show through this object.
     */
    byte[] signData;

    String errorMsg;
    String smsCode;
    String status;
    String creditAmount;

    String remark;

    String reservedPhone;
    String callbackData;
    String leastAmount;

    /**
     * From opcode through tradeType each field starts as an empty string, so its getter returns ""
     * rather than null before the setter runs; setters still accept null and store it as given.
     */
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
    /**
     * Read by both getPayAmt and getAmount; no separate amount field exists, so setPayAmt is what
     * changes the value getAmount returns.
     */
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
    /**
     * Unlike the strings around it, pin has no initializer and is null until setPin stores the
     * caller's array by reference.
     */
    byte[] pin;

    public String getReservedPhone() {
        return reservedPhone;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the stored array itself, or null if setSignData was never called.
     */
    public byte[] getSignData() {
        return signData;
    }

    /**
     * The text signature is independent of the byte-array signData; setting one does not fill in
     * the other.
     */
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

    public String getHasCard() {
        return hasCard;
    }

    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayChannel() {
        return payChannel;
    }

    /**
     * Writes reserved, not reservedPhone; the two fields only share a prefix.
     */
    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getProductName() {
        return productName;
    }

    public void setTargetOrderNo(String targetOrderNo) {
        this.targetOrderNo = targetOrderNo;
    }

    public String getReqFlag() {
        return reqFlag;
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

    public String getNeedAuth() {
        return needAuth;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getBankCheck() {
        return bankCheck;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getSecondReqFlag() {
        return secondReqFlag;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getErrorFields() {
        return errorFields;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getSmsCheck() {
        return smsCheck;
    }

    public void setNeedBind(String needBind) {
        this.needBind = needBind;
    }

    public String getAccountAmount() {
        return accountAmount;
    }

    public void setTradeRemark(String tradeRemark) {
        this.tradeRemark = tradeRemark;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setReservedPhone(String reservedPhone) {
        this.reservedPhone = reservedPhone;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public void setTradeChannel(String tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    public String getUsingAmount() {
        return usingAmount;
    }

    public void setBankCheck(String bankCheck) {
        this.bankCheck = bankCheck;
    }

    public String getVersion() {
        return version;
    }

    public void setSmsCheck(String smsCheck) {
        this.smsCheck = smsCheck;
    }

    public String getMerchantStatus() {
        return merchantStatus;
    }

    public void setSecondReqFlag(String secondReqFlag) {
        this.secondReqFlag = secondReqFlag;
    }

    public String getCallbackData() {
        return callbackData;
    }

    public void setErrorFields(String errorFields) {
        this.errorFields = errorFields;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setHasCard(String hasCard) {
        this.hasCard = hasCard;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setAccountAmount(String accountAmount) {
        this.accountAmount = accountAmount;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * Returns the stored text as is; setSmsWaitSeconds writes a different field, smsWaitSeconds,
     * so it never changes this result.
     */
    public String getWaitSeconds() {
        return waitSeconds;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * orderNo is separate from orderId, originOrderNo and targetOrderNo, and each one is written
     * only through its own field or setter.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }

    public String getPayDays() {
        return payDays;
    }

    public void setUsingAmount(String usingAmount) {
        this.usingAmount = usingAmount;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setLeastAmount(String leastAmount) {
        this.leastAmount = leastAmount;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMerchantStatus(String merchantStatus) {
        this.merchantStatus = merchantStatus;

    }

    public void setCallbackData(String callbackData) {
        this.callbackData = callbackData;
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

    public void setWaitSeconds(String waitSeconds) {
        this.waitSeconds = waitSeconds;
    }

    /**
     * Writes payDays only; creditPayDays, set by setCreditPayDays, is a different field with an
     * empty-string default.
     */
    public void setPayDays(String payDays) {
        this.payDays = payDays;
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

    public void setCardType(String cardType) {
        this.cardType = cardType;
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

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getErrorMessage() {
        return errorMessage;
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

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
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

    public void setCardIndex(String cardIndex) {
        this.cardIndex = cardIndex;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTargetOrderNo() {
        return targetOrderNo;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setReqFlag(String reqFlag) {
        this.reqFlag = reqFlag;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCardIndex() {
        return cardIndex;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getNeedBind() {
        return needBind;
    }

    public void setNeedAuth(String needAuth) {
        this.needAuth = needAuth;
    }

    /**
     * Returns "" rather than null if setOpcode was never called, because of the field's
     * initializer.
     */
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

    /**
     * Returns "" until setTranResult runs; tranResult is separate from resultInfo and status,
     * which each have their own setter.
     */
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

    /**
     * Has no matching getter in this class; the value stays in the package-private field.
     */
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

    /**
     * Writes merName, which defaults to "", while setMerchantName writes the separate
     * merchantName, which defaults to null.
     */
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

    /**
     * phone has an empty-string default, unlike userPhone and reservedPhone, which start as null;
     * the three fields are written independently.
     */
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

    /**
     * Like several setters in the empty-string group, this one has no getter here; the value can
     * be read only through the package-private field.
     */
    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * Stores the array reference itself, so later edits to the caller's array change what this
     * object holds.
     */
    public void setPin(byte[] pin) {
        this.pin = pin;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Alias over payAmt: returns the same reference that getPayAmt does, which is "" until
     * setPayAmt runs.
     */
    public String getAmount() {
        return payAmt;
    }

    /**
     * Alias over accountAmount, not a separate fee field: it returns null until setAccountAmount
     * runs, and after that the same value as getAccountAmount.
     */
    public String getFee() {
        return accountAmount;
    }

    /**
     * Alias over cardType, with no part played by tradeType, tranType or payMethod: a cardType of
     * "01" returns "01", and an unset one returns null.
     */
    public String getPayType() {
        return cardType;
    }

}
