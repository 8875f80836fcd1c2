/*
 * Serializable holder for a result code, a message, text data and raw bytes.
 */
package cn.pp.creditpayment.global;

import java.io.Serializable;

public class ResponseData implements Serializable {

    public String resultCode;
    public String resultMessage;
    public String resultData;

    public byte[] byteData;

}
