/*
 * Works on the app's files: checks whether a file is in ApplicationGlobal.downloadPath, adds up
 * sizes recursively, formats a byte count, opens a file in another app through a FileProvider URI,
 * and empties a folder. getFileSize and clearCache both walk subfolders depth first.
 */
package telderia.com.hzqx.uitl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;

import telderia.com.hzqx.consts.ApplicationGlobal;

/**
 * Sizes, opening and clearing of the app's files.
 */
public class FileUtils {

	/** Whether the file is already in the download folder. */
	public static boolean isDownloadFileExist(String fileName) {
		// The path is built by plain concatenation, so downloadPath has to end with a separator.
		return new File(ApplicationGlobal.downloadPath + fileName).exists();
	}

	/** The size of a file, or of everything in a folder. */
	public static long getFileSizes(File file) throws Exception {
		return getFileSize(file);
	}

	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null when a folder cannot be read, and such a folder counts as 0.
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// The steps are powers of 1024, e.g. 1536 bytes gives "1.50K" and 5,000,000 bytes gives
		// "4.77M".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "M";
		}
		return df.format(size / 1073741824.0) + "G";
	}

	/** Opens the file in the app that shows its type, handing it on through the FileProvider. */
	public static void openFile(Context context, File file) {
		String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (file.getName().endsWith(".apk")) {
			type = "application/vnd.android.package-archive";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an Activity start the viewer, and the read grant
		// lets the viewer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The authority has to match the provider declared for the app, and the file has to lie
		// under one of its configured paths, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		intent.setDataAndType(uri, type == null ? "*/*" : type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Tool.initToast(context, "没有可以打开此文件的应用");
		}
	}

	/** Deletes everything inside the folder, keeping the folder. */
	public static void clearCache(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// A subfolder is emptied first because File.delete fails on a folder that is not
				// empty.
				clearCache(f);
			}
			f.delete();
		}
	}
}
