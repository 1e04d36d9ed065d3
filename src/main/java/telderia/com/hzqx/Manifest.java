/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package telderia.com.hzqx;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="telderia.com.hzqx.permission.JPUSH_MESSAGE";
    }
}
