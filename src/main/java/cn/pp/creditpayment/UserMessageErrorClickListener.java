/*
 * Handles the OK button of an error dialog on the user-message screen. A result code of "-1"
 * dismisses the dialog and opens the failure activity with the message. Any other code keeps the
 * user on the screen and moves focus to the field that the response's error code points at, or
 * sets authCodeCancelled when the input was prefilled. For code 2P5025 the target field is read
 * from a per-field error string instead.
 */
package cn.pp.creditpayment;

import android.content.DialogInterface;

class UserMessageErrorClickListener implements DialogInterface.OnClickListener {

        final UserMessageAct activity;
        private final String resultCode;
        private final String message;
        
        UserMessageErrorClickListener(UserMessageAct userMessageAct, String resultCode, String message) {
            activity = userMessageAct;
            this.resultCode = resultCode;
            this.message = message;
        }

        
        public void onClick(DialogInterface dialoginterface, int which) {
            // The result code is fixed when the dialog is built, so the branch does not depend on
            // the response's current state.
            if (resultCode.equals("-1"))
            {
                dialoginterface.dismiss();
                activity.tools.startInitialActivity("intent.action.result.failed", message);
            } else
            {
                String errorCode = activity.responseMessage.getErrorCode();
                if (errorCode.equals("2P5002") || errorCode.equals("2P5001") || errorCode.equals("2P5028"))
                    activity.authCodeEdit.requestFocus();
                else
                if (errorCode.equals("2P5020") || errorCode.equals("0P1017") || errorCode.equals("0P1034") || errorCode.equals("2P5014") || errorCode.equals("2P5031"))
                {
                    // With prefilled input the phone field is not focused; authCodeCancelled is
                    // set instead.
                    if (activity.prefilled)
                        activity.authCodeCancelled = true;
                    else
                        activity.phoneEdit.requestFocus();
                } else
                if (errorCode.equals("0P2012") || errorCode.equals("0P2011") || errorCode.equals("0P2001") || errorCode.equals("0P2009") || errorCode.equals("2P2016") || errorCode.equals("0P2017") || errorCode.equals("0P2016") || errorCode.equals("2P5027"))
                    activity.cardNumberEdit.requestFocus();
                else
                if (errorCode.equals("0S8303"))
                    activity.idNumberEdit.requestFocus();
                else
                if (errorCode.equals("2P5025")) {
                    // authCodeCancelled is set before the scan, so it holds whichever field ends
                    // up with focus, including when none does.
                    activity.authCodeCancelled = true;
                    // each '1' flags a wrong field; focus the first one
                    String errorInfo = activity.responseMessage.getErrorFields();
					// Positions 0 to 3 map to the card number, ID number, real name and phone; a
					// '1' beyond position 3 focuses the card number. For example, "0100" focuses
					// the ID number. If no '1' appears, focus stays where it was.
					for(int j=0;j<errorInfo.length();j++){
		            	 char ch=errorInfo.charAt(j);
		            	 if(ch=='1'){
		            		switch(j){
		            		case 0:
		            			activity.cardNumberEdit.requestFocus();
		            			return;
		            		case 1:
		            			activity.idNumberEdit.requestFocus();
		            			return;
		            		case 2:
		            			activity.realNameEdit.requestFocus();
		            			return;
		            		case 3:
		            			activity.phoneEdit.requestFocus();
		            			return;
		                default:
		                	activity.cardNumberEdit.requestFocus();
		                	return;
		            		}
		            	 }
		             }
                	
                } else
                {
                    // Error codes not listed above fall back to the card number field.
                    activity.cardNumberEdit.requestFocus();
                }
            }
            
        }
        
    }
