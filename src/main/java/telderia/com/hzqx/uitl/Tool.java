/*
 * Toast, validation and text wrapping helpers: initToast hands on to ToastUtil, the two checks
 * must match the whole string, and autoSplitText puts in hard line breaks by measuring with the
 * view's Paint.
 */
package telderia.com.hzqx.uitl;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.regex.Pattern;

public class Tool {

	public static void initToast(Context context, String text) {
		ToastUtil.showShortToast(context, text);
	}

	/** Eleven digits starting with 1. */
	public static boolean isMobileNumber(String mobile) {
		// The second digit has to be 3 to 9, so a number that starts with 12 fails.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** The TextView's text with line breaks where it wraps at the view's width. */
	public static String autoSplitText(TextView tv) {
		String text = tv.getText().toString();
		Paint paint = tv.getPaint();
		float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
		// Before layout the width is 0 or less, and the text comes back unchanged.
		if (width <= 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		for (String line : text.replaceAll("\r", "").split("\n")) {
			if (paint.measureText(line) <= width) {
				sb.append(line);
			} else {
				float lineWidth = 0;
				// Characters are measured one at a time, and a break goes before the character
				// that would pass the width; a character wider than the whole width still ends up
				// on its own line.
				for (int i = 0; i < line.length(); i++) {
					char c = line.charAt(i);
					lineWidth += paint.measureText(String.valueOf(c));
					if (lineWidth <= width) {
						sb.append(c);
					} else {
						sb.append("\n");
						lineWidth = paint.measureText(String.valueOf(c));
						sb.append(c);
					}
				}
			}
			sb.append("\n");
		}
		// split dropped any trailing newline of the source, so the last added newline is kept only
		// when the source ended with one.
		if (!text.endsWith("\n") && sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
}
