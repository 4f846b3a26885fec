/*
 * Reports whether any network entry from the ConnectivityManager whose type name is WIFI or
 * MOBILE, compared case-insensitively, is currently connected.
 */
package com.dranotra.mobile.app.data.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dranotra.mobile.app.appstate.FACrashLogger;

public class NetworkHelper {

    /**
     * A null manager throws inside the try, which is logged, and the method returns false.
     */
    public static boolean isMobileOrWifiConnectivityAvailable(ConnectivityManager connManger) {
        boolean isMobileAvailable = false;
        boolean isWifiAvailable = false;

        try {
            NetworkInfo[] netInfo = connManger.getAllNetworkInfo();
            // Every entry is scanned with no early exit, and entries of any other type are
            // ignored.
            for (NetworkInfo netInf : netInfo) {
                if (netInf.getTypeName().equalsIgnoreCase("WIFI"))
                    if (netInf.isConnected())
                        isWifiAvailable = true;
                if (netInf.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (netInf.isConnected())
                        isMobileAvailable = true;
            }
        } catch (Exception ex) {
            // Whatever was found before the failure still counts
            FACrashLogger.Companion.logException(ex);
        }
        return isWifiAvailable || isMobileAvailable;
    }
}
