/*
 * Runs SmsObserver.deliverCode with one message body on its own thread, off the thread that found
 * the message.
 */
package cn.pp.creditpayment.control;

class CodeDeliveryThread extends Thread {

	final SmsObserver observer;
	String code = "";
	
	public CodeDeliveryThread(SmsObserver observer, String code) {
		super();
		this.observer = observer;
		this.code = code;
	}

	@Override
	public void run() {
		observer.deliverCode(code);
	}
}
