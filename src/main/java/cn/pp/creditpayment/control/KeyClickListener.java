/*
 * Handles taps on the password keyboard grid, reading the tapped cell's "key" value from the
 * adapter's map. A digit key adds one encrypted entry to PasswordKeyboard.encryptedKeys and two
 * characters to the display. Del removes the last entry and two characters, and the done key hides
 * the keyboard layout. The display length stays twice the entry count, and the delete path relies
 * on that.
 */
package cn.pp.creditpayment.control;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class KeyClickListener implements AdapterView.OnItemClickListener {

	final PasswordKeyboard keyboard;
	
	KeyClickListener(PasswordKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Map item = (Map)(parent.getItemAtPosition(position));
		String key = item.get("key").toString();

		if (key.equals("Del")) {
			int iLength = keyboard.display.getText().length();
			if (iLength > 0) {
				char[] cTmp = keyboard.display.getText().toString().toCharArray();
				int iCurrentLength = keyboard.encryptedKeys.size();
				if (iCurrentLength > 1) {
					keyboard.encryptedKeys.remove(iCurrentLength - 1);
					byte[] clearBuffer = new byte[6];
					System.arraycopy(clearBuffer, 0, keyboard.keyBuffer, 0, 6);
					// keyBuffer is rebuilt from the entries that remain after the removal.
					System.arraycopy(keyboard.getPin(), 0, keyboard.keyBuffer, 0, keyboard.getPin().length);
					// Example: with three entries the display is " • • •" (6 chars), and deleting
					// keeps the first 4.
					keyboard.display.setText(cTmp, 0, iLength - 2);
				}
				else if (iCurrentLength == 1) {
					keyboard.encryptedKeys.clear();
					keyboard.display.setText("");
				}
			}
		}
		else if (key.equals("完成")) {
			keyboard.activity.keyboardLayout.setVisibility(View.GONE);
		}
		else {
			byte[] bTmp;
			// At most six digits are accepted; further taps are ignored.
			if (keyboard.encryptedKeys.size() < 6) {
				bTmp = key.getBytes();
				int iCurrentLen = keyboard.encryptedKeys.size();
				
				if (iCurrentLen == 0) {
					byte[] clearBuffer = new byte[6];
					System.arraycopy(clearBuffer, 0, keyboard.keyBuffer, iCurrentLen, 6);
				}
				
				System.arraycopy(bTmp, 0, keyboard.keyBuffer, iCurrentLen, bTmp.length);
				
				bTmp = keyboard.tools.encryptPassword(keyboard.keyBuffer, 1);
				System.arraycopy(bTmp, 0, keyboard.keyBuffer, iCurrentLen, bTmp.length);
				
				keyboard.encryptedKeys.add(bTmp);
				
				keyboard.display.append(" •");
			}
		}
	}
}
