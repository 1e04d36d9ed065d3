package telderia.com.hzqx.uitl;

import android.net.Uri;

public class UrlUtils
{
    private static final String TAG = "FileUtils";

    /** 返回字符串的副本 */
    public static String urladdvalue(String search)
    {
        return new String(search);
    }

    /** Whether url is an http/https address on the host of site (ignoring case). */
    public static boolean isSiteUrl(String url, String site)
    {
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String host = Uri.parse(site).getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(target.getHost());
    }
}
