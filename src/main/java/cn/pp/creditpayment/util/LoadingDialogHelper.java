/*
 * Dialog and text-view helpers: showLoading puts a custom loading view into a ProgressDialog, and
 * setLinesWithImage fills a TextView with lines, each led by an inline image from TextHelper.
 */
package cn.pp.creditpayment.util;

import android.app.ProgressDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pp.creditpayment.global.Tools;

public class LoadingDialogHelper {

    public static void showLoading(ProgressDialog dialog, String message) {
        if (dialog == null) {
            return;
        }

        // A dialog already on screen is dismissed and shown again before its content is swapped.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
        View view = LayoutInflater.from(dialog.getContext()).inflate(
                Tools.getResourceId(dialog.getContext(),
                        "pp_loading_process_dialog_anim", 2), null);
        view.setBackgroundDrawable(dialog.getContext().getResources()
                .getDrawable(Tools.getResourceId(dialog.getContext(), "pp_hints", 4)));
        TextView text = (TextView) view.findViewById(Tools.getResourceId(dialog.getContext(),
                "pp_process_dialog_text", 1));
        text.setText(message);
        // The view is set after show() because the first show builds ProgressDialog's own layout,
        // which would otherwise replace this one.
        dialog.setContentView(view);
    }

    public static void setLinesWithImage(TextView textView, String[] lines, int resId,
                                         Html.ImageGetter getter) {
        textView.setText(TextHelper.joinLines(lines));
        if (lines.length == 0) {
            return;
        } else if (lines.length == 1) {
            textView.setText(TextHelper.buildImageText(resId, getter));
            textView.append(lines[0]);
            return;
        }
        // With two or more lines, each is preceded by the image and followed by a newline, the
        // last included: {"a","b"} gives [img]a\n[img]b\n, while a single line gets no newline.
        for (int i = 0; i < lines.length; i++) {
            if (i == 0) {
                textView.setText(TextHelper.buildImageText(resId, getter));
            } else {
                textView.append(TextHelper.buildImageText(resId, getter));
            }
            textView.append(lines[i] + "\n");
        }
    }
}
