package telderia.com.hzqx.uitl;

public class UrlUtils
{
    private static final String TAG = "FileUtils";

    /** 返回字符串的副本 */
    public static String urladdvalue(String search)
    {
        return new String(search);
    }
}
