/*
 * Text helpers for bracketed number parsing, inline images built from resource ids, and newline
 * joining.
 */
package cn.pp.creditpayment.util;

import android.text.Html;

public class TextHelper {

    /**
     * Reads the number between the first full-width （ and the next ）: "Fee（12）" splits to "12）",
     * then to "12", giving 12. Input without （ gives 0, and non-digits throw
     * NumberFormatException.
     */
    public static int parseBracketNumber(String input) {
        String[] parts = input.split("（");
        String[] tail = {"0", "0"};
        if (parts != null && parts.length > 1) {
            tail = parts[1].split("）", -1);
        }
        return Integer.parseInt(tail[0]);
    }

    public static CharSequence buildImageText(int resId, Html.ImageGetter getter) {
        // Html.fromHtml passes the id as text to the getter, which must turn it back into a
        // drawable.
        String html = "<img src='" + resId + "' align='middle'/>";
        return Html.fromHtml(html, getter, null);
    }

    public static String joinLines(String[] lines) {
        String value = "";
        if (lines == null || lines.length == 0) {
            return value;
        }

        // {"a","b","c"} becomes "a\nb\nc", with no trailing newline.
        if (lines.length == 1) {
            value = lines[0];
        } else {
            for (int i = 0; i < lines.length; i++) {
                if (i < lines.length - 1) {
                    value += lines[i] + "\n";
                } else {
                    value += lines[i];
                }
            }
        }

        return value;
    }
}
