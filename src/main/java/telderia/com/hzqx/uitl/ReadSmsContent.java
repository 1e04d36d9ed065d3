/*
 * Fills a verification code field from the newest inbox message. The Handler given to the
 * constructor decides which thread onChange runs on, and because onChange writes to the EditText,
 * that Handler has to run on the main thread.
 */
package telderia.com.hzqx.uitl;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store. On each change it reads the newest message of the inbox and puts the
 * first code of 4 to 6 digits found in it into the given EditText; without the permission to read
 * SMS it reads nothing.
 */
public class ReadSmsContent extends ContentObserver {
	private Activity activity;
	private EditText codeEt;

	public ReadSmsContent(Handler handler, Activity activity, EditText codeEt) {
		super(handler);
		this.activity = activity;
		this.codeEt = codeEt;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Without the permission, changes are ignored rather than letting the query throw.
		if (activity.checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			// The lookarounds reject digit runs longer than 6, e.g. "order 1234567, code 8812"
			// gives "8812", because 1234567 has seven digits.
			Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(cursor.getString(0));
			if (m.find()) {
				codeEt.setText(m.group());
				codeEt.setSelection(m.group().length());
			}
		}
		cursor.close();
	}
}
