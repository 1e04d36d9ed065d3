/*
 * Mutable static fields read across the app. The server address and download folder are fixed when
 * the class loads; the current user's name and record start as "" and null and are reset to those
 * values by MyApplication.LogOut.
 */
package telderia.com.hzqx.consts;

import android.os.Environment;

import telderia.com.hzqx.bean.User;

/**
 * Server address and paths shared by the whole app.
 */
public class Constants {
	/**
	 * The server's address: the system property "hzqx.base_url" when it is set, otherwise the
	 * stand-in server on this machine.
	 */
	public static String BASE_URL = System.getProperty("hzqx.base_url", "http://127.0.0.1:18080");

	/** Files fetched through the system's DownloadManager are saved here. */
	public static String ROOT_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/hzqx";

	public static String USER_NAME = "";
	public static User loginUser;
}
