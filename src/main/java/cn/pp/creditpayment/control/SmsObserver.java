/*
 * Watches the SMS provider and, on each change, picks a digit code out of the newest matching
 * inbox message and passes it once to a CodeListener. onChange runs on the Handler's thread and
 * delivery runs on a CodeDeliveryThread. The codeDelivered flag, guarded by this object's lock,
 * lets only the first code through for the observer's lifetime. Callers set selection and
 * selectionArgs, optionally via appendFilter, and must set the callback before a change arrives.
 */
package cn.pp.creditpayment.control;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.BaseColumns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {
	
	private CodeListener callback;
	private boolean codeDelivered = false;
	private Context context;
	public String[] selectionArgs;
	public String selection;

	public SmsObserver(Handler handler, Context context) {
		super(handler);
		this.context = context;
	}

	private String extractCode(String content) {
		// The six-digit branch is tried first at each position: "code 123456" gives "123456" and
		// "12345" gives "1234"; text without four digits in a row gives "".
		Pattern pattern = Pattern.compile("\\d{6}|\\d{4}");
		Matcher matcher = pattern.matcher(content);
		if(matcher.find()) {
			return matcher.group(0);
		}
		
		return "";
	}

	public void setCallback(CodeListener listener) {
		callback = listener;
	}

	public void deliverCode(String code) {
		synchronized (this) {
			if (! codeDelivered) {
				codeDelivered = true;
				callback.onCodeReceived(extractCode(code));
			}
		}
	}

	public void appendFilter(StringBuffer sbSelection, StringBuffer sbSelectionArgs) {
		// Closes a clause the caller has opened with "(" and adds three arguments, each prefixed
		// by a comma: the two body patterns and type 1.
		sbSelection.append(") and ((body like ?) or (body like ?)) and (type=?)");
		sbSelectionArgs.append(",%验证码%");
		sbSelectionArgs.append(",%掌上汇通%");
		sbSelectionArgs.append(",1");
	}
	
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		Uri uri = Uri.parse("content://sms/");
		Cursor cursor = ((Activity)context).managedQuery(uri, new String[] {BaseColumns._ID, "address", "read", "body", "date", "type"}, 
				null, null, "date desc");	
		int iDateColumn = cursor.getColumnIndex("date");
		String strLastDate = "";
		if (cursor.moveToPosition(0)) {
			strLastDate = cursor.getString(iDateColumn);
		}

		Uri inboxUri = Uri.parse("content://sms/inbox");
		Cursor inboxCursor = ((Activity)context).managedQuery(inboxUri, new String[] {BaseColumns._ID, "address", "read", "body", "date", "type"}, 
				selection, selectionArgs, "date desc");
		
		int iBodyColumn = inboxCursor.getColumnIndex("body");
		int iDateColumnInbox = inboxCursor.getColumnIndex("date");
		int iTypeColumn = inboxCursor.getColumnIndex("type");
	
		if (inboxCursor.moveToPosition(0)) {
			String smsBody = "";
			String strDateInbox = inboxCursor.getString(iDateColumnInbox);
			smsBody = inboxCursor.getString(iBodyColumn);
			String strType = inboxCursor.getString(iTypeColumn);
			
			// The inbox match counts only if it is also the newest message of all, compared by
			// date string, and is of type 1.
			if (strDateInbox.equals(strLastDate) && strType.equals("1")) {
				CodeDeliveryThread deliverThread = new CodeDeliveryThread(this, smsBody);
				deliverThread.start();
			}
		}
		
		int iSdk = Integer.parseInt(Build.VERSION.SDK);
		// On API 14 and later the cursors are left open; they come from managedQuery, which ties
		// them to the activity.
		if (iSdk < 14) {
			cursor.close();
			inboxCursor.close();
		}
	}
}
