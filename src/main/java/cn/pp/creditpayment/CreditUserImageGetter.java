/*
 * Image getter for Html text: the image source string is parsed as a drawable resource id. The
 * drawable is given bounds of its intrinsic size so it is drawn at full size. A source that is not
 * an integer throws NumberFormatException.
 */
package cn.pp.creditpayment;

import android.graphics.drawable.Drawable;
import android.text.Html;

class CreditUserImageGetter implements Html.ImageGetter {

        final CreditUserAct activity;

        CreditUserImageGetter(CreditUserAct creditUserAct) {
            activity = creditUserAct;
        }

        
        public Drawable getDrawable(String resourceId) {
            Drawable dr = activity.getResources().getDrawable(Integer.parseInt(resourceId));
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            return dr;
        }
        
    }
