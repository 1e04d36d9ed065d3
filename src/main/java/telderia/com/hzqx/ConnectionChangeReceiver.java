/*
 * Watches connectivity broadcasts and checks both the mobile and the wifi network, showing a short
 * toast only when neither is connected. MainActivity registers it for CONNECTIVITY_ACTION in
 * onCreate and unregisters it in onDestroy.
 */
package telderia.com.hzqx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without mobile data (or wifi) has no info for that type.
        if ((mobInfo == null || !mobInfo.isConnected()) && (wifiInfo == null || !wifiInfo.isConnected())) {
            // Only the case where both networks are down is reported; regaining either network
            // shows nothing.
            Toast.makeText(context, "您的网络已经断开,请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }
}
