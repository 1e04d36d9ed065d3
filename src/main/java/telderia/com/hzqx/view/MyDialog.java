package telderia.com.hzqx.view;

import android.app.Dialog;
import android.content.Context;

/** The app's dialog: a plain Dialog built with one of the app's dialog themes. */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
