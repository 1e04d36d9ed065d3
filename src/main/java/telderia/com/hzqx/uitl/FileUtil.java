/*
 * Name helpers for downloaded files: cuts the file name out of a URL, sorts a name into a kind by
 * its extension, and hands opening on to FileUtils.
 */
package telderia.com.hzqx.uitl;

import android.content.Context;

import java.io.File;

/**
 * File names and kinds of the downloaded files.
 */
public class FileUtil {

	/** The last part of a path or URL, without its query. */
	public static String GetFileNameFromUrl(String url) {
		// Splitting at the first ? or # drops the query and the fragment, e.g. "a/b/c.pdf?x=1"
		// gives "c.pdf"; a path that ends in / gives "".
		String name = url.split("[?#]")[0];
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/** 1 for a document, 2 for a picture, 0 for anything else. */
	public static int GetPostfix(String path) {
		String name = path.toLowerCase();
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
		if (ext.matches("doc|docx|xls|xlsx|ppt|pptx|pdf|txt|wps")) {
			return 1;
		}
		if (ext.matches("jpg|jpeg|png|gif|bmp")) {
			return 2;
		}
		return 0;
	}

	public static void openFile(Context context, File file) {
		FileUtils.openFile(context, file);
	}
}
