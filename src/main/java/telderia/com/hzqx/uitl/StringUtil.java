/*
 * String helpers for the list screens: replaces placeholders, puts a red marker in front of a
 * title, splits "|"- or ","-joined values, and checks for digits only.
 */
package telderia.com.hzqx.uitl;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class StringUtil {

	/** src with every flag replaced by repl. */
	public static String StringToStringAtStringFlag(String repl, String src, String flag) {
		if (src == null) {
			return "";
		}
		return src.replace(flag, repl);
	}

	/** Shows the title with a red "NEW" mark in front: published today and not read. */
	public static void setNew(Context context, TextView tv, String title) {
		SpannableString text = new SpannableString("NEW " + title);
		// Span 0 to 3 colours only the three letters; the space and the title keep the view's
		// colour.
		text.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(text);
	}

	/** Splits the "|"-joined names or urls of the attachments. */
	public static String[] convertStrToArray(String str) {
		return str.split("\\|");
	}

	/** Splits a contact such as "电话025-88888888-123,QQ123456" into its parts. */
	public static String[] convertStrToArray1(String str) {
		return str.split(",");
	}

	public static boolean isNumeric(String str) {
		// \d+ needs at least one digit, so "" gives false.
		return str != null && str.matches("\\d+");
	}
}
