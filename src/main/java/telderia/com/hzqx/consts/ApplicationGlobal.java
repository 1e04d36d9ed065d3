/*
 * Holds the preference keys used with the shared login store and the values added to requests. The
 * two storage paths are computed once, from the external storage directory, when the class is
 * first loaded.
 */
package telderia.com.hzqx.consts;

import android.os.Environment;

/**
 * Preference keys and app-wide values.
 */
public class ApplicationGlobal {
	// Keys of the stored login (MyApplication.getSharePre())
	public static final String USERID = "userid";
	/**
	 * MyApplication.LogOut removes each of these login keys.
	 */
	public static final String USERNAME = "username";
	public static final String GUID = "guid";
	public static final String DGUID = "dguid";
	public static final String LOGINACCOUNT = "loginaccount";
	public static final String USERTYPE = "usertype";
	public static final String MEMBERID = "memberid";
	public static final String USERHEAD = "userhead";

	/**
	 * Preference keys kept outside the login; LogOut does not remove them, so they survive a
	 * logout.
	 */
	public static final String ADURL = "adurl";
	public static final String CACHETIME = "cachetime";
	public static final String NETWORKNOTICE = "networknotice";

	/** Bundle key of the User that LoginThread hands on. */
	public static final String DATA = "data";

	/** Appended after HttpClient.generateBaseData, outside the encrypted part. */
	public static final String Apptype = "&apptype=android";

	public static final int PAGE_SIZE = 10;

	public static final String applacation_name = "hzqx";

	/**
	 * Attachments and the update apk are saved here (ends with a separator): the folder that My
	 * Files lists, Constants.ROOT_FILE_PATH.
	 */
	public static String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/hzqx/";

	/** Universal-Image-Loader's disc cache, emptied by "clear cache". */
	public static String cachePath = Environment.getExternalStorageDirectory().getPath()
			+ "/Android/data/telderia.com.hzqx/cache";
}
