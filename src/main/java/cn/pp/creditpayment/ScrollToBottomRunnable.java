/*
 * Scrolls a container so that the bottom of its inner view is visible.
 */
package cn.pp.creditpayment;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {
	private final View container;
	private final View inner;
	final BankcardPayAct activity;

	ScrollToBottomRunnable(final BankcardPayAct act, final View scrollView, final View view){
		activity = act;
		container=scrollView;
		inner=view;
	}
	public void run(){
		if((container == null)||(inner == null)){
			return;		
		}
		// For example, an inner view measured at 1200 px inside an 800 px container scrolls to y
		// 400; a shorter inner view gives a negative offset, which is clamped to 0.
		int offset = inner.getMeasuredHeight()- container.getHeight();
		if(offset < 0){
			offset = 0;
		}
		container.scrollTo(0, offset);
	}
}
