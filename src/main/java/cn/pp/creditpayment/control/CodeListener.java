/*
 * Receives the digit code SmsObserver extracts, or an empty string.
 */
package cn.pp.creditpayment.control;

public interface CodeListener {
	
	public void onCodeReceived(String code);
}
