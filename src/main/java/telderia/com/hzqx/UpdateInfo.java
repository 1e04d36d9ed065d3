/*
 * Read-only holder that Gson fills from the update reply's version and url keys; it has no
 * setters.
 */
package telderia.com.hzqx;

/**
 * The newest version on the server: its versionCode and the URL of its apk.
 */
public class UpdateInfo {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
