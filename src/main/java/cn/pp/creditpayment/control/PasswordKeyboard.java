/*
 * Drives an on-screen PIN keypad shown in a GridView of the BankcardPayAct activity. show binds
 * the grid to the target TextView once, then installs a fresh adapter on every call, so the digit
 * layout is reshuffled each time the keypad opens. Taps go to KeyClickListener, which shares this
 * object's display, keyBuffer and encryptedKeys. getPin joins the encrypted entries into one
 * array.
 */
package cn.pp.creditpayment.control;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pp.creditpayment.BankcardPayAct;
import cn.pp.creditpayment.global.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class PasswordKeyboard {
	
	private boolean initialized = false;
	
	TextView display;
	
	private GridView keyboardView;
	
	/**
	 * One byte array per entered digit, in entry order; its size is the number of digits typed,
	 * capped at six by KeyClickListener.
	 */
	public Vector encryptedKeys;
	
	BankcardPayAct activity;
	
	public AdapterView.OnItemClickListener keyListener = (new KeyClickListener(this));
	
	Tools tools;
	
	/**
	 * Six-byte working buffer that KeyClickListener writes each digit into before encrypting it.
	 */
	byte[] keyBuffer;

	public PasswordKeyboard(BankcardPayAct activity, Tools tools) {
		super();
		this.activity = activity;
		this.tools = tools;
		encryptedKeys = new Vector();
		keyBuffer = new byte[6];
	}

	// Positions 5 and 11 hold the delete and done keys; the other cells get the digits in random order
	private ArrayList buildKeyItems() {
		ArrayList lstItems = new ArrayList();
		
		String[] strDigits = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
		ArrayList lstDigits = new ArrayList();
		for (int i = 0; i < 10; i++) {
			lstDigits.add(strDigits[i]);
		}
		
		Random rnd = new Random();
		String strTmp = "";
		boolean done = false;
		
		for (int i = 0; i < 12; i++) {
			HashMap item = new HashMap();
			
			if (i == 5) {
				item.put("key", "Del");
				lstItems.add(item);
			}
			else if (i == 11) {
				item.put("key", "完成");
				lstItems.add(item);
			}
			else {
				done = false;
				
				// Draws until it hits a digit still in lstDigits, then removes that digit, so each
				// of the ten digits lands in exactly one of the ten digit cells.
				while (! done) {
					boolean isDuplicated = false;
					strTmp = String.valueOf(rnd.nextInt(10));
					
					// isDuplicated ends true only when the drawn digit is no longer in lstDigits,
					// meaning it was already placed; such a draw is retried.
					for (int j = 0; j < lstDigits.size(); j++) {
						if (((String)lstDigits.get(j)).equals(strTmp)) {
							isDuplicated = false;
							break;
						}
						else {
							isDuplicated = true;
						}
					}
					
					if (isDuplicated) {
						continue;
					}
					else {
						item.put("key", strTmp);
						lstItems.add(item);
						for (int m = 0; m < lstDigits.size(); m++) {
							if (((String)lstDigits.get(m)).equals(strTmp)) {
								lstDigits.remove(m);
								done = true;
								break;
							}
						}
					}
				}
			}
		}
		
		return lstItems;
	}

	public void show(View v) {
		// The grid and display are bound only on the first call; later calls keep the first
		// TextView even if a different view is passed.
		if (! initialized) {
			display = (TextView)v;
			keyboardView = (GridView)(activity.findViewById(Tools.getResourceId(activity, "pp_gv_keyboard", 1)));
			keyboardView.setSelector(new ColorDrawable(0));
			keyboardView.setClickable(true); 
			keyboardView.setOnItemClickListener(keyListener);
			
			initialized = true;
		}

		int itemLayoutId = Tools.getResourceId(activity, "pp_griditems", 2);
		int keyButtonId = Tools.getResourceId(activity, "pp_bt_item", 1);
		
		SimpleAdapter adapter = new SimpleAdapter(activity, buildKeyItems(), itemLayoutId, 
				new String[] {"key"}, new int[] {keyButtonId});
		keyboardView.setAdapter(adapter);
	}

	public byte[] getPin() {
		int iLength = encryptedKeys.size();
		byte[] pin = new byte[iLength];
		
		for (int i = 0; i < iLength; i++) {
			System.arraycopy(encryptedKeys.get(i), 0, pin, i, ((byte[])(encryptedKeys.get(i))).length);
		}
		
		return pin;
	}
}
